/*
 * Drives a card stack through one full swipe under Robolectric, using a four-item adapter,
 * MyCardLayoutManager and ReItemTouchHelper wired to a CardItemTouchHelperCallback over the same
 * item list. Synthetic touch events drag the top card right, and a draw pass applies the drag to
 * the view. The looper is then idled until the callback reports the swipe, after which the swiped
 * item must be gone from the list.
 */
package com.lin.cardlib.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lin.cardlib.CardSetting;
import com.zenroro.club.sv.base.ui.view.cardswipelayout.CardItemTouchHelperCallback;
import com.zenroro.club.sv.base.ui.view.cardswipelayout.CardSwipeCallback;
import com.zenroro.club.sv.base.ui.view.cardswipelayout.MyCardLayoutManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReItemTouchHelperTest {
    @Test
    public void topCardFollowsTheFingerAndIsSwipedOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View card = new View(parent.getContext());
                card.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(card) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        // The callback gets the same list the adapter counts, so the swiped item's removal there
        // also shrinks getItemCount.
        CardItemTouchHelperCallback<String> callback = new CardItemTouchHelperCallback<>(adapter, items);
        final List<String> swiped = new ArrayList<>();
        final int[] direction = {0};
        callback.setListener(new CardSwipeCallback<String>() {
            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int dir) {
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, String m, int dir) {
                swiped.add(m);
                direction[0] = dir;
            }

            @Override
            public void onEmpty() {
            }
        });
        ReItemTouchHelper helper = new ReItemTouchHelper(callback);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new MyCardLayoutManager(helper, new CardSetting()));
        recyclerView.setAdapter(adapter);
        helper.attachToRecyclerView(recyclerView);
        activity.setContentView(recyclerView);
        // Idling the main looper runs the pending layout, so the cards exist before the children
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();

        // Four items but three children: only three cards are laid out, and the first item's card
        // is added last, so it is child 2 and on top.
        assertEquals(3, recyclerView.getChildCount());
        View top = recyclerView.getChildAt(2);
        // The finger starts at the card's centre, 50 px into the 100 px card, and ends 80% of the
        // list's width to the right.
        float x = top.getLeft() + 50, y = top.getTop() + 50, move = recyclerView.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + 10, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x + move, y, 0));
        // ItemTouchHelper moves the dragged view while the list draws, so translation and rotation
        // are set only after this draw.
        recyclerView.draw(new Canvas(Bitmap.createBitmap(recyclerView.getWidth(), recyclerView.getHeight(), Bitmap.Config.ARGB_8888)));
        // The card follows the whole move since the down event, and at this distance it is tilted
        // by 15 degrees.
        assertEquals(move, top.getTranslationX(), 0.01f);
        assertEquals(15f, top.getRotation(), 0.01f);

        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + move, y, 0));
        // The swipe-out finishes on the main looper; idling 100 ms at a time for up to 20 rounds
        // gives it up to 2 s before the checks.
        for (int i = 0; i < 20 && swiped.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Arrays.asList("a"), swiped);
        assertEquals(ItemTouchHelper.RIGHT, direction[0]);
        assertEquals(Arrays.asList("b", "c", "d"), items);
    }
}
