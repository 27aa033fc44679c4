package com.zenroro.club.sv.room.session;

public class MobileDataConsent
{
    public static boolean prompted;
    public static boolean accepted;
    /** Playback of a room on mobile data was agreed to (asked once per run). */
    public static boolean consented;
    /** Going live on mobile data was agreed to (asked once per run). */
    public static boolean allowed;
    /** The user has not paid yet: the room shows the first-recharge offer. */
    public static boolean firstPay;
    /** Cleared when a payment succeeds. */
    public static boolean needsRecharge;
    public static boolean consentGiven;

    static {
        // accepted starts true, while prompted keeps the boolean default of false.
        accepted = true;
    }
}
