/*
 * Robolectric tests open the gift history screen against a test server started in setUp and
 * stopped in tearDown, after writing gifts straight into its store with RankArea.recordGift. The
 * rows are then found by their text on the received and sent pages of the pager, switching pages
 * with the send tab. Users named "fan" and "idol" give and receive alongside the user named "me",
 * so each page should name only the other party. The tall phone screen set in @Config gives real
 * sizes, so row heights, text positions and scrolling to the end can be measured.
 */
package com.zenroro.club.sv.settings.activity;

import static com.zenroro.club.sv.sweetcircle.AppTestSupport.*;
import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.settings.fragment.MyGetGiftFragment;
import com.zenroro.club.sv.settings.fragment.MySendGiftFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import appserver.ApiServer;
import appserver.ApiStore;
import appserver.RankArea;

/** GIFT-8: the received page lists who sent me what and when, the sent page whom I gave what. */
@RunWith(RobolectricTestRunner.class)
public class MyGiftTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void receivedAndSentPages() {
        ApiStore.User fan = user(server, "fan", 1, false);
        ApiStore.User idol = user(server, "idol", 2, false);
        ApiStore.User me = user(server, "me", 2, true);
        String today = java.time.LocalDate.now().toString(); // before the app's first answer sets its zone (JsonResponseHandler)
        // Gifts go from fan to me and from me to idol, so each page has exactly one other party to
        // show.
        RankArea.recordGift(server.store, fan, me, 1, "玫瑰", 5, 5);
        RankArea.recordGift(server.store, me, idol, 2, "棒棒糖", 2, 20);

        MyGiftActivity a = Robolectric.buildActivity(MyGiftActivity.class).setup().visible().get();
        View got = null, sent = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyGetGiftFragment) got = f.getView();
            if (f instanceof MySendGiftFragment) sent = f.getView();
        }
        View g = got, s = sent;
        assertNotNull(g);
        waitFor(() -> findText(g, "玫瑰x5") != null && findText(g, "fan") != null);
        // idol only received from me, so the received page must not name idol.
        assertNull(findText(g, "idol"));
        // the time as a date, not epoch seconds
        assertNotNull(findText(g, today));
        // once the row's gift picture has loaded, the row stays small: two fit on the phone's screen
        View row = (View) findText(g, "玫瑰x5").getParent();
        ImageView img = row.findViewById(com.shenyu.club.R.id.my_gift_item_img);
        // Waits for the picture and for layout to settle, since the row's height is final only
        // then.
        waitFor(() -> img.getDrawable() != null && !row.isLayoutRequested());
        // Two rows must fit within the screen's height.
        assertTrue(row.getHeight() * 2 < a.getWindow().getDecorView().getHeight());
        // The send tab brings up the sent page, which must name idol and the gift given.
        a.findViewById(com.shenyu.club.R.id.my_gift_send).performClick();
        waitFor(() -> s != null && findText(s, "棒棒糖x2") != null && findText(s, "idol") != null);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void emptyPagesShowTheirWordsInThePage() {
        user(server, "me", 2, true);
        MyGiftActivity a = Robolectric.buildActivity(MyGiftActivity.class).setup().visible().get();
        float dp = a.getResources().getDisplayMetrics().density;
        View pager = a.findViewById(com.shenyu.club.R.id.my_gift_list_viewpager);
        // page holds the pager's screen position, at that of the words being checked.
        int[] page = new int[2], at = new int[2];
        pager.getLocationOnScreen(page);
        for (String words : new String[] {"还没有收到过礼物", "还没有送出过礼物"}) {
            if (words.contains("送出")) a.findViewById(com.shenyu.club.R.id.my_gift_send).performClick();
            // Waits for layout as well, so the positions read next are final.
            waitFor(() -> findText(pager, words) != null && !pager.isLayoutRequested());
            View t = findText(pager, words);
            t.getLocationOnScreen(at);
            // inside the page, well above the screen's bottom edge (it stood at 751-780 dp)
            assertTrue(t.getHeight() > 0 && at[1] >= page[1] && at[1] + t.getHeight() <= page[1] + pager.getHeight());
            // The words must end above 700 dp on a screen 780 dp tall.
            assertTrue(words + " ends at " + (at[1] + t.getHeight()) / dp + " dp", (at[1] + t.getHeight()) / dp < 700);
        }
    }

    /** Scrolled to its end, each page loads the next twenty gifts, and its loading dialog goes away again. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void scrollingToTheEndLoadsTheNextPage() {
        ApiStore.User fan = user(server, "fan", 1, false);
        ApiStore.User me = user(server, "me", 2, true);
        // 25 gifts each way make a first page of 20 and a second of 5 on both pages.
        for (int i = 0; i < 25; i++) {
            RankArea.recordGift(server.store, fan, me, 1, "玫瑰", 1, 1);
            RankArea.recordGift(server.store, me, fan, 2, "棒棒糖", 1, 10);
        }
        MyGiftActivity a = Robolectric.buildActivity(MyGiftActivity.class).setup().visible().get();
        int pages = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Glide adds its own headless fragment once a row loads its picture
            if (!(f instanceof MyGetGiftFragment) && !(f instanceof MySendGiftFragment)) continue;
            pages++;
            // The sent page is shown before its list is used.
            if (f instanceof MySendGiftFragment) a.findViewById(com.shenyu.club.R.id.my_gift_send).performClick();
            PullToRefreshListView pull = f.getView().findViewById(com.shenyu.club.R.id.my_gift_list);
            ListView list = pull.getRefreshableView();
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
            // the first page leaves scroll loading off until a pull-down refresh turns it on
            pull.doPullRefreshing(false, 0);
            // The refresh must end before scrolling, or the scroll to the end would meet a refresh
            // still running.
            waitFor(() -> !pull.isPullRefreshing());
            list.setSelection(19);
            waitFor(() -> list.getLastVisiblePosition() == 19);
            // Selecting row 19 and then reporting an idle scroll is how the list is told it has
            // reached its end.
            pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // 20 + 5 = 25, so the next page was loaded.
            waitFor(() -> list.getAdapter().getCount() == 25);
            settle();
            // The latest dialog must be closed once the rows are in.
            assertFalse(f.getClass().getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
        }
        // Other fragments are skipped, so exactly the two gift pages must have been checked.
        assertEquals(2, pages);
    }
}
