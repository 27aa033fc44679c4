// Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer, JitPack only, not served): an ImageView that
// "plays" its SVGADrawable for the animation's length, then calls the callback's onFinished. Draws no frames.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private boolean clearsAfterStop = true;
    private boolean animating;
    private final Runnable finish = () -> {
        stopAnimation(clearsAfterStop);
        if (callback != null) callback.onFinished();
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Runs once and gives no onStep or onRepeat calls, unlike SVGAPlayer, which steps through the
     * frames and repeats as its loop setting says.
     */
    public void startAnimation() {
        if (!(getDrawable() instanceof SVGADrawable)) return;
        main.removeCallbacks(finish);
        animating = true;
        main.postDelayed(finish, ((SVGADrawable) getDrawable()).videoItem.durationMs());
    }

    public void stopAnimation(boolean clear) {
        main.removeCallbacks(finish);
        animating = false;
        if (clear) setImageDrawable(null);
    }
}
