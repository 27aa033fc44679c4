package com.zenroro.club.sv.msg.avchat;

/**
 * Static fields, shared process-wide and never reset by shown code.
 */
public class CallFlags {

    public static int callMode = 1;

    /** The recording mode of a call when the check answer names none: the same as callMode's default. */
    public static int videoMode = 1;

    public static boolean audioCallFlag = false;
}
