/*
 * Displays a floating topic banner that inflates its own layout, shows a message and removes a
 * window-attached view when its close control is tapped. The close handler does not remove `this`;
 * it removes whatever view AvChatDataCache currently holds through the application-context
 * WindowManager, then clears that cache entry. It therefore relies on the code that added the
 * banner to the window having stored it in that cache.
 */
package com.zenroro.club.sv.msg.avchat.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.avchat.AvChatDataCache;
import com.shenyu.club.R;

public class AVChatHuatiFloatView extends RelativeLayout {

    private TextView contentView;

    public AVChatHuatiFloatView(Context context) {
        super(context);
        initViews(context);
    }

    public AVChatHuatiFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AVChatHuatiFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Called by every constructor. The layout is inflated with this view as parent, and
     * contentView is bound once afterwards.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.avchat_huati_layout, this);
        contentView = (TextView) findViewById(R.id.chatting_huati_content);
        // closeListener is an instance field initializer, so it is already assigned when a
        // constructor body reaches this call.
        findViewById(R.id.chatting_huati_close).setOnClickListener(closeListener);
    }

    /**
     * A null or empty message is ignored, so the previously shown text stays on screen.
     */
    public void setMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (contentView != null) {
                contentView.setText(msg);
            }
        }
    }

    // Removes the floating view from the window and clears the cached reference
    private View.OnClickListener closeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // If removeView throws (for example when the cached view is not attached), the error
            // is logged and the cache entry stays set, because the clear comes after the removal.
            try {
                if (AvChatDataCache.getInstance().getHuatiFloatView() != null) {
                    WindowManager wManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
                    if (wManager != null) {
                        wManager.removeView(AvChatDataCache.getInstance().getHuatiFloatView());
                    }
                    AvChatDataCache.getInstance().setHuatiFloatView((AVChatHuatiFloatView) null);
                }
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        }
    };
}
