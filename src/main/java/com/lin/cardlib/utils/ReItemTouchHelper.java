/*
 * Runs one card swipe at a time, as a RecyclerView decoration plus a touch listener. startSwipe
 * selects a holder. The touch listener records the finger's origin and turns moves into clamped
 * offsets dX and dY, which onDraw hands to the callback each frame. On release, select(null, …)
 * asks swipeIfNeeded for a direction and starts a ReleaseRecoverAnimation from the card's
 * translation, either off-screen or back to zero. When it ends, postDispatchSwipe reports onSwiped
 * once other animations are idle, and the view waits in pendingCleanup until it detaches. All
 * these paths share selected, the offsets, the velocity tracker and recoverAnimations.
 */
package com.lin.cardlib.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe handling for card stacks, after the support library's ItemTouchHelper: a swipe starts only
 * through startSwipe (called by the layout manager when the top card is touched), follows the
 * finger, and on release either flies the card out (and reports onSwiped) or brings it back. It
 * takes the support library's ItemTouchHelper.Callback, which draws the card.
 * ReleaseRecoverAnimation is the recover animation made in select() when the card is released.
 */
public class ReItemTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnChildAttachStateChangeListener {
    /**
     * The bit values equal the support library's ItemTouchHelper direction constants, so flags
     * returned by the callback can be masked with them directly.
     */
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    /**
     * The action state is SWIPE only while a card is selected; select(null, …) puts it back to
     * IDLE.
     */
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;

    /**
     * Views of swiped-out cards whose animation has ended; clearView runs for each of them when it
     * detaches from the RecyclerView.
     */
    final List<View> pendingCleanup = new ArrayList<>();
    /**
     * Animations still drawn each frame: running ones, plus finished ones marked overridden, which
     * stay until their holder is detached or selected again.
     */
    final List<RecoverAnimation> recoverAnimations = new ArrayList<>();
    final ItemTouchHelper.Callback callback;
    RecyclerView recyclerView;
    /**
     * The child moved to the end of the drawing order so it draws above the other cards; null
     * means the default order.
     */
    View overdrawChild;
    RecyclerView.ViewHolder selected;
    int actionState = ACTION_STATE_IDLE;
    /**
     * Absolute directions allowed for the selected card, read once in select and used by
     * updateDxDy and swipeIfNeeded.
     */
    int selectedFlags;
    /**
     * The origin is taken at ACTION_DOWN; dX and dY are the finger's offset from it after clamping
     * to the allowed directions.
     */
    float initialTouchX, initialTouchY, dX, dY;
    /**
     * -1 means no pointer is tracked, which makes onTouchEvent ignore moves and swipeIfNeeded skip
     * velocities.
     */
    int activePointerId = -1;
    VelocityTracker velocityTracker;
    private float minFlingVelocity, maxFlingVelocity;
    private final ItemTouchListener touchListener = new ItemTouchListener();

    public ReItemTouchHelper(ItemTouchHelper.Callback callback) {
        this.callback = callback;
    }

    /**
     * Reattaching to the same view does nothing. Otherwise the old view loses all three hooks
     * before the new one gets them, and null only detaches. Fling limits are read from the new
     * view's context.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeItemDecoration(this);
            this.recyclerView.removeOnItemTouchListener(touchListener);
            this.recyclerView.removeOnChildAttachStateChangeListener(this);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
            minFlingVelocity = vc.getScaledMinimumFlingVelocity();
            maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
            recyclerView.addItemDecoration(this);
            recyclerView.addOnItemTouchListener(touchListener);
            recyclerView.addOnChildAttachStateChangeListener(this);
        }
    }

    /**
     * Ignored unless the helper is attached, the holder's view is a direct child of this
     * RecyclerView and the callback allows some swipe direction. A fresh velocity tracker is made
     * and the offsets are reset, so the card starts from where it lies.
     */
    public void startSwipe(RecyclerView.ViewHolder viewHolder) {
        if (recyclerView == null || viewHolder.itemView.getParent() != recyclerView
                || swipeFlags(viewHolder) == 0) {
            return;
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        dX = dY = 0;
        select(viewHolder, ACTION_STATE_SWIPE);
    }

    /**
     * The one place where selection changes. Selecting the same holder in the same state does
     * nothing.
     */
    void select(RecyclerView.ViewHolder newSelected, int newActionState) {
        if (newSelected == selected && newActionState == actionState) {
            return;
        }
        int prevActionState = actionState;
        // Stops any animation still moving the newly selected holder and marks it ended, so its
        // end handler neither clears nor reports it.
        endRecoverAnimation(newSelected, true);
        actionState = newActionState;
        if (selected != null) {
            RecyclerView.ViewHolder prevSelected = selected;
            if (prevSelected.itemView.getParent() != null) {
                // The direction must be decided before the tracker is released, because
                // swipeIfNeeded reads its velocities.
                int swipeDir = swipeIfNeeded(prevSelected);
                releaseVelocityTracker();
                // The target is off-screen along the swipe axis, or the card's rest place when
                // swipeDir is 0. For dX = -150 on a 1080 px wide list, a LEFT swipe gives targetX
                // = -1080.
                float targetX = 0, targetY = 0;
                if (swipeDir == LEFT || swipeDir == RIGHT) {
                    targetX = Math.signum(dX) * recyclerView.getWidth();
                } else if (swipeDir == UP || swipeDir == DOWN) {
                    targetY = Math.signum(dY) * recyclerView.getHeight();
                }
                int animationType = swipeDir > 0 ? ItemTouchHelper.ANIMATION_TYPE_SWIPE_SUCCESS : ItemTouchHelper.ANIMATION_TYPE_SWIPE_CANCEL;
                // The animation starts from the translation the last frame left on the view, so
                // the card does not jump.
                float startX = prevSelected.itemView.getTranslationX();
                float startY = prevSelected.itemView.getTranslationY();
                RecoverAnimation animation = new ReleaseRecoverAnimation(this, prevSelected, animationType, prevActionState,
                        startX, startY, targetX, targetY, swipeDir, prevSelected);
                animation.setDuration(callback.getAnimationDuration(recyclerView, animationType, targetX - startX, targetY - startY));
                recoverAnimations.add(animation);
                animation.start();
            } else {
                // A card whose view has no parent is not animated; its drawing-order override and
                // view state are reset at once.
                removeChildDrawingOrderCallbackIfNecessary(prevSelected.itemView);
                callback.clearView(recyclerView, prevSelected);
            }
            selected = null;
        }
        if (newSelected != null) {
            selectedFlags = swipeFlags(newSelected);
            selected = newSelected;
            // Through drawingOrder, the new card is drawn last, above the cards behind it.
            overdrawChild = newSelected.itemView;
            recyclerView.setChildDrawingOrderCallback(this::drawingOrder);
        }
        // While a card is held, the parent may not intercept, so a scrolling parent cannot take
        // the gesture; on release the block is lifted.
        recyclerView.getParent().requestDisallowInterceptTouchEvent(selected != null);
        callback.onSelectedChanged(selected, actionState);
        recyclerView.invalidate();
    }

    /** The absolute swipe directions the callback allows for this card. */
    private int swipeFlags(RecyclerView.ViewHolder viewHolder) {
        // Bits 8 to 15 of the packed movement flags hold the swipe-state directions.
        // convertToAbsoluteDirection turns START and END into LEFT and RIGHT for the list's layout
        // direction.
        int flags = (callback.getMovementFlags(recyclerView, viewHolder) >> 8) & 0xFF;
        return callback.convertToAbsoluteDirection(flags, ViewCompat.getLayoutDirection(recyclerView));
    }

    /**
     * Moves overdrawChild to the last drawing slot and shifts the later children down one. With 4
     * children and overdrawChild at index 1, slots 0 to 3 draw children 0, 2, 3, 1. If the child
     * is no longer in the list, the order is left as it is.
     */
    private int drawingOrder(int childCount, int i) {
        int index = overdrawChild == null ? -1 : recyclerView.indexOfChild(overdrawChild);
        if (index < 0) {
            return i;
        }
        return i == childCount - 1 ? index : (i < index ? i : i + 1);
    }

    /**
     * Only the card that owns the override can remove it, so detaching any other card leaves the
     * drawing order alone.
     */
    void removeChildDrawingOrderCallbackIfNecessary(View view) {
        if (view == overdrawChild) {
            overdrawChild = null;
            recyclerView.setChildDrawingOrderCallback(null);
        }
    }

    /** The direction the released card leaves in, or 0 when it goes back. */
    private int swipeIfNeeded(RecyclerView.ViewHolder viewHolder) {
        // The axis with the larger offset decides the direction, and ties go horizontal: dX = 200,
        // dY = -50 gives RIGHT. A direction the callback forbids returns 0.
        int flags = selectedFlags;
        float xVel = 0, yVel = 0;
        if (velocityTracker != null && activePointerId > -1) {
            // Velocities are in pixels per second, capped by the callback's threshold derived from
            // the system maximum.
            velocityTracker.computeCurrentVelocity(1000, callback.getSwipeVelocityThreshold(maxFlingVelocity));
            xVel = velocityTracker.getXVelocity(activePointerId);
            yVel = velocityTracker.getYVelocity(activePointerId);
        }
        boolean horizontal = Math.abs(dX) >= Math.abs(dY);
        int dir = horizontal ? (dX > 0 ? RIGHT : LEFT) : (dY > 0 ? DOWN : UP);
        if ((flags & dir) == 0) {
            return 0;
        }
        float vel = horizontal ? xVel : yVel;
        int velDir = horizontal ? (vel > 0 ? RIGHT : LEFT) : (vel > 0 ? DOWN : UP);
        // A fling counts when it goes the same way as the offset, reaches the escape velocity and
        // is faster along the chosen axis than across it; then distance does not matter.
        if (velDir == dir && Math.abs(vel) >= callback.getSwipeEscapeVelocity(minFlingVelocity)
                && Math.abs(vel) > Math.abs(horizontal ? yVel : xVel)) {
            return dir;
        }
        // Otherwise distance decides. With a swipe threshold of 0.5 on a 1080 px wide list, the
        // card must be more than 540 px out.
        float threshold = (horizontal ? recyclerView.getWidth() : recyclerView.getHeight()) * callback.getSwipeThreshold(viewHolder);
        return Math.abs(horizontal ? dX : dY) > threshold ? dir : 0;
    }

    /** Reports the swipe once nothing else is animating, so the adapter change does not cut an animation. */
    void postDispatchSwipe(final RecoverAnimation anim, final int swipeDir) {
        // Runs on a later frame and reposts itself while the item animator or any recover
        // animation is still running. It gives up if the list is detached, the animation was ended
        // by reselection, or the holder has no adapter position.
        recyclerView.post(() -> {
            if (recyclerView != null && recyclerView.isAttachedToWindow() && !anim.ended
                    && anim.viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
                if ((animator == null || !animator.isRunning()) && !hasRunningRecoverAnim()) {
                    callback.onSwiped(anim.viewHolder, swipeDir);
                } else {
                    postDispatchSwipe(anim, swipeDir);
                }
            }
        });
    }

    /**
     * finished is set only in onAnimationEnd, so a started animation counts as running until then.
     */
    private boolean hasRunningRecoverAnim() {
        for (RecoverAnimation anim : recoverAnimations) {
            if (!anim.finished) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches from the newest animation and handles only the first match for the holder. override
     * is ORed into ended, so a detach (false) never clears an earlier reselection mark. Cancelling
     * lets the animator run its end handler before the entry is dropped.
     */
    private void endRecoverAnimation(RecyclerView.ViewHolder viewHolder, boolean override) {
        for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
            RecoverAnimation anim = recoverAnimations.get(i);
            if (anim.viewHolder == viewHolder) {
                anim.ended |= override;
                if (!anim.finished) {
                    anim.cancel();
                }
                recoverAnimations.remove(i);
                return;
            }
        }
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Each direction the card may not take pins that side at zero. With LEFT not allowed, a finger
     * 30 px left of the origin gives dX = 0 instead of -30.
     */
    void updateDxDy(MotionEvent ev, int pointerIndex) {
        dX = ev.getX(pointerIndex) - initialTouchX;
        dY = ev.getY(pointerIndex) - initialTouchY;
        if ((selectedFlags & LEFT) == 0) dX = Math.max(0, dX);
        if ((selectedFlags & RIGHT) == 0) dX = Math.min(0, dX);
        if ((selectedFlags & UP) == 0) dY = Math.max(0, dY);
        if ((selectedFlags & DOWN) == 0) dY = Math.min(0, dY);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Recover animations draw first, with isCurrentlyActive false, and their positions are
        // computed here from the animator's fraction. save and restoreToCount keep one card's
        // canvas changes from leaking to the next.
        for (RecoverAnimation anim : recoverAnimations) {
            anim.update();
            int count = c.save();
            callback.onChildDraw(c, parent, anim.viewHolder, anim.x, anim.y, anim.actionState, false);
            c.restoreToCount(count);
        }
        // The held card draws after them, with the live finger offsets.
        if (selected != null) {
            int count = c.save();
            callback.onChildDraw(c, parent, selected, dX, dY, actionState, true);
            c.restoreToCount(count);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (RecoverAnimation anim : recoverAnimations) {
            int count = c.save();
            callback.onChildDrawOver(c, parent, anim.viewHolder, anim.x, anim.y, anim.actionState, false);
            c.restoreToCount(count);
        }
        if (selected != null) {
            int count = c.save();
            callback.onChildDrawOver(c, parent, selected, dX, dY, actionState, true);
            c.restoreToCount(count);
        }
        // Finished animations leave the list unless overridden. Any animation still running asks
        // for another frame, because positions only change when the list redraws.
        boolean running = false;
        for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
            RecoverAnimation anim = recoverAnimations.get(i);
            if (anim.finished && !anim.overridden) {
                recoverAnimations.remove(i);
            } else if (!anim.finished) {
                running = true;
            }
        }
        if (running) {
            parent.invalidate();
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    /**
     * Detaching the held card releases it through select. For any other card, its animation is
     * ended without the reselection mark, and clearView runs if it was waiting in pendingCleanup.
     */
    @Override
    public void onChildViewDetachedFromWindow(View view) {
        removeChildDrawingOrderCallbackIfNecessary(view);
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        if (holder == null) {
            return;
        }
        if (selected != null && holder == selected) {
            select(null, ACTION_STATE_IDLE);
        } else {
            endRecoverAnimation(holder, false);
            if (pendingCleanup.remove(holder.itemView)) {
                callback.clearView(recyclerView, holder);
            }
        }
    }

    private class ItemTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * ACTION_DOWN stores the origin and pointer; UP or CANCEL releases any held card.
         * Returning true while a card is held routes the rest of the gesture to onTouchEvent.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                activePointerId = e.getPointerId(0);
                initialTouchX = e.getX();
                initialTouchY = e.getY();
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                activePointerId = -1;
                select(null, ACTION_STATE_IDLE);
            }
            if (velocityTracker != null) {
                velocityTracker.addMovement(e);
            }
            return selected != null;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every event feeds the tracker first, so release velocities include the last moves.
            if (velocityTracker != null) {
                velocityTracker.addMovement(e);
            }
            if (activePointerId == -1) {
                return;
            }
            int index = e.findPointerIndex(activePointerId);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moves only count while a card is held and the tracked pointer is still in
                    // the event.
                    if (index >= 0 && selected != null) {
                        updateDxDy(e, index);
                        recyclerView.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Clearing the tracker drops the velocities, so a cancelled gesture is judged
                    // by distance alone.
                    if (velocityTracker != null) {
                        velocityTracker.clear();
                    }
                    // fall through
                case MotionEvent.ACTION_UP:
                    select(null, ACTION_STATE_IDLE);
                    // The pointer is reset only after select, because swipeIfNeeded needs it to
                    // read velocities.
                    activePointerId = -1;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            // A child asking the list not to intercept ends the held swipe.
            if (disallowIntercept) {
                select(null, ACTION_STATE_IDLE);
            }
        }
    }

    /**
     * Moves a card from (startDx, startDy) to (targetX, targetY).
     * ended: cut short because its holder was selected again, so its end handler does nothing.
     * overridden: its end handler kept the view for cleanup after the swipe is reported.
     * finished: the animator has stopped.
     */
    class RecoverAnimation implements Animator.AnimatorListener {
        final RecyclerView.ViewHolder viewHolder;
        final int animationType;
        final int actionState;
        final float startDx, startDy, targetX, targetY;
        /**
         * Runs from 0 to 1. Only its fraction is used, and update turns that into x and y while
         * drawing.
         */
        private final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        private float fraction;
        /**
         * The card's current offsets, read by onDraw and onDrawOver after update has run.
         */
        float x, y;
        boolean ended;
        boolean overridden;
        boolean finished;

        RecoverAnimation(RecyclerView.ViewHolder viewHolder, int animationType, int actionState, float startDx, float startDy, float targetX, float targetY) {
            this.viewHolder = viewHolder;
            this.animationType = animationType;
            this.actionState = actionState;
            this.startDx = startDx;
            this.startDy = startDy;
            this.targetX = targetX;
            this.targetY = targetY;
            valueAnimator.addUpdateListener(animation -> fraction = animation.getAnimatedFraction());
            valueAnimator.setTarget(viewHolder.itemView);
            valueAnimator.addListener(this);
        }

        void setDuration(long duration) {
            valueAnimator.setDuration(duration);
        }

        void start() {
            // The holder may not be recycled while it moves; onAnimationEnd lifts this once.
            viewHolder.setIsRecyclable(false);
            valueAnimator.start();
        }

        void cancel() {
            valueAnimator.cancel();
        }

        void update() {
            // Linear blend: startDx 200, targetX 1080 and fraction 0.5 give x = 640.
            x = startDx + (targetX - startDx) * fraction;
            y = startDy + (targetY - startDy) * fraction;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The guard keeps a second end call from touching recyclability again.
            if (!finished) {
                viewHolder.setIsRecyclable(true);
            }
            finished = true;
            // Snaps to the target, so the last frame draws the card exactly there.
            fraction = 1f;
            update();
            if (recyclerView != null) {
                recyclerView.invalidate();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // ValueAnimator calls onAnimationEnd after a cancel, so setting the fraction here
            // makes a cancelled card also finish at its target.
            fraction = 1f;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
