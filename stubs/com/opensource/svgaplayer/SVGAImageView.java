// Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer, JitPack only, not served): an ImageView that
// "plays" its SVGADrawable for the animation's length, then calls the callback's onFinished. Draws no frames.
// Shrunk names called: b() startAnimation, a() isAnimating, a(boolean) stopAnimation(clear).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private c_2 callback;
    private boolean clearsAfterStop = true;
    private boolean animating;
    private final Runnable finish = () -> {
        stopAnimation(clearsAfterStop);
        if (callback != null) callback.a();
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(c_2 callback) {
        this.callback = callback;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (!(getDrawable() instanceof e_2)) return;
        main.removeCallbacks(finish);
        animating = true;
        // Plays once, then finishes; SVGAPlayer repeats by its loops setting, endlessly at the
        // default of 0.
        main.postDelayed(finish, ((e_2) getDrawable()).videoItem.durationMs());
    }

    public void stopAnimation(boolean clear) {
        main.removeCallbacks(finish);
        animating = false;
        if (clear) setImageDrawable(null);
    }

    public void b() { startAnimation(); }
    public boolean a() { return isAnimating(); }
    public void a(boolean clear) { stopAnimation(clear); }
}
