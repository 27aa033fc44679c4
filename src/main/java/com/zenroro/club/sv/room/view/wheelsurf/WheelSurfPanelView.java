/*
 * Runs a 12-cell prize wheel in which a focus highlight steps around the cells. startSpin launches
 * SpinThread, which sleeps for getTickInterval, checks isAtTarget and sends a message that
 * TickHandler turns into advanceFocus on the handler's thread. scheduleResult hands in the won
 * gifts no sooner than 1500 ms after the start. From then on getTickInterval slows the steps until
 * the focus lands on the won gift at the top interval, which flashes the cell and opens the award
 * dialog. The thread and the handler side share focusIndex, intervalMs, resultReady and
 * targetGiftId.
 */
package com.zenroro.club.sv.room.view.wheelsurf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenroro.club.sv.bean.http.GetGiftListResponse;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 转盘视图类
 */
public class WheelSurfPanelView extends FrameLayout {

    private Context context;
    /**
     * The order of this array, not the id numbers, fixes the path the focus walks; bindItemViews
     * fills it.
     */
    private WheelSurfItemView[] itemViews = new WheelSurfItemView[12]; //最外圈的item视图

    /**
     * Index into itemViews of the highlighted cell, 0 to 11.
     */
    private int focusIndex = 0; // 转盘聚焦下标
    private int spinCounter = 0;
    private int targetGiftId = 0; //目标礼物id
    private int total;//中奖礼物总数
    private long startTime;

    private boolean attached = false; // 视图是否绑定
    private boolean spinning = false; // 是否转动中
    private boolean resultReady = false; // 结果是否准备好
    /**
     * Current sleep between steps: 30 ms while spinning freely, growing to a cap of 300 ms once a
     * result is in.
     */
    private int intervalMs = 30; // 遍历ms间隔

    private List<GetGiftListResponse.Gift> gifts; // 中奖礼物
    /**
     * Created with the view, so its messages are handled on the looper of the thread that built
     * the view.
     */
    private final TickHandler tickHandler = new TickHandler(this);
    private SpinThread spinThread = null;  // 自旋线程

    public WheelSurfPanelView(@NonNull Context context) {
        this(context, null);
    }

    public WheelSurfPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelSurfPanelView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.wheel_surf_panel_layout, this);
        bindItemViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        markAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the thread before detaching, so no more step messages are sent for a view that is
        // leaving the window.
        resetSpin();
        super.onDetachedFromWindow();
    }

    /** 结束转动 */
    public void stopSpin() {
        resetSpin();
    }

    /** 绑定视图 */
    private void bindItemViews() {
        WheelSurfItemView item1 = findViewById(R.id.wheel_surf_item1);
        WheelSurfItemView item2 = findViewById(R.id.wheel_surf_item2);
        WheelSurfItemView item3 = findViewById(R.id.wheel_surf_item3);
        WheelSurfItemView item4 = findViewById(R.id.wheel_surf_item4);
        WheelSurfItemView item5 = findViewById(R.id.wheel_surf_item5);
        WheelSurfItemView item6 = findViewById(R.id.wheel_surf_item6);
        WheelSurfItemView item7 = findViewById(R.id.wheel_surf_item7);
        WheelSurfItemView item8 = findViewById(R.id.wheel_surf_item8);
        WheelSurfItemView item9 = findViewById(R.id.wheel_surf_item9);
        WheelSurfItemView item10 = findViewById(R.id.wheel_surf_item10);
        WheelSurfItemView item11 = findViewById(R.id.wheel_surf_item11);
        WheelSurfItemView item12 = findViewById(R.id.wheel_surf_item12);

        itemViews[0] = item1;
        itemViews[1] = item2;
        itemViews[2] = item3;
        itemViews[3] = item4;
        // The mapping walks ids 1, 2, 3, 4, 6, 8, 12, 11, 10, 9, 7, 5, so index 4 is item6 and
        // index 11 is item5. A step from index 11 wraps to index 0, which is item1.
        itemViews[4] = item6;
        itemViews[5] = item8;
        itemViews[6] = item12;
        itemViews[7] = item11;
        itemViews[8] = item10;
        itemViews[9] = item9;
        itemViews[10] = item7;
        itemViews[11] = item5;
    }

    private void resetSpin() {
        // Clearing resultReady means no step counts as at target until scheduleResult runs again.
        attached = false;
        if (spinThread != null) {
            spinThread.stopRunning();
        }
        spinThread = null;
        resultReady = false;
    }

    /**
     * 标记视图已绑定
     */
    private void markAttached() {
        attached = true;
    }



    /**
     * 滚动间隔计算-减速设置（互动时间）
     * @return long
     */
    private long getTickInterval() {
        // Slowdown begins only after a result. The interval grows by 54 ms once the focus sits 5
        // cells from the target, and on every call after it has left 30. E.g. 30 becomes 84, 138,
        // 192, 246, then 300 over five calls, and stays capped at 300.
        if (resultReady) {
            if (intervalMs > 30 || isOppositeFocus()) {
                intervalMs += 54;
            }
            if (intervalMs > 300) {
                intervalMs = 300;
            }
        }
        return intervalMs;
    }

    /**
     * 是否转动中
     * @return boolean
     */
    public boolean isSpinning() {
        // True while the flag is set or the thread has not been stopped. The flash and dialog
        // after a stop therefore still count as spinning until the callback clears the flag.
        return spinning || (spinThread != null && spinThread.isRunning());
    }

    /** 开始转动 */
    public void startSpin() {
        // Clears the previous result before a new thread starts, so the wheel steps every 30 ms
        // until scheduleResult is called again.
        spinning = true;
        total = 0;
        gifts = null;
        resultReady = false;
        intervalMs = 30;
        // An older thread is told to stop; it may still send one more step after its current sleep
        // before it exits.
        if (spinThread != null) {
            spinThread.stopRunning();
        }
        spinThread = null;
        spinThread = new SpinThread(this, tickHandler);
        spinThread.start();
        // Start time for the 1500 ms minimum in scheduleResult.
        startTime = System.currentTimeMillis();

    }

    /**
     * 是否转动到目标item(完成)
     * @return boolean
     */
    private boolean isAtTarget() {
        // Needs all three: a result, the top interval of 300 ms, and a focused cell holding the
        // target gift. A target passed while the wheel is still slowing is skipped, and the wheel
        // goes round again.
        if (resultReady && intervalMs >= 300 && targetGiftId == itemViews[focusIndex].getGiftId()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据结果安排转动,保证转盘从开始起至少转动1500ms
     */
    public void scheduleResult(final List<GetGiftListResponse.Gift> gifts, final int total) {
        // E.g. a result arriving 400 ms after the start is applied 1100 ms later. One arriving
        // after 2000 ms gives -500 and is applied at once.
        long remainingMs = 1500L - (System.currentTimeMillis() - startTime);
        long delayMsTime;
        if (remainingMs < 0) {
            delayMsTime = 0L;
        }else {
            delayMsTime = remainingMs;
        }
        if (tickHandler != null) {
            tickHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the first gift's id is the wheel's target; the whole list and the total
                    // go to the award dialog.
                    if (gifts != null && gifts.size() != 0) {
                        targetGiftId = gifts.get(0).getGiftid();
                        WheelSurfPanelView.this.total = total;
                        WheelSurfPanelView.this.gifts = gifts;
                    } else {
                        targetGiftId = 0;
                        WheelSurfPanelView.this.total = 0;
                        WheelSurfPanelView.this.gifts = null;
                    }
                    resultReady = true;
                    boolean found = false;
                    // Checks every cell, so the target counts as found if any cell carries its id.
                    for (WheelSurfItemView item : itemViews) {
                        if (item.getGiftId() == targetGiftId) {
                            found = true;
                        }
                    }
                    // With no gifts, or with a target that no cell shows, the wheel stops at once
                    // without landing. The dialog still opens when gifts were given.
                    if (WheelSurfPanelView.this.gifts == null || !found) {
                        if (spinThread != null) {
                            spinThread.stopRunning();
                        }
                        spinning = false;
                        if (WheelSurfPanelView.this.gifts != null) {
                            new WheelSurfAwardDialog(context, gifts, total).show();
                        }
                    }
                }
            }, delayMsTime);
        }
    }

    /**
     * 判断目标item与当前聚焦item的下标是否相差5
     * @return boolean
     */
    private boolean isOppositeFocus() {
        // If no cell holds the target, targetIndex stays 0. The check uses the plain index
        // difference, so cells 2 and 7 count as 5 apart, and so do 7 and 2.
        int index = focusIndex;
        int targetIndex = 0;
        for (int i = 0; i < itemViews.length; i++) {
            if (itemViews[i].getGiftId() == targetGiftId) {
                targetIndex = i;
                break;
            }
        }
        return Math.abs(targetIndex - index) == 5;
    }

    /**
     * 绑定数据
     */
    public void bindGifts(List<GetGiftListResponse.Gift> gifts) {
        // Expects at least 12 gifts, one per cell in itemViews order; a shorter list makes
        // List.get throw IndexOutOfBoundsException.
        for (int i = 0; i < itemViews.length; i++) {
            itemViews[i].setInfo(gifts.get(i).getGiftid(), gifts.get(i).getPic(), gifts.get(i).getName(), gifts.get(i).getType());
        }
        // Clears the old highlight and puts focus back on cell 0, so a new spin starts from the
        // first cell.
        if (focusIndex > 0) {
            itemViews[focusIndex].setFocus(false);
        }
        itemViews[0].setFocus(true);
        focusIndex = 0;
        spinning = false;
    }

    /**
     * 选中聚焦到下一个item
     */
    private void advanceFocus() {
        int focus = focusIndex;
        // Wraps 11 back to 0, so 12 steps make one full turn.
        focusIndex++;
        if (focusIndex >= itemViews.length) {
            focusIndex = 0;
        }
        itemViews[focus].setFocus(false);
        itemViews[focusIndex].setFocus(true);
        // Runs on the handler's thread after the focus has moved. On reaching the target the cell
        // flashes, and only when that flash ends does the dialog open and spinning clear. The
        // thread is stopped at once, so no further steps move the focus.
        if (isAtTarget() && spinThread != null) {
            itemViews[focusIndex].setSelect(new WheelSurfCallback() {
                @Override
                public void onComplete() {
                    new WheelSurfAwardDialog(context, gifts,total).show();
                    spinning = false;
                }
            });
            spinThread.stopRunning();
        }
    }

    /** 定时器 */
    private static class TickHandler extends Handler {

        /**
         * A weak reference lets the view be collected while messages are still queued; a cleared
         * reference just drops the step.
         */
        private WeakReference<WheelSurfPanelView> panelRef;

        TickHandler(WheelSurfPanelView panel) {
            panelRef = new WeakReference<>(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            WheelSurfPanelView panel = panelRef != null ? panelRef.get() : null;
            if (panel != null) {
                panel.advanceFocus();
            }
        }
    }

    /***
     * 自转线程
     */
    private static class SpinThread extends Thread {
        private WeakReference<WheelSurfPanelView> panelRef;
        private TickHandler tickHandler;
        private boolean running = true;

        SpinThread(WheelSurfPanelView panel, TickHandler tickHandler) {
            panelRef = new WeakReference<>(panel);
            this.tickHandler = tickHandler;
            running = true;
        }

        public boolean isRunning() {
            return running;
        }

        public void stopRunning() {
            running = false;
        }

        @Override
        public void run() {
            super.run();
            // Ends when the thread is stopped, when the view has been collected, or when the
            // thread itself sees the target after a sleep.
            while (running && panelRef != null) {
                WheelSurfPanelView panel = panelRef.get();
                if (panel == null) {
                    break;
                }
                try {
                    // The interval is read, and may grow, on this thread before each sleep.
                    Thread.sleep(panel.getTickInterval());
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop goes on to the next step.
                    e.printStackTrace();
                }
                if (panel.isAtTarget()) {
                    break;
                }
                if (tickHandler != null) {
                    tickHandler.sendEmptyMessage(0);
                }
            }
        }
    }
}
