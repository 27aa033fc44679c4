/*
 * Holds a single constant switch that Logger copies for every log level.
 */
package com.ksyun.media.player.log;

/**
 * @detail : 定义debug开关
 */
public class DebugFlags {
    public static final boolean ENABLED = true;
}
