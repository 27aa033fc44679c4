/*
 * A titled seek-bar view used for a single beauty setting: it reads its title and level from
 * BeautyProgressStyle attributes, forwards touches on its parent area to the bar, and reports
 * progress to an OnProgressChangeListener. While the value moves it reports with done false, and
 * when a drag ends it reports again with done true.
 */
package com.zenroro.club.sv.beauty.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shenyu.club.R;

public class BeautySeekBar extends LinearLayout implements View.OnClickListener{
    private Context context;

    private OnProgressChangeListener listener;
    private TextView titleView;
    private SeekBar seekBar;
    private View parentView;

    private String title;//标题
    private int level;

    /**
     * Upper bound for the level attribute checked in initView.
     */
    private int maxLevel = 5;

    public BeautySeekBar(Context context) {
        this(context, null);
    }

    public BeautySeekBar(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute index 1 is read as the title and index 0 as the level, defaulting to 0, so a
     * layout must set both or initView throws.
     */
    public BeautySeekBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BeautyProgressStyle, defStyleAttr, 0);
        title = a.getString(1);
        level = a.getInteger(0, 0);
        a.recycle();

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.beauty_progress, this, true);
        titleView = (TextView) view.findViewById(R.id.beauty_progress_title);
        parentView = view.findViewById(R.id.beauty_seekbar_parent);
        seekBar = (SeekBar) view.findViewById(R.id.beauty_seekbar);
        seekBar.setProgress(0);

        if (TextUtils.isEmpty(title)) {
            throw new RuntimeException("the title is Empty");
        } else {
            titleView.setText(title);
        }

        // Accepts only levels 1 to maxLevel; the default 0 fails here.
        if (level > maxLevel || level <= 0) {
            throw new RuntimeException("the level is illegal");
        }

        // 将父布局上的触摸转发给进度条（纵向固定在进度条中线，横向限制在进度条范围内）
        parentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect seekBarRect = new Rect();
                seekBar.getHitRect(seekBarRect);

                // Touches more than 500 pixels above or below the bar are declined and not
                // forwarded.
                if (event.getY() < (seekBarRect.top - 500) || event.getY() > (seekBarRect.bottom + 500)) {
                    return  false;
                }

                float fakeY = seekBarRect.top + seekBarRect.height()/2;
                // X is shifted to be relative to the bar's left edge and clamped to 0..width; with
                // the bar's left at 40, a touch at x 20 becomes 0.
                float fakeX = event.getX() - seekBarRect.left < 0 ? 0 : event.getX() - seekBarRect.left;
                fakeX = fakeX > seekBarRect.width() ? seekBarRect.width() : fakeX;

                MotionEvent fakeEvent = MotionEvent.obtain(
                        event.getDownTime(),
                        event.getEventTime(),
                        event.getAction(),
                        fakeX,
                        fakeY,
                        event.getMetaState()
                );

                return seekBar.onTouchEvent(fakeEvent);
            }
        });

        // onProgressChanged ignores fromUser, so progress set through setProgress is also
        // reported, with done false.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onLevelChanged(progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();

                if (listener != null) {
                    listener.onLevelChanged(progress, true);
                }
            }
        });
    }

    /**
     * Setting a value different from the current one reaches the listener through
     * onProgressChanged.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void setListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public interface OnProgressChangeListener {
        /**
         * 进度发生变化
         * @param level 进度条当前进度
         * @param done 是否停止拖动
         */
        void onLevelChanged(int level, boolean done);
    }
}
