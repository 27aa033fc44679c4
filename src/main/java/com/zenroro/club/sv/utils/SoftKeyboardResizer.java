/*
 * Keeps a view's height equal to the visible window height. On each global layout it measures the
 * visible display frame. When that height has changed, it writes the new height into the view's
 * layout params and requests a layout.
 */
package com.zenroro.club.sv.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 键盘弹框与View同步
 */
public class SoftKeyboardResizer {

    private View targetView;

    private ViewGroup.LayoutParams layoutParams;

    private int previousHeight;

    /**
     * The new instance is not returned; it stays reachable through the layout listener it
     * registers on the view's tree observer.
     */
    public static void attach(View view) {

        new SoftKeyboardResizer(view);
    }

    private SoftKeyboardResizer(View view) {

        this.targetView = view;

        targetView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        adjustLayout();
                    }
                });

        // The view must already have layout params, since adjustLayout writes into this object on
        // the first layout pass.
        layoutParams = targetView.getLayoutParams();
    }

    private void adjustLayout() {

        int currentHeight = measureVisibleHeight();

        // previousHeight starts at 0, so the first callback always applies the measured height.
        if (currentHeight != previousHeight) {
            layoutParams.height = currentHeight;
            targetView.requestLayout();
            previousHeight = currentHeight;
        }
    }

    /**
     * 获取可见的高度
     */
    private int measureVisibleHeight() {
        // The frame's height is its bottom minus its top; it excludes the area covered by the
        // keyboard.
        Rect rect = new Rect();

        // 测量当前view所处的可见高度
        targetView.getWindowVisibleDisplayFrame(rect);

        // 底部 - 顶部
        return rect.bottom - rect.top;
    }

}
