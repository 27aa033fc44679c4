package com.zenroro.club.sv.room.session;

public class MobileDataConsent
{
    public static boolean prompted;
    public static boolean accepted;

    static {
        // accepted starts true, while prompted keeps the boolean default of false.
        accepted = true;
    }
}
