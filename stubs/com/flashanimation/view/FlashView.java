// Stand-in for FlashAnimationToMobile's FlashView (source-only renderer, not served): "plays" a named animation
// for a fixed loop length and reports START, each ONELOOPEND and STOP to the event callback; draws no frames.
package com.flashanimation.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class FlashView extends View {
    static final long LOOP_MS = 2000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private FlashDataParser.IFlashViewEventCallback callback;
    private String flashName;
    private String flashDir;
    private volatile boolean playing;
    private int loopsLeft;
    private int loopIndex;
    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            event(FlashDataParser.FlashViewEvent.ONELOOPEND);
            loopIndex++;
            if (playing && (loopsLeft == 0 || --loopsLeft > 0)) main.postDelayed(this, LOOP_MS);
            else if (playing) stop();
        }
    };

    public FlashView(Context context) {
        super(context);
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventCallback(FlashDataParser.IFlashViewEventCallback callback) {
        this.callback = callback;
    }

    /** Chooses the animation file; the stand-in has nothing to load and accepts any name. */
    public boolean reload(String name, String dir) {
        stop();
        flashName = name;
        flashDir = dir;
        return name != null;
    }

    /** loopTimes 0 repeats until stopped. */
    public void play(final String animName, final int loopTimes) {
        main.post(() -> {
            main.removeCallbacks(loopEnd);
            flashName = animName;
            playing = true;
            loopsLeft = loopTimes;
            loopIndex = 0;
            event(FlashDataParser.FlashViewEvent.START);
            main.postDelayed(loopEnd, LOOP_MS);
        });
    }

    /** It draws no frames, so a wrap_content size takes no room from the views laid out after it. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        main.removeCallbacks(loopEnd);
        if (playing) {
            playing = false;
            event(FlashDataParser.FlashViewEvent.STOP);
        }
    }

    public void release() {
        stop();
        callback = null;
    }

    private void event(FlashDataParser.FlashViewEvent type) {
        if (callback != null) callback.onEvent(type, new FlashDataParser.FlashViewEventData(flashName, loopIndex));
    }
}
