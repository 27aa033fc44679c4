/*
 * Shows a row of animated gift-box images that the user can tap to open. addBox inserts a box,
 * starts its waiting animation and schedules its own removal once the box's time is up. Tapping a
 * box stops that animation, plays the opening one, schedules removal after 5400 ms and notifies
 * the listener. removeBox and clearBoxes hide the whole layout once the container has no children,
 * and addBox makes it visible again.
 */
package com.zenroro.club.sv.room.view.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.bean.RoomBox;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

public class GiftBoxLayout extends LinearLayout {
    private Context context;
    private LinearLayout boxContainer;

    public GiftBoxLayout(Context context) {
        super(context);
        initView(context);
    }

    public GiftBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftBoxLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with attach set to true, so the layout's views become children of this view;
        // box images go into the inner container, not into this view directly.
        View view = LayoutInflater.from(context).inflate(R.layout.room_box_layout, this, true);
        boxContainer = (LinearLayout) view.findViewById(R.id.room_box_layout);
    }

    public void addBox(RoomBox box, final OnBoxOpenListener listener) {
        this.setVisibility(VISIBLE);
        final SimpleDraweeView boxView = new SimpleDraweeView(context);
        // Each box is a 60dp square, converted to pixels for the current screen density.
        LayoutParams params = new LayoutParams(ScreenUtil.dip2px(60), ScreenUtil.dip2px(60));
        boxView.setLayoutParams(params);
        // Index 0 puts the newest box first in the row.
        boxContainer.addView(boxView, 0);
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = boxView.getHierarchy();
        if (hierarchy != null) {
            // A zero fade makes the swap between animations instant instead of a cross-fade.
            hierarchy.setFadeDuration(0);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
        // This is the expiry timer. boxTime is in seconds, so 30 becomes 30000 ms. If the box has
        // already been tapped, whichever timer fires first removes it.
        boxView.postDelayed(new Runnable() {
            @Override
            public void run() {
                GiftBoxLayout.this.removeBox(boxView);
            }
        }, box.getBoxTime() * 1000);
        final com.facebook.drawee.controller.AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.room_box_waiting))
                .setOldController(boxView.getController()).build();
        boxView.setController(controller);
        boxView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开箱
                Animatable shakeAnim;
                com.facebook.drawee.interfaces.DraweeController oldController = boxView.getController();
                // Stops the waiting animation before the controller is switched; the assignment
                // inside the condition runs only when a controller exists.
                if (oldController != null && (shakeAnim = oldController.getAnimatable()) != null) {
                    shakeAnim.stop();
                }
                // 开箱动画
                com.facebook.drawee.controller.AbstractDraweeController openControl = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                        .setUri(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.room_box_opening))
                        .build();
                // 5400 ms gives the opening animation time to play before the box is taken away.
                boxView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 移除开箱后动画
                        GiftBoxLayout.this.removeBox(boxView);
                    }
                }, 5400);
                boxView.setController(openControl);
                // 回调
                listener.onOpen();
            }
        });
    }

    /**
     * Once the last box is gone, the whole layout is hidden so it takes no space.
     */
    private void removeBox(View boxView) {
        boxContainer.removeView(boxView);
        if (boxContainer.getChildCount() <= 0) {
            this.setVisibility(GONE);
        }
    }

    /**
     * After removeAllViews the child count is always zero, so this always hides the layout.
     */
    public void clearBoxes() {
        boxContainer.removeAllViews();
        if (boxContainer.getChildCount() <= 0) {
            this.setVisibility(GONE);
        }
    }

    public interface OnBoxOpenListener {
        void onOpen();
    }
}
