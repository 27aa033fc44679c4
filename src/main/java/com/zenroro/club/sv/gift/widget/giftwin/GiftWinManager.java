/*
 * Routes gift-win notices to two banner frames. Type 1 gifts are shown in the frame given index 0,
 * and type 2 gifts in the frame given index 1; queued gifts wait in queueOne and queueTwo
 * respectively. bindFrames must run before any gift is added, because it sets the indices, hides
 * both frames and registers this manager as their listener. A gift arriving while both queues are
 * empty goes into queueOne and straight to showNext; otherwise it is queued on a background
 * thread. When a frame's hide timer fires, the frame slides out, and once that ends showNext takes
 * the next gift, pushing it back to the front of its queue if its frame is still busy.
 */
package com.zenroro.club.sv.gift.widget.giftwin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;

import com.zenroro.club.sv.gift.utils.ThreadHelper;

import java.util.Deque;
import java.util.LinkedList;

public class GiftWinManager implements GiftWinFrameLayout.GiftAnimationListener {


    private GiftWinFrameLayout firstFrame;
    private GiftWinFrameLayout secondFrame;

    /**
     * Deques are used so that a gift whose frame is busy can go back to the front with offerFirst.
     */
    private Deque<GiftWinInfo> queueOne = new LinkedList<>();
    private Deque<GiftWinInfo> queueTwo = new LinkedList<>();

    /**
     * The context argument is not stored.
     */
    public GiftWinManager(Context context) {
    }

    public void bindFrames(GiftWinFrameLayout firstFrame, GiftWinFrameLayout secondFrame) {
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;

        // mark the index position
        this.firstFrame.setIndex(0);
        this.secondFrame.setIndex(1);

        // before the animation begin
        // hide the two frames
        this.firstFrame.fadeOut();
        this.secondFrame.fadeOut();

        // set the listener
        this.firstFrame.setGiftAnimationListener(this);
        this.secondFrame.setGiftAnimationListener(this);
    }

    /**
     * 添加一个连送礼物到礼物连送队列
     */
    public void addGift(GiftWinInfo info) {
        // Always passes isContiguous as false, so gifts added here skip the in-place count update
        // and are queued.
        this.dispatchGift(info, false);
    }

    /**
     * For a contiguous gift that the matching frame is already showing, only update
     * its count and send time; otherwise queue the gift.
     */
    private void dispatchGift(GiftWinInfo info, boolean isContiguous) {
        if (queueOne == null) {
            return;
        }
        if (isContiguous) {
            if (info.getType() == 1) {
                // A match requires a frame that is currently showing, with the same gift id and
                // sender id. Count and send time then overwrite the bound GiftWinInfo, and nothing
                // new is queued.
                if (firstFrame.isShowing() && firstFrame.getCurrentGiftId().equals(info.getGiftId()) && firstFrame.getCurrentSendUserId().equals(info.getSenderId())) {
                    firstFrame.setGiftCount(info.getCount());
                    firstFrame.setSendGiftTime(info.getSendTime());
                    return;
                }
            } else if (info.getType() == 2) {
                if (secondFrame.isShowing() && secondFrame.getCurrentGiftId().equals(info.getGiftId()) && secondFrame.getCurrentSendUserId().equals(info.getSenderId())) {
                    secondFrame.setGiftCount(info.getCount());
                    secondFrame.setSendGiftTime(info.getSendTime());
                    return;
                }
            }
        }
        queueGift(info, isContiguous);
    }

    private synchronized void queueGift(final GiftWinInfo info, final boolean isContiguous) {
        // Fast path, run under the manager's monitor. The gift goes into queueOne whatever its
        // type, and showNext later routes it by type.
        if (queueOne != null && queueTwo != null && queueOne.size() == 0 && queueTwo.size() == 0) {
            queueOne.add(info);
            showNext();
            return;
        }
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Takes the same monitor as showNext and clearAll, so the background change to the
                // queues is serialized with them.
                synchronized (GiftWinManager.this) {
                // A contiguous gift is added to queueOne only if no queued entry there has the
                // same gift id and sender id; its type is not checked and queueTwo is not
                // searched.
                if (isContiguous) {
                    boolean isGiftExists = false;
                    for (GiftWinInfo gift : queueOne) {
                        if (gift.getGiftId().equals(info.getGiftId()) && gift.getSenderId().equals(info.getSenderId())) {
                            isGiftExists = true;
                            break;
                        }
                    }
                    if (!isGiftExists) {
                        queueOne.add(info);
                    }
                    return;
                }


                // A gift of any other type is dropped.
                if (info.getType() == 1) {
                    queueOne.add(info);
                } else if (info.getType() == 2) {
                    queueTwo.add(info);
                }
                }
            }
        });

    }

    /**
     * get the first gift and the draw the gift animation
     */
    public synchronized void showNext() {
        if (isQueueEmpty()) {
            return;
        }
        // pollNext drains queueOne before queueTwo. While queueOne holds a gift for a busy frame
        // 0, that gift is put back and queueTwo is not examined on this call.
        GiftWinInfo info = pollNext();
        if (info != null) {
            if (info.getType() == 1) {
                if (!firstFrame.isShowing() && firstFrame.isAvailable()) {
                    // bindGift 返回true才会执行animation
                    if (firstFrame.bindGift(info)) {
                        firstFrame.slideIn();
                    }
                } else {
                    // Putting the gift back at the front keeps its place; it is retried when a
                    // frame finishes sliding out.
                    queueOne.offerFirst(info);
                }
            } else if (info.getType() == 2) {
                if (!secondFrame.isShowing() && secondFrame.isAvailable()) {
                    if (secondFrame.bindGift(info)) {
                        secondFrame.slideIn();
                    }
                } else {
                    queueTwo.offerFirst(info);
                }
            }
        }
    }

    private GiftWinInfo pollNext() {
        if (queueOne.size() > 0) {
            return queueOne.pollFirst();
        } else if (queueTwo.size() > 0) {
            return queueTwo.pollFirst();
        }
        // Reached only when both queues are empty.
        return null;
    }


    @Override
    public void onAnimationFinished(int index) {
        // The index comes from the frame's setIndex value; any index other than 0 or 1 is ignored.
        if (index == 0) {
            hideFrame(firstFrame, index);
        } else if (index == 1) {
            hideFrame(secondFrame, index);
        }
    }

    /**
     * hide the frame layout that the gift animation play finished
     *
     * @param targetFrame the frame that play the gift animation finished
     */
    private void hideFrame(final GiftWinFrameLayout targetFrame, final int index) {
        // showing is cleared now, but available stays false until the slide-out ends, so showNext
        // cannot bind this frame in the meantime.
        targetFrame.setCurrentShowStatus(false);
        AnimatorSet set = targetFrame.slideOut();
        if (set != null) {
            // 消除第一个连送动画，并且让第二个连送礼物动画进入
            set.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Frees the frame and immediately tries the next queued gift; this is how
                    // waiting gifts advance.
                    targetFrame.setAvailable(true);
                    showNext();
                }
            });
        }
    }

    public synchronized void clearAll() {
        // Only queueOne is cleared here.
        if (queueOne != null)
            queueOne.clear();

        if (firstFrame != null) {
            firstFrame.cancelTimer();
            // Releasing the handler cannot be undone: afterward the frame's scheduleHide posts
            // nothing, so the frame never reports finishing through its hide runnable.
            firstFrame.releaseHandler();
        }

        if (secondFrame != null) {
            secondFrame.cancelTimer();
            secondFrame.releaseHandler();
        }
    }

    public synchronized boolean isQueueEmpty() {
        // queueOne being null counts as empty; otherwise both queues must have no entries.
        return queueOne == null || (queueOne.size() == 0 && queueTwo.size() == 0);
    }


}
