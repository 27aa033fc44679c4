/*
 * Shows queued system messages one at a time in a banner that slides in from the right, scrolls
 * text that is too long, and slides out to the left. addMessage enqueues and calls slideIn, which
 * does nothing while a message is in progress; otherwise bindHead takes the head and fills in text
 * and background. Each stage's end listener starts the next, slideIn to startTextScroll to
 * slideOut and back to slideIn, until bindHead finds the queue empty and resets. reset raises
 * cycle so that listeners captured before it return without acting, even though cancel still fires
 * their onAnimationEnd.
 */
package com.zenroro.club.sv.room.view.marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.gift.widget.AnimHelper;
import com.zenroro.club.sv.room.bean.MarqueeMessage;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.bean.RichTextParse;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class MarqueeSystemFrameLayout extends FrameLayout {

    private View parentView;
    private LinearLayout textLayout;
    private int textWidth, screenWidth;
    private ObjectAnimator scrollAnimator, pauseAnimator;
    private TextView textView;
    /**
     * True from the start of slideIn until its message has slid out or reset runs, so addMessage
     * cannot start a second animation over a message in progress.
     */
    private boolean scrolling;
    /** The slide-in or slide-out that is running now. */
    private ObjectAnimator slideAnimator;
    /** Raised by reset so that listeners of an earlier cycle do nothing. */
    private int cycle;

    private final Deque<MarqueeMessage> messageQueue = new LinkedList<>();

    private Context context;

    public MarqueeSystemFrameLayout(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        screenWidth = (int) ScreenUtils.screenWidth;
        View view = LayoutInflater.from(context).inflate(R.layout.room_marquee_system_layout, this, true);
        parentView = view.findViewById(R.id.room_marquee_system_parent);
        textLayout = (LinearLayout) view.findViewById(R.id.room_marquee_system_text_layout);
        textLayout.getLayoutParams().width = (int) ScreenUtils.screenWidth;
        textView = (TextView)view.findViewById(R.id.room_marquee_system_text);
    }

    public MarqueeSystemFrameLayout(Context context) {
        this(context, null);
    }

    public MarqueeSystemFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    // 从右到左进入当前窗口
    private void slideIn() {
        AppLogger.getInstance().debug("showMarquee:" + scrolling);
        // A new message waits in the queue until slideOut's listener calls slideIn again.
        if (scrolling) {
            return;
        }
        scrolling = true;
        // scrolling is set before binding; on an empty queue bindHead calls reset, which sets it
        // back to false.
        if(!bindHead()) {
            return;
        }
        setVisibility(VISIBLE);
        // Without this check a slide cancelled by reset would still call startTextScroll for a
        // cleared message, because cancel delivers onAnimationEnd.
        final int current = cycle;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", screenWidth, 0);
        slideAnimator = animator;
        animator.setDuration(1000).setInterpolator(new DecelerateInterpolator(1.3f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (current != cycle) {
                    return;
                }
                startTextScroll();
            }
        });
        animator.start();
    }

    // 从当前窗口向左滑出
    private void slideOut() {
        final int current = cycle;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", 0, -screenWidth);
        slideAnimator = animator;
        animator.setDuration(1000).setInterpolator(new AccelerateInterpolator(1.6f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (current != cycle) {
                    return;
                }
                // Cleared first so slideIn's guard lets the next message through; slideIn then
                // binds it or resets on an empty queue.
                scrolling = false;
                slideIn();
            }
        });
        animator.start();
    }

    // 立即重置播放器状态
    public void reset() {
        // Raised before the cancels below, so the end callbacks they fire see a changed cycle and
        // stop the chain.
        cycle++;
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        if (pauseAnimator != null) {
            pauseAnimator.cancel();
            pauseAnimator.addListener(null);
        }
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator.addListener(null);
        }
        clearQueue();
        setVisibility(INVISIBLE);
        scrolling = false;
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

    // 添加消息到队尾
    public void addMessage(final MarqueeMessage message) {
        AppLogger.getInstance().debug("addItem:" + message);
        synchronized (messageQueue) {
            messageQueue.add(message);
        }
        slideIn();
    }

    private boolean bindHead() {
        MarqueeMessage message = pollHead();
        AppLogger.getInstance().debug("setData:" + message);
        if (message != null) {
            // Each message supplies its own banner background.
            parentView.setBackgroundResource(message.getBgResId());
            List<RichMessage> list = message.getRichText();
            SpannableStringBuilder span = RichTextParse.parse(context, list);
            textView.setText(span);
            // Width without padding; startTextScroll compares it with the room left on screen.
            textWidth = (int) textView.getPaint().measureText(span.toString());
            // Clears the offset left by the previous message's scroll.
            textLayout.setTranslationX(0);
            return true;
        }
        reset();
        return false;
    }

    private void startTextScroll() {
        // Text that fits within screenWidth minus 60dp stays put; otherwise it moves left by the
        // overflow, e.g. screenWidth 1080, 60dp = 180 px and textWidth 1200 give 900 − 1200 =
        // −300.
        final int offsetWidth = textWidth <= screenWidth - ScreenUtil.dip2px(60) ? 0
                : screenWidth - ScreenUtil.dip2px(60) - textWidth;
        // Animating from 0 to 0 changes nothing for 500ms; it is passed ahead of scrollAnimator to
        // AnimHelper.createAnimatorSet.
        pauseAnimator = ObjectAnimator.ofFloat(textLayout, "translationX", 0, 0);
        pauseAnimator.setInterpolator(new LinearInterpolator());
        pauseAnimator.setDuration(500);
        scrollAnimator = ObjectAnimator.ofFloat(textLayout, "translationX", 0, offsetWidth);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        // Always 4000ms, even when the offset is 0, in which case it only holds the text before
        // slideOut.
        scrollAnimator.setDuration(4000);
        final int current = cycle;
        // Only the scroll animator's end leads to slideOut.
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (current != cycle) {
                    return;
                }
                slideOut();
            }
        });
        AnimHelper.createAnimatorSet(pauseAnimator, scrollAnimator).start();
    }

    // 拦截所有触摸事件，子视图不响应
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }
}
