/*
 * Declares one no-argument callback, onComplete, for completion notices.
 */
package com.zenroro.club.sv.room.view.wheelsurf;

public interface WheelSurfCallback {

    void onComplete();
}
