package com.zenroro.club.sv.d;

/** App-wide switches. */
public class AppConfig {
    /** One-shot: the recharge screens show their follow-up dialogs once while it is set. */
    public static boolean enabled;
}
