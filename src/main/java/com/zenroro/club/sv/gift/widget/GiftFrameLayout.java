/*
 * Builds its whole banner in code: one row with the avatar, two text lines, the gift picture and a
 * stroked count. The gift on show is kept in current. show fills the row and starts a hide timer,
 * and addCombo adds to the count and restarts that timer. When the timer fires, slideOut plays the
 * exit, and finish clears current and calls the OnFinishedListener, which frees the banner for the
 * next gift.
 */
package com.zenroro.club.sv.gift.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * One gift banner of a call: sender's avatar and name, what was sent, the gift picture and the count.
 * It slides in, stays while more of the same gift arrives, then slides out and tells its GiftControl.
 */
public class GiftFrameLayout extends FrameLayout {
    /**
     * How long the banner stays after its last show or combo before it starts to slide out. Each
     * combo restarts the full 3000 ms.
     */
    static final long SHOW_MILLIS = 3000;

    interface OnFinishedListener {
        void onFinished(GiftFrameLayout layout);
    }

    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView contentView;
    private final ImageView giftView;
    private final StrokeTextView countView;
    private GiftDisplayItem current;
    private OnFinishedListener finishedListener;
    /**
     * One shared Runnable instance, so removeCallbacks can find and drop the pending hide before a
     * new one is posted.
     */
    private final Runnable hideRunnable = this::slideOut;
    /**
     * Set only while the exit animation runs. addCombo uses it to tell that a combo arrived during
     * the slide-out and must bring the banner back.
     */
    private Animator leavingAnimator;

    public GiftFrameLayout(Context context) {
        this(context, null);
    }

    public GiftFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(0x66000000);
        avatarView = new ImageView(context);
        row.addView(avatarView, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        contentView = new TextView(context);
        contentView.setTextColor(0xFFFFEB45);
        texts.addView(nameView);
        texts.addView(contentView);
        row.addView(texts);
        giftView = new ImageView(context);
        row.addView(giftView, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
        countView = new StrokeTextView(context);
        countView.setTextColor(0xFFFF156A);
        countView.setTextSize(20);
        row.addView(countView);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts invisible; show makes it visible, and finish or clear hide it again.
        setVisibility(INVISIBLE);
    }

    void setOnFinishedListener(OnFinishedListener l) {
        finishedListener = l;
    }

    public boolean isShowing() {
        return current != null;
    }

    public GiftDisplayItem getCurrent() {
        return current;
    }

    /** Shows the gift, sliding the banner in. */
    public void show(GiftDisplayItem item) {
        // Set first, so isShowing turns true and a later addCombo has an item to add to.
        current = item;
        nameView.setText(item.getSenderName());
        contentView.setText(item.getContent());
        countView.setText("x" + item.getGiftNum());
        Glide.with(getContext().getApplicationContext()).load(item.getSenderAvatar()).apply(new RequestOptions().transform(new CircleCrop())).into(avatarView);
        Glide.with(getContext().getApplicationContext()).load(item.getGiftUrl()).into(giftView);
        setVisibility(VISIBLE);
        // Resets the alpha and vertical offset that an earlier exit may have left, before the
        // slide-in starts.
        setAlpha(1f);
        setTranslationY(0);
        AnimHelper.createSlideAnimator(this, -getResources().getDisplayMetrics().widthPixels, 0, 400, new DecelerateInterpolator()).start();
        // Dropping any pending hide first keeps at most one hide queued, counted from this show.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, SHOW_MILLIS);
    }

    /** More of the gift on show: the count adds up and the banner stays longer. */
    public void addCombo(GiftDisplayItem item) {
        // A combo during the slide-out cancels it and puts the banner back in place, so the gift
        // stays on screen instead of finishing.
        if (leavingAnimator != null) {
            Animator out = leavingAnimator;
            leavingAnimator = null;
            // Listeners are removed before cancel, because Animator.cancel also calls
            // onAnimationEnd, which would otherwise run finish and drop current.
            out.removeAllListeners();
            out.cancel();
            setTranslationY(0);
            setAlpha(1f);
        }
        // Needs a gift on show, because current is read here. Counts add up: a banner at x3 that
        // gets a combo of 2 now reads x5.
        current.setGiftNum(current.getGiftNum() + item.getGiftNum());
        countView.setText("x" + current.getGiftNum());
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, SHOW_MILLIS);
    }

    private void slideOut() {
        Animator out = AnimHelper.createMoveAnimator(this, 0, -100, 500, 0);
        // Stored before start, so a combo that arrives during the animation can find it and stop
        // it.
        leavingAnimator = out;
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                leavingAnimator = null;
                finish();
            }
        });
        out.start();
    }

    private void finish() {
        // current is cleared and the banner hidden before the listener runs, so the control sees a
        // free banner when it hands out the next gift.
        current = null;
        setVisibility(INVISIBLE);
        setTranslationY(0);
        if (finishedListener != null) finishedListener.onFinished(this);
    }

    /** Stops at once, without telling the control. */
    public void clear() {
        // Removing the pending hide keeps slideOut from firing later on an empty banner.
        removeCallbacks(hideRunnable);
        current = null;
        setVisibility(View.INVISIBLE);
    }
}
