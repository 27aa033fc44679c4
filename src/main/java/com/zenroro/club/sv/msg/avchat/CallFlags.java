package com.zenroro.club.sv.msg.avchat;

/**
 * Static fields, shared process-wide and never reset by shown code.
 */
public class CallFlags {

    public static int callMode = 1;

    public static boolean audioCallFlag = false;
}
