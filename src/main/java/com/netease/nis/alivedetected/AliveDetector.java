/*
 * A process-wide singleton holds the camera preview, listener, settings and the state of the
 * current check. init supplies the preview and the reporters' context. startDetect builds a new
 * detector and arms a main-thread timeout. onFrame advances step from the preview's thread and
 * posts tips back to the main thread. stopDetect is called by the timeout, on success or by the
 * caller; it clears detecting and cancels the timeout.
 */
package com.netease.nis.alivedetected;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.alivedetected.report.CrashReporter;
import com.netease.nis.alivedetected.report.ErrorReporter;

/**
 * Runs a liveness check: asks the detector (FaceDetector) for an action sequence, feeds it the
 * preview frames, and walks the listener through the actions until all pass or the time runs out; a
 * frame's error result is shown as the error tip and the check goes on. Crashes of the SDK and failed
 * checks are reported.
 */
public class AliveDetector {
    private static volatile AliveDetector instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private NISCameraPreview preview;
    private String businessId;
    private DetectedListener listener;
    private int sensitivity = 1;
    private long timeout = 30000L;
    private FaceDetector detector;
    private ActionType[] actions;
    private int step;
    /**
     * Written on the main thread and read by onFrame on the preview thread, hence volatile;
     * startDetect sets it only after actions and step are in place.
     */
    private volatile boolean detecting;
    /**
     * Last tip given to the listener; the task that onFrame posts compares against it so that a
     * repeated tip is skipped.
     */
    private ActionType lastTip;

    /**
     * Double-checked locking over the volatile field, so a second caller reuses the one instance.
     */
    public static AliveDetector getInstance() {
        if (instance == null) {
            synchronized (AliveDetector.class) {
                if (instance == null) {
                    instance = new AliveDetector();
                }
            }
        }
        return instance;
    }

    public void init(Context context, NISCameraPreview preview, String businessId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preview = preview;
        this.businessId = businessId;
        new CrashReporter(businessId).init(this.context);
        ErrorReporter reporter = ErrorReporter.getInstance();
        reporter.context = this.context;
        reporter.report.appId = businessId;
        reporter.report.deviceInfo.model = Build.MODEL;
        reporter.report.deviceInfo.osVersion = Build.VERSION.RELEASE;
    }

    public void setDetectedListener(DetectedListener listener) {
        this.listener = listener;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setTimeOut(long timeout) {
        this.timeout = timeout;
    }

    private final Runnable overTime = new Runnable() {
        @Override
        public void run() {
            // Runs on the main looper timeout ms after startDetect; the detecting check makes a
            // run that slips in after a stop do nothing.
            if (detecting) {
                stopDetect();
                ErrorReporter.getInstance().report("timeout", null, null, Build.FINGERPRINT);
                if (listener != null) {
                    listener.onOverTime();
                }
            }
        }
    };

    public void startDetect() {
        detector = new FaceDetector();
        boolean ready = detector.init(sensitivity);
        if (listener != null) {
            listener.onReady(ready);
        }
        // On a failed init detecting stays false, so onFrame ignores every frame and no timeout is
        // armed.
        if (!ready) {
            ErrorReporter.getInstance().report("init", null, null, Build.FINGERPRINT);
            return;
        }
        actions = detector.actionSequence();
        step = 0;
        lastTip = null;
        if (listener != null) {
            listener.onActionCommands(actions);
        }
        detecting = true;
        // The timeout counts from here, before any frame arrives; with the default 30000 the check
        // ends 30 s after start unless the last action passes first.
        mainHandler.postDelayed(overTime, timeout);
        if (preview != null) {
            preview.startPreview();
        }
    }

    /** Called once the preview surface exists, so a check started before it gets its frames. */
    void onPreviewSurfaceReady() {
        if (detecting && preview != null) {
            preview.startPreview();
        }
    }

    public void stopDetect() {
        detecting = false;
        mainHandler.removeCallbacks(overTime);
        if (preview != null) {
            preview.stopPreview();
        }
    }

    /** Judges one preview frame against the action of the current step (runs on the preview's worker thread). */
    void onFrame(byte[] data, int width, int height, int format) {
        // The step bound also drops frames that come after the last pass but before the posted
        // stop has run.
        if (!detecting || detector == null || step >= actions.length) {
            return;
        }
        ActionType expected = actions[step];
        final int result = detector.detect(data, width, height, format, expected);
        final ActionType tip;
        if (result == FaceDetector.PASSED) {
            step++;
            tip = ActionType.ACTION_PASSED;
        } else if (result == FaceDetector.WAITING) {
            tip = expected;
        } else {
            tip = ActionType.ACTION_ERROR;
        }
        final boolean finished = step >= actions.length;
        final String message = result < 0 ? FaceDetector.message(result) : tip.getActionTip();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // A WAITING or error tip repeated for the same state is sent once, but every pass
                // is sent, so three actions give the listener three ACTION_PASSED tips.
                if (tip != lastTip || tip == ActionType.ACTION_PASSED) {
                    lastTip = tip;
                    listener.onStateTipChanged(tip, message);
                }
                // stopDetect clears detecting, so only the first finished frame's task calls
                // onPassed, and none does after a timeout.
                if (finished && detecting) {
                    stopDetect();
                    listener.onPassed(true, detector.token());
                }
            }
        });
    }
}
