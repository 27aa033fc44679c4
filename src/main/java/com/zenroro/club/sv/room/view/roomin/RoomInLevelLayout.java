/*
 * Shows a one-line entry banner with a user's level badge and nickname, then hides itself.
 * showLevel fills the inflated views, picks a background from a color keyword, runs a slide
 * animation and, when that animation starts, schedules hideRunnable. cancelHide removes a pending
 * hide, so a newer call gets its full showing time.
 */
package com.zenroro.club.sv.room.view.roomin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.gift.widget.AnimHelper;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

/**
 * 房间进场-等级
 * */

public class RoomInLevelLayout extends LinearLayout {

    private LinearLayout levelParent;
    private TextView nicknameText;
    private TextView levelText;
    private Context context;

    /**
     * Milliseconds the banner stays after its animation starts: 3 * 1000 = 3000.
     */
    private int showDuration = 3 * 1000;

    public RoomInLevelLayout(Context context) {
        super(context);
        initViews(context);
    }

    public RoomInLevelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RoomInLevelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @TargetApi(21)
    public RoomInLevelLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this adds the layout's views inside this LinearLayout, and the ids below
        // are looked up within them.
        View view = inflater.inflate(R.layout.roomin_level_layout, this, true);
        levelParent = (LinearLayout) view.findViewById(R.id.room_in_level_parent);
        levelText = (TextView) view.findViewById(R.id.room_in_level_text);
        nicknameText= (TextView) view.findViewById(R.id.room_in_level_nickname);
    }
    /**
     * 展示等级
     * */
    public void showLevel(int sex, int level, String nickname, String level_bg_color) {
        setVisibility(View.VISIBLE);
        // Drops the hide left by an earlier call. Without it, a second showLevel made 1000 ms into
        // the first would be hidden 2000 ms later by the old runnable.
        cancelHide();
        CommonUtils.setLevelBadge(this.levelText, sex, level);
        // Only the five keywords below change the background; null or any other string keeps
        // whatever background the parent already had.
        if ("green".equals(level_bg_color)) {
            levelParent.setBackground(context.getResources().getDrawable(R.drawable.roomin_boy_bg1));
        } else if ("blue".equals(level_bg_color)) {
            levelParent.setBackground(context.getResources().getDrawable(R.drawable.roomin_boy_bg2));
        } else if ("purple".equals(level_bg_color)) {
            levelParent.setBackground(context.getResources().getDrawable(R.drawable.roomin_boy_bg3));
        } else if ("red".equals(level_bg_color)) {
            levelParent.setBackground(context.getResources().getDrawable(R.drawable.roomin_boy_bg4));
        } else if ("pink".equals(level_bg_color)) {
            levelParent.setBackground(context.getResources().getDrawable(R.drawable.roomin_girl_bg));
        }
        // Set after setLevelBadge, so the text shown is the plain number, e.g. level 12 gives
        // "12".
        this.levelText.setText("" + level);
        this.nicknameText.setText(nickname);
        //进场动画
        ObjectAnimator objectAnimator = AnimHelper.createSlideAnimator(this, -getWidth(), 0, 350, new OvershootInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setAlpha(1);
                // The hide timer counts from the animation start, so the banner's whole life is
                // 3000 ms from that moment.
                postDelayed(hideRunnable, showDuration);
            }
        });
        objectAnimator.start();
    }
    public void cancelHide() {
        removeCallbacks(hideRunnable);
    }

    private  Runnable hideRunnable= new Runnable() {
        @Override
        public void run() {
            // GONE removes the banner from layout until showLevel sets it VISIBLE again.
            setVisibility(View.GONE);
        }
    };
}
