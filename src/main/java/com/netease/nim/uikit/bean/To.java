package com.netease.nim.uikit.bean;

/** The chat peer's part of the energy/intimacy answer ("to"); the app reads none of its fields. */
public class To {
}
