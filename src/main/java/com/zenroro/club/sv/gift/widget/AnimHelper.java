package com.zenroro.club.sv.gift.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The animators of the gift and entrance banners.
 */
public class AnimHelper {

    /** Slides the view horizontally from one x offset to another. */
    public static ObjectAnimator createSlideAnimator(View target, float fromX, float toX, long duration, TimeInterpolator interpolator) {
        // Animates translationX, so the layout position stays put; a negative fromX starts the
        // view left of its place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", fromX, toX);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        return animator;
    }

    /** Moves the view vertically and fades it out while it moves up (fades in while it comes back). */
    public static ObjectAnimator createMoveAnimator(View target, float fromY, float toY, long duration, long startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                android.animation.PropertyValuesHolder.ofFloat("translationY", fromY, toY),
                android.animation.PropertyValuesHolder.ofFloat("alpha", toY < fromY ? 1f : 0f, toY < fromY ? 0f : 1f));
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        return animator;
    }

    /** The animators one after another, not started. */
    public static AnimatorSet createAnimatorSet(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        // Each starts when the one before ends; the total time is the sum of the durations and
        // start delays.
        set.playSequentially(animators);
        return set;
    }

    /** Plays the animators one after another and returns the running set. */
    public static AnimatorSet playAnimators(Animator... animators) {
        AnimatorSet set = createAnimatorSet(animators);
        set.start();
        return set;
    }

    /** Shows the light behind a gift icon and turns it without end. */
    public static void startLightAnimation(View light) {
        light.setVisibility(View.VISIBLE);
        // One full turn every 3 s at constant speed; nothing here keeps the animator, so this
        // class cannot stop it.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(light, "rotation", 0f, 360f);
        rotate.setDuration(3000);
        rotate.setRepeatCount(ValueAnimator.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.start();
    }
}
