/*
 * Stacks a hidden header line, the subclass's scrollable view and a hidden footer line. A downward
 * drag past the touch slop, made while isReadyForPullDown holds, is intercepted and shows the
 * header; releasing after more than four slops starts a refresh through the listener. Subclasses
 * call startLoading when their view reaches its end. refreshing and loading stay set until the
 * caller reports completion, and while set they block new requests.
 */
package com.zenroro.club.sv.base.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * A vertical layout around a scrollable view T: pulling down at its top refreshes (header line),
 * reaching its end loads more (footer line) while there is more data.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;
    private final TextView header;
    protected final TextView footer;
    private OnRefreshListener<T> listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    private boolean scrollLoadEnabled;
    /**
     * Starts true; once false, startLoading does nothing until it is set true again.
     */
    private boolean hasMoreData = true;
    private boolean footerGone;
    private boolean refreshing;
    private boolean loading;
    /**
     * Y of the current gesture's press, or -1 when no press is tracked; release and cancel in
     * onTouchEvent reset it.
     */
    private float downY = -1;
    private final int touchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = line(context, "下拉刷新");
        footer = line(context, "加载中...");
        // createRefreshableView runs during this constructor, before the subclass's own field
        // initializers, and before the addView calls so the view can sit between the two lines.
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the scrollable view fill whatever height the header and
        // footer leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView line(Context context, String text) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setGravity(Gravity.CENTER);
        v.setPadding(0, ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10));
        v.setVisibility(GONE);
        return v;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether T shows its first item at the top. */
    protected abstract boolean isReadyForPullDown();

    /** Whether T shows its last item. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        if (!hasMoreData) footer.setVisibility(GONE);
    }

    /** The list shows no load-more footer line (it still loads more). */
    public void setFooterGone() {
        footerGone = true;
        footer.setVisibility(GONE);
    }

    public boolean isPullRefreshing() {
        return refreshing;
    }

    /** Starts a pull-down refresh from code, after delayMillis. */
    public void doPullRefreshing(boolean smooth, long delayMillis) {
        // startRefreshing runs after delayMillis on the view's message queue, and still skips when
        // a refresh is running or no listener is set.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, delayMillis);
    }

    private void startRefreshing() {
        if (refreshing || listener == null) return;
        refreshing = true;
        header.setText("正在刷新...");
        header.setVisibility(VISIBLE);
        listener.onPullDownToRefresh(this);
    }

    /** Starts loading the next page, when enabled and there is more data. */
    protected void startLoading() {
        // Needs pull-load or scroll-load on, and a running refresh also blocks it.
        if (loading || refreshing || !hasMoreData || listener == null || !(pullLoadEnabled || scrollLoadEnabled)) return;
        loading = true;
        if (!footerGone) footer.setVisibility(VISIBLE);
        listener.onPullUpToRefresh(this);
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        loading = false;
        footer.setVisibility(GONE);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        header.setContentDescription(label);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or with pull-to-refresh off, every event stays with the child view.
        if (!pullRefreshEnabled || refreshing) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Needs a recorded press, a downward move of more than touchSlop and the child at
                // its top; e.g. with a slop of 8, a 10-pixel pull on a list at its first row is
                // taken, while an upward drag stays with the child.
                return downY >= 0 && ev.getY() - downY > touchSlop && isReadyForPullDown();
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moving back up does not hide the header again; only the release decides.
                if (downY >= 0 && ev.getY() - downY > touchSlop) {
                    header.setText("松开刷新");
                    header.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Refreshing needs four slops: with a slop of 8, releasing after 20 pixels only
                // hides the header, while 40 pixels refreshes.
                boolean pulled = downY >= 0 && ev.getY() - downY > touchSlop * 4;
                downY = -1;
                if (pulled) {
                    startRefreshing();
                } else if (!refreshing) {
                    header.setVisibility(GONE);
                }
                return true;
            default:
                // Returning true, ACTION_DOWN included, keeps a gesture's later events coming here
                // when no child takes them.
                return true;
        }
    }
}
