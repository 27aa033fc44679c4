/*
 * Finishes a released card: a returned card is cleared at once, while a swiped card waits in
 * pendingCleanup and its swipe is reported through postDispatchSwipe.
 */
package com.lin.cardlib.utils;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;

/**
 * Finish handler for a recover animation. It records the swipe direction and holder so the view
 * can be cleaned up once the animation settles.
 */
class ReleaseRecoverAnimation extends ReItemTouchHelper.RecoverAnimation {
   final ReItemTouchHelper helper;
   final int swipeDir;
   final RecyclerView.ViewHolder viewHolder;

   ReleaseRecoverAnimation(ReItemTouchHelper helper, RecyclerView.ViewHolder target, int animationType, int actionState, float startX, float startY, float targetX, float targetY, int swipeDir, RecyclerView.ViewHolder viewHolder) {
      // helper.super ties this inner RecoverAnimation to the given helper, whose recyclerView the
      // base end handler redraws.
      helper.super(target, animationType, actionState, startX, startY, targetX, targetY);
      this.helper = helper;
      this.swipeDir = swipeDir;
      this.viewHolder = viewHolder;
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      // The base handler runs first, so finished is set and the card sits at its target,
      // recyclable again, before cleanup starts.
      super.onAnimationEnd(animator);
      // Cleanup runs only while the animation is not flagged as ended.
      if (!this.ended) {
         // A direction of zero or less means no swipe completed, so the view is reset at once.
         // Otherwise the view is kept for later cleanup and the swipe is dispatched.
         if (this.swipeDir <= 0) {
            this.helper.callback.clearView(this.helper.recyclerView, this.viewHolder);
         } else {
            // The view stays listed until it detaches, when the helper calls clearView for it.
            this.helper.pendingCleanup.add(this.viewHolder.itemView);
            // Marks this animation as handled so the view is not also cleared here.
            this.overridden = true;
            if (this.swipeDir > 0) {
               this.helper.postDispatchSwipe(this, this.swipeDir);
            }
         }

         // Only the view currently drawn on top needs its drawing-order override removed.
         if (this.helper.overdrawChild == this.viewHolder.itemView) {
            this.helper.removeChildDrawingOrderCallbackIfNecessary(this.viewHolder.itemView);
         }

      }
   }
}
