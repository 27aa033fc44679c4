/*
 * Detects the soft keyboard by watching the decor view's visible display frame on each global
 * layout. A drop in visible height of more than 200 pixels is reported as shown, and a rise of
 * more than 200 as hidden. Each report carries the size of the change. The first layout only
 * records a baseline height.
 */
package com.zenroro.club.sv.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘监听工具类
 */
public class KeyboardHelper {
    private View rootView;
    /**
     * Visible height at the last reported change; 0 means no baseline has been recorded yet.
     */
    private int lastHeight;
    private KeyboardListener listener;

    public KeyboardHelper(Activity activity) {
        this.rootView = activity.getWindow().getDecorView();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                //r will be populated with the coordinates of your view that area still visible.
                rootView.getWindowVisibleDisplayFrame(r);

                int height = r.height();

                if (lastHeight == 0) {
                    lastHeight = height;
                    return;
                }

                if (lastHeight == height) {
                    // Do nothing
                } else if (lastHeight - height > 200) {

                    // Show keyboard
                    if (listener != null) {
                        listener.onKeyboardShown(lastHeight - height);
                    }

                    // The baseline moves only when a change is reported, so small shifts add up.
                    // Shifts of 150 and then 100 compare as 250 against the old baseline and
                    // trigger a report.
                    lastHeight = height;
                } else if (height - lastHeight > 200) {

                    // Hide keyboard
                    if (listener != null) {
                        listener.onKeyboardHidden(height - lastHeight);
                    }

                    lastHeight = height;
                }
            }
        });
    }

    /**
     * Can be set after construction; changes seen while no listener is set still move the baseline
     * but are not reported.
     */
    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static KeyboardHelper create(Activity activity, KeyboardListener listener) {
        KeyboardHelper helper = new KeyboardHelper(activity);
        helper.setListener(listener);

        return helper;
    }

    /**
     * 键盘监听接口
     */
    public interface KeyboardListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
