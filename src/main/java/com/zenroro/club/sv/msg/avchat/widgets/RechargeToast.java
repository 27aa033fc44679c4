/*
 * Builds a top-of-screen recharge banner as a toast and keeps it in a single static ToastCompat,
 * cancelling any earlier one so that only the latest remains. showRecharge inflates a layout,
 * sizes its text view to full screen width and 48dp tall, and sets the text, top gravity and
 * duration. It then tries by reflection to set the window animation on the toast's internal layout
 * params; if that fails, the toast is returned without it. The method never calls show(), so the
 * caller must show the returned toast.
 */
package com.zenroro.club.sv.msg.avchat.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.luck.picture.lib.widget.toast.ToastCompat;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.lang.reflect.Field;

public class RechargeToast extends Toast {

    /**
     * Holds the toast from the most recent showRecharge call so the next call can cancel it before
     * replacing it.
     */
    private static ToastCompat toast;

    /**
     * Looks only at fields declared on the runtime class itself, not inherited ones.
     * getDeclaredField throws NoSuchFieldException when the name is absent, and that exception
     * propagates to the caller.
     */
    private static Object getPrivateField(Object instance, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        Field fieldList = instance.getClass().getDeclaredField(fieldName);
        if (fieldList != null) {
            fieldList.setAccessible(true);
            return fieldList.get(instance);
        }
        return null;
    }


    public static ToastCompat showRecharge(CharSequence text, int amount) {
        if (toast != null) {
            toast.cancel();
        }
        toast = ToastCompat.makeText(AppContext.getContext());
        LayoutInflater inflate = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int width = (int) ScreenUtils.screenWidth;
        View layout = inflate.inflate(R.layout.avchat_recharge_sum_popu_layout, null);
        // The width is ScreenUtils.screenWidth truncated to int, and the height is 48dp converted
        // to pixels, so the text view spans the whole screen width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ScreenUtil.dip2px(48.0F));
        TextView contentView = (TextView) layout.findViewById(R.id.tv_avchat_recharge_content);
        contentView.setLayoutParams(params);
        contentView.setText(text);

        toast.setView(layout);
        toast.setGravity(Gravity.TOP, 0, 0);
        // amount is used only as the toast duration; it does not affect the text.
        toast.setDuration(amount);
        // Replace the toast window's animation through reflection
        try {
            // Every reflection error, including a missing field or a failed cast, is swallowed by
            // the empty catch, and the toast keeps its default animation.
            Object mTNObject = getPrivateField(toast, "");
            if (mTNObject != null) {
                Field mParamsField = toast.getClass().getDeclaredField("");
                mParamsField.setAccessible(true);
                Object mTNObj = mParamsField.get(toast);
                Field mParamsField2 = mTNObj.getClass().getDeclaredField("mParams");
                mParamsField2.setAccessible(true);
                WindowManager.LayoutParams v = (WindowManager.LayoutParams) mParamsField2.get(mTNObj);
                v.windowAnimations = R.style.AnimTopIn;
            }
        } catch (Exception e) {
        }
        return toast;
    }

    protected RechargeToast() {
        super(null);
    }
}
