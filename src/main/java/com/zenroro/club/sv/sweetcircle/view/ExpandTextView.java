/*
 * Shows a block of text cut to a set number of lines, with a toggle label under it that expands or
 * collapses it. The constructors take the line limit and line spacing, from XML attributes when
 * they are given, and initView then inflates the layout and applies them. setText registers a
 * one-shot pre-draw listener, so the toggle is shown only after the text has been laid out and its
 * line count is known. The expanded field decides which state that pass restores. The toggle's
 * click handler switches the limit, updates expanded and reports the new state to the listener.
 */
package com.zenroro.club.sv.sweetcircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.sweetcircle.ClickableSpanMovementMethod;
import com.shenyu.club.R;

public class ExpandTextView extends LinearLayout {
    private TextView contentView;
    private TextView toggleView;//全文、收起
    /**
     * Collapsed line limit, 3 unless the etv_max_lines attribute gives another value; a value of 0
     * or less skips the setMaxLines call in initView.
     */
    private int maxLines;//默认最大行数
    //行间距
    private int lineSpacing;

    /**
     * setText reads this on its next layout pass to choose between the full text and the limit, so
     * calling setExpand before setText restores that state.
     */
    private boolean expanded;//是否展开，默认false

    private ExpandStatusListener statusListener;

    public ExpandTextView(Context context) {
        super(context);
        maxLines = 3;
        initView();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initView so that maxLines and lineSpacing are already set
        // when the inflated TextView gets them.
        readAttributes(attrs);
        initView();
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initView();
    }

    //加载布局
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_magic_text, this);
        contentView = (TextView) findViewById(R.id.contentText);
        // lineSpacing is only set by readAttributes, so with the one-argument constructor it
        // stays 0 and its call is skipped; maxLines there takes the same default of 3.
        if (maxLines > 0) {
            contentView.setMaxLines(maxLines);
        }
        if (lineSpacing > 0) {
            contentView.setLineSpacing(lineSpacing, 1.0f);//行间距
        }
        toggleView = (TextView) findViewById(R.id.textPlus);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开 或 关闭
                if ("\u5168\u6587".equals(toggleView.getText().toString().trim())) {
                    contentView.setMaxLines(Integer.MAX_VALUE);// 设置TextView的最大行数
                    toggleView.setText("收起");
                    setExpand(true);
                } else {
                    contentView.setMaxLines(maxLines);// 设置TextView的最大行数
                    toggleView.setText("全文");
                    setExpand(false);
                }
                // The listener is called after expanded is updated, so isExpand() already returns
                // the new state.
                if (statusListener != null) {
                    statusListener.onExpandChanged(isExpand());
                }
            }
        });
    }

    /**
     * 获取自定义属性
     */
    private void readAttributes(AttributeSet attrs) {
        //获取自定义属性
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.ExpandTextView, 0, 0);
        try {
            // The line limit defaults to 3 and the line spacing to 0.
            maxLines = typedArray.getInt(R.styleable.ExpandTextView_etv_max_lines, 3);
            lineSpacing = typedArray.getDimensionPixelOffset(R.styleable.ExpandTextView_etv_line_spacing, 0);
        } finally {
            // recycle hands the TypedArray back to the framework, and the finally block makes this
            // happen even if a read throws.
            typedArray.recycle();
        }
    }


    //设置内容
    public void setText(CharSequence text) {
        // The listener is added before the text is set so that it catches the first draw after the
        // new text is laid out, when getLineCount reflects that text.
        ViewTreeObserver vto = contentView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewTreeObserver obs = contentView.getViewTreeObserver();
                // It removes itself at once so it runs a single time for each setText call instead
                // of before every draw.
                obs.removeOnPreDrawListener(this);
                // With maxLines 3, text needing five lines shows the toggle and keeps the current
                // expanded state, while text of three lines hides the toggle.
                if (contentView.getLineCount() > maxLines) {
                    if (expanded) {
                        contentView.setMaxLines(Integer.MAX_VALUE);
                        toggleView.setText("收起");
                    } else {
                        contentView.setMaxLines(maxLines);
                        toggleView.setText("全文");
                    }
                    toggleView.setVisibility(VISIBLE);
                } else {
                    toggleView.setVisibility(GONE);
                }
                // Returning true lets this draw go ahead.
                return true;
            }
        });
        contentView.setText(text);
        //处理文字中可点击部分的点击
        contentView.setMovementMethod(new ClickableSpanMovementMethod(getResources().getColor(R.color.gray_cc)));
    }

    public void setExpand(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpand() {
        return expanded;
    }

    public interface ExpandStatusListener {
        void onExpandChanged(boolean isExpand);
    }

    public void setExpandStatusListener(ExpandStatusListener statusListener) {
        this.statusListener = statusListener;
    }
}
