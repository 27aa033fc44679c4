/*
 * One cell of the wheel. It shows a gift picture, a name and an optional type badge, and holds the
 * gift id that the panel compares against the result. An overlay view marks the focused cell, and
 * setSelect flashes that overlay and reports back through a callback when the flash ends.
 */
package com.zenroro.club.sv.room.view.wheelsurf;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.shenyu.club.R;

public class WheelSurfItemView extends FrameLayout{
    private SimpleDraweeView icon;
    private TextView text;
    private ImageView typeIcon;
    private View overlay;

    private int giftId;//礼物id

    public WheelSurfItemView(Context context) {
        // The shorter constructors chain into the three-argument one, so inflation and view
        // lookups happen in one place.
        this(context,null);
    }

    public WheelSurfItemView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public WheelSurfItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root adds the layout's views as children of this FrameLayout.
        inflate(context,R.layout.wheel_surf_item_layout,this);
        icon = findViewById(R.id.wheel_surf_item_icon);
        text = findViewById(R.id.wheel_surf_item_text);
        typeIcon = findViewById(R.id.wheel_surf_item_type);
        overlay = findViewById(R.id.wheel_surf_item_overlay);
    }

    /***
     * 展示礼物信息
     */
    public void setInfo(int giftId, String pic, String name, int type) {
        this.giftId = giftId;
        // A null pic keeps the current image. setOldController lets Fresco reuse the existing
        // controller for the new URI, and animated images play on their own.
        if (pic != null) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                    .setUri(pic)
                    .setOldController(icon.getController())
                    .build();
            icon.setController(controller);
        }
        text.setText(name);
        // Type 0 or less hides the badge and types 1 to 3 pick a badge image; a higher type shows
        // the badge with whatever image it last had.
        if (type > 0) {
            typeIcon.setVisibility(VISIBLE);
            if (type == 1) {
                typeIcon.setImageResource(R.drawable.wheel_surf_item_type1);
            } else if (type == 2) {
                typeIcon.setImageResource(R.drawable.wheel_surf_item_type2);
            } else if (type == 3) {
                typeIcon.setImageResource(R.drawable.wheel_surf_item_type3);
            }
        } else {
            typeIcon.setVisibility(GONE);
        }
    }

    /***
     * 设置聚焦状态
     */
    public void setFocus(boolean focus) {
        if (overlay != null) {
            // INVISIBLE hides the overlay but keeps it in layout, where it is also the target of
            // setSelect's flash.
            overlay.setVisibility(focus ? VISIBLE : INVISIBLE);
        }
    }

    public int getGiftId() {
        return giftId;
    }

    public void setSelect(WheelSurfCallback callback) {
        // Alpha goes from 1 to 0.2 in 100 ms. With 7 repeats in reverse mode that makes 8 passes,
        // 800 ms in all, ending on the way back to 1. onAnimationEnd then calls the callback,
        // which may be null.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.2f);
        alphaAnimation.setDuration(100);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(7);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The flash runs on the overlay only, so the gift picture stays steady.
        overlay.startAnimation(alphaAnimation);
    }
}
