/*
 * Blends two packed ARGB colour integers for property animations, moving each 8-bit channel
 * separately from start to end by the animation fraction. One shared instance is reachable through
 * getInstance, since the object keeps no state.
 */
package com.zenroro.club.sv.base.ui.view;

import android.animation.TypeEvaluator;

public class ArgbEvaluator implements TypeEvaluator {
	private static final ArgbEvaluator instance = new ArgbEvaluator();

	public static ArgbEvaluator getInstance() {
		return instance;
	}

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		int startInt = (Integer) startValue;
		int startA = (startInt >> 24) & 0x0ff;
		int startR = (startInt >> 16) & 0x0ff;
		int startG = (startInt >> 8) & 0x0ff;
		int startB = (startInt >> 0) & 0x0ff;

		int endInt = (Integer) endValue;
		int endA = (endInt >> 24) & 0x0ff;
		int endR = (endInt >> 16) & 0x0ff;
		int endG = (endInt >> 8) & 0x0ff;
		int endB = (endInt >> 0) & 0x0ff;

		return ((startA + (int) (fraction * (endA - startA))) << 24)
				| ((startR + (int) (fraction * (endR - startR))) << 16)
				| ((startG + (int) (fraction * (endG - startG))) << 8)
				| ((startB + (int) (fraction * (endB - startB))) << 0);
	}
}
