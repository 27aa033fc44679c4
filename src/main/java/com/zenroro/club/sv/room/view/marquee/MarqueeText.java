/*
 * TextView that scrolls its own content leftwards 5 px per frame and, once the text has gone fully
 * past, takes the next message from the gift layout's queue. Each onDraw calls advanceScroll,
 * which moves the scroll position and calls postInvalidate, so drawing keeps itself going until
 * stop sets stopped. setText clears stopped, so any new text restarts the cycle.
 */
package com.zenroro.club.sv.room.view.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenroro.club.sv.room.bean.MarqueeMessage;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.bean.RichTextParse;

import java.util.List;

public class MarqueeText extends TextView {

    private boolean stopped = false;

    /**
     * Current scroll in pixels; negative values place the text right of the view's left edge.
     */
    private int scrollOffset;

    private Context context;

    private MarqueeSendGiftLayout parentLayout;

    public MarqueeText(Context context) {
        super(context);
        this.context = context;
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas c) {
        advanceScroll();
        super.onDraw(c);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        stopped = false;
    }

    // 逐步滚动文本
    private void advanceScroll() {
        if (stopped) {
            return;
        }
        // Past the widest line the text is out of view on the left; the view restarts at
        // -getWidth(), so the next text enters from the right edge, e.g. a 300 px view scrolls
        // from −300 to the text width.
        if (getScrollX() >= getTextWidth()) {
            // With an empty queue, stop keeps later onDraw calls from scrolling; the lines below
            // still move the view back to the start position.
            if(!getNewText()) {
                stop();
            }
            scrollTo(-getWidth(), 0);
            scrollOffset = -getWidth();
        } else {
            scrollOffset += 5;
            scrollTo(scrollOffset, 0);
        }
        // Asks for another draw, which calls advanceScroll again; this is the loop that drives the
        // scroll.
        postInvalidate();
    }

    // 获得文本的整体宽度
    private int getTextWidth() {
        final Paint paint = getPaint();
        int width;
        // Picks the line with the most characters, not the widest in pixels, and measures only
        // that one.
        if (getLineCount() > 1) { // 多行文本时，需要从行数据中选择最长的一行
            String[] lines = getText().toString().split("\n");
            int maxLen = 0;
            int maxIndex = 0;
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].length() > maxLen) {
                    maxIndex = i;
                    maxLen = lines[i].length();
                }
            }
            width = (int) paint.measureText(lines[maxIndex]);
        } else { // 单行文本时，也用整个字符串的长度
            width = (int) paint.measureText(getText().toString());
        }
        return width;
    }

    // 获得文本的整体高度
    private int getTextHeight() {
        return getLineHeight() * getLineCount();
    }

    // 停止播放滚动
    public void stop() {
        scrollOffset = 0;
        // setText sets this back to false.
        stopped = true;
    }

    public void setParentLayout(MarqueeSendGiftLayout parentLayout) {
        this.parentLayout = parentLayout;
    }

    private boolean getNewText() {
        // parentLayout must be set before the text first scrolls fully past. pollHead removes the
        // message from that layout's queue.
        MarqueeMessage message = parentLayout.pollHead();
        if (message == null) {
            return false;
        }
        final List<RichMessage> list = message.getRichText();
        final SpannableStringBuilder span = RichTextParse.parse(context, list);
        if (span != null) {
            setText(span);
        }
        return true;
    }

}
