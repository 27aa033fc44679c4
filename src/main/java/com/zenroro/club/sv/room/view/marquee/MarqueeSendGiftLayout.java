/*
 * Plays queued gift messages one at a time as a sliding text line with the gift icon. addMessage
 * appends to the deque and, when the layout is hidden, fades it in and calls showNext. showNext
 * takes the head, fills text and icon, and slides the text in from near the right edge; 3 seconds
 * after that slide ends, loopRunnable scrolls the text off to the left and calls showNext again.
 * When the queue is empty, reset hides the layout and clears state, so the next addMessage starts
 * the chain over. Both moves are timed from scrollDuration, worked out for each message.
 */
package com.zenroro.club.sv.room.view.marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.room.bean.MarqueeMessage;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.bean.RichTextParse;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class MarqueeSendGiftLayout extends FrameLayout{
    private LinearLayout textLayout;
    private int textWidth;
    private ValueAnimator slideAnimator;
    private ValueAnimator loopAnimator;
    private ImageView iconView;
    private TextView textView;
    private String roomid;

    /**
     * Pending messages in arrival order; showNext and MarqueeText take them from the head through
     * pollHead.
     */
    private final Deque<MarqueeMessage> messageQueue = new LinkedList<>();

    private int screenWidth;

    private Context context;
    /**
     * Milliseconds per pixel for the current message, set in showNext; both animators multiply it
     * by a pixel distance.
     */
    private long scrollDuration;

    /**
     * Second stage of a message: moves the text from 10dp to -textWidth so its right end leaves
     * the left side, then hands over to showNext; it is posted 3000ms after the slide ends and
     * removed again by reset.
     */
    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            loopAnimator = ObjectAnimator.ofFloat(textLayout,"translationX",ScreenUtil.dip2px(10), - textWidth);
            loopAnimator.setInterpolator(new LinearInterpolator());
            loopAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showNext();
                }
            });
            // With textWidth 600 px, scrollDuration 9 and 5dp = 15 px, this runs 9 × 615 = 5535
            // ms.
            loopAnimator.setDuration(scrollDuration * (Math.abs(-textWidth - ScreenUtil.dip2px(5))));
            loopAnimator.start();

        }
    };


    public MarqueeSendGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        screenWidth = (int) ScreenUtils.screenWidth;
        View view = LayoutInflater.from(context).inflate(R.layout.room_marquee_send_gift_layout, this, true);
        textLayout = (LinearLayout) view.findViewById(R.id.room_marquee_send_gift_text_layout);
        textLayout.getLayoutParams().width = (int) ScreenUtils.screenWidth;
        iconView = (ImageView)view.findViewById(R.id.room_marquee_send_gift_icon);
        textView = (TextView)view.findViewById(R.id.room_marquee_send_gift_text);
    }

    public MarqueeSendGiftLayout(Context context) {
        this(context, null);
    }

    public MarqueeSendGiftLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    private void fadeIn() {
        ObjectAnimator.ofFloat(this, "alpha", 0, 1).setDuration(500).start();
    }

    // 立即重置播放器状态
    public void reset() {
        // Drops a loop stage that is still waiting out its 3 second delay.
        textLayout.removeCallbacks(loopRunnable);
        if (slideAnimator != null) {
            // Listeners go before cancel because cancel still delivers onAnimationEnd, which would
            // otherwise post loopRunnable or call showNext and restart the chain.
            slideAnimator.removeAllListeners();
            slideAnimator.cancel();
        }
        if (loopAnimator != null) {
            loopAnimator.removeAllListeners();
            loopAnimator.cancel();
        }
        clearQueue();
        setVisibility(INVISIBLE);
        roomid = "";
    }

    // 获取队首消息
    public MarqueeMessage pollHead() {
        return messageQueue.pollFirst();
    }

    private void clearQueue() {
        if (!messageQueue.isEmpty()) {
            messageQueue.clear();
        }
    }

    // 添加消息到队尾，未显示时开始播放
    public void addMessage(final MarqueeMessage message) {
        synchronized (messageQueue) {
            messageQueue.add(message);
        }
        // Only a hidden layout starts playback; while it is visible the running chain reaches the
        // new message through showNext, and starting here as well would run two chains at once.
        if (getVisibility() == INVISIBLE || getVisibility() == GONE) {
            fadeIn();
            setVisibility(VISIBLE);
            showNext();
        }
    }

    private void showNext() {
        MarqueeMessage message = pollHead();
        // Empty queue ends the chain; reset hides the layout so that the next addMessage starts
        // again.
        if (message == null) {
            reset();
            return;
        }
        final List<RichMessage> list = message.getRichText();
        setRoomid(message.getRoomid());
        final SpannableStringBuilder span = RichTextParse.parse(context, list);
        textView.setText(span);
        float width = textView.getPaint().measureText(span.toString());
        CommonUtils.loadBitmapImage(AppContext.getContext(), ServerConfig.getGiftImageUrl(message.getGiftId()), 0, iconView);
        // The 10 px pad is added to the measured width and is the distance the loop stage scrolls
        // past.
        textWidth = (int)(width + 10);
        // Integer division gives ms per pixel: textWidth 600, screenWidth 1080 and 45dp = 135 px
        // (density 3) give 14000 / 1545 = 9; a sum above 14000 gives 0, so both animations finish
        // at once.
        scrollDuration = 14000 / (Math.abs(-textWidth - (screenWidth - ScreenUtil.dip2px(45))));
        slideAnimator = ObjectAnimator.ofFloat(textLayout, "translationX", screenWidth - ScreenUtil.dip2px(45), ScreenUtil.dip2px(10));
        slideAnimator.setInterpolator(new LinearInterpolator());
        // Continuing the example, 5dp = 15 and 25dp = 75 give 9 × |15 − 1005| = 8910 ms for the
        // slide from 945 px to 30 px.
        slideAnimator.setDuration(scrollDuration * (Math.abs(ScreenUtil.dip2px(5) - (screenWidth - ScreenUtil.dip2px(25)))));
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                textLayout.postDelayed(loopRunnable,3000);
            }
        });
        slideAnimator.start();
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    // 拦截所有触摸事件，子视图不响应
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

}
