package com.zenroro.club.sv.common.config;

/** App-wide switches. */
public class AppConfig {
    /** One-shot: the recharge screens show their follow-up dialogs once while it is set. */
    public static boolean enabled;
}
