/*
 * An image view for a gift icon, filled either from a local drawable id or from a URL loaded with
 * Glide. It also holds an array of frame drawable ids and an inner cycler whose task, each time it
 * runs, shows the next frame and schedules itself again 150 ms later, wrapping back to the first
 * frame after the last.
 */
package com.zenroro.club.sv.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.shenyu.club.R;

public class GiftImageView extends ImageView {

    private int[] resIds;

    private FrameCycler frameCycler = new FrameCycler();

    private Context context;

    public GiftImageView(Context context) {
        this(context, null, 0);
    }

    public GiftImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The array is kept as passed in, and the cycler reads it again on every tick.
     */
    public void setResIds(int[] resIds) {
        this.resIds = resIds;
    }

    public void setSrcImg(int resId) {
        setImageDrawable(context.getResources().getDrawable(resId));
    }

    public void setSrcImg(String srcImgUrl) {
        // Application context ties the load to the application. The placeholder shows until the
        // image arrives, dontAnimate skips the fade-in, and ALL caches both the download and the
        // decoded result.
        Glide.with(context.getApplicationContext()).load(srcImgUrl)
                .apply(new RequestOptions().placeholder(R.drawable.default_im_gift_icon).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    private class FrameCycler {
        /**
         * Index of the next frame to show within resIds.
         */
        private int frameIndex = 0;

        private Runnable frameTask = new Runnable() {
            @Override
            public void run() {
                // With no frames set, the task draws nothing but still schedules itself. With 3
                // frames the index steps 0, 1, 2, then returns to 0.
                if (GiftImageView.this.resIds != null) {
                    GiftImageView.this.setImageDrawable(GiftImageView.this.context.getResources().getDrawable(GiftImageView.this.resIds[FrameCycler.this.frameIndex]));
                    FrameCycler.this.frameIndex++;
                    if (FrameCycler.this.frameIndex >= GiftImageView.this.resIds.length) {
                        FrameCycler.this.frameIndex = 0;
                    }
                }
                // Each run posts the next run 150 ms later through the view's own message queue.
                GiftImageView.this.postDelayed(frameTask, 150L);
            }
        };
    }
}
