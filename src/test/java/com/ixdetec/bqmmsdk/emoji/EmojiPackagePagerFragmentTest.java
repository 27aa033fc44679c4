/*
 * Drives the keyboard's tab pager against a local emoji server. Two packages to download and a
 * recommendation ad are fed to the tab adapter, the pager is attached inside an activity, and the
 * first tab's fragment is inspected once it exists. The test then clicks download on the second
 * package's page. It follows that package's state from "0" through "2" to "1" while the store
 * records it. setUp starts the server and empties the saved packages, and tearDown stops the
 * server.
 */
package com.ixdetec.bqmmsdk.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.adapter.TabPagerAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.event.EmojiPackageStore;
import com.ixdetec.bqmmsdk.ui.keyboard.TabStrip;
import com.ixdetec.bqmmsdk.ui.widget.EmojiCellView;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.model.data.TabItem;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.sdk.SdkTestEnv;
import com.valnezo.store.StoreTestEnv;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import emojiserver.EmojiServer;

/** BQMM-1: the keyboard's first tab pages through the packages to download, an ad cell among them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmojiPackagePagerFragmentTest {
    /**
     * Started again for each test in setUp. The ad image URL below points at it.
     */
    EmojiServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreTestEnv.start(RuntimeEnvironment.getApplication());
        EmojiPackageStore.getInstance().saveSortedPackages(new ArrayList<EmojiPackage>());
    }

    @After
    public void tearDown() {
        SdkTestEnv.stop(server);
    }

    /**
     * Builds a package in download state "0", the state the test treats as not yet downloaded.
     */
    static EmojiPackage pkg(String guid, String name) {
        EmojiPackage p = new EmojiPackage();
        p.setGuid(guid);
        p.setName(name);
        p.setDownstate("0");
        return p;
    }

    /**
     * Each page view carries a tag that maps view names to ids, so lookup goes through that map.
     * The name must be a key of the map.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View page, String name) {
        return page.findViewById(((Map<String, Integer>) page.getTag()).get(name));
    }

    @Test
    public void pagesThroughThePackagesWithTheAdCellAndDownloadsOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabStrip strip = new TabStrip(activity);
        TabPagerAdapter tabs = new TabPagerAdapter(activity.getSupportFragmentManager(), 1, activity,
                new ArrayList<TabItem>(), new ArrayList<TabItem>(), new ArrayList<TabItem>(), strip);
        tabs.setExtraPackages(Arrays.asList(pkg("p1", "Happy Cats"), pkg("p2", "Busy Dogs")));
        tabs.updateEmojiTab(null, null);
        // The recommendation ad at the slot's one-based position 2 also brings the first tab.
        tabs.updateRecommendTab(new MessageItem(new JSONObject().put("position", 2)),
                new AdResult(server.url() + "/img/p3.png", null, null, null));
        tabs.updateCollectionTab(null, null);
        tabs.setPackages(new ArrayList<EmojiPackage>());
        ViewPager tabPager = new ViewPager(activity);
        // Fragment pages are added into the pager by its view id, so it needs a unique one.
        tabPager.setId(View.generateViewId());
        LinearLayout keyboard = new LinearLayout(activity);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.addView(strip);
        // Width -1 (match parent), height 0 with weight 1, so the pager fills the space below the
        // strip.
        keyboard.addView(tabPager, new LinearLayout.LayoutParams(-1, 0, 1));
        activity.setContentView(keyboard);
        tabPager.setAdapter(tabs);
        strip.setViewPager(tabPager);
        // The first tab's fragment is attached after the adapter is set, not during the call, so
        // the test waits until one exists.
        StoreTestEnv.await(10, () -> !activity.getSupportFragmentManager().getFragments().isEmpty());

        EmojiPackagePagerFragment page = (EmojiPackagePagerFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Three pages: Happy Cats, then the ad cell at one-based position 2, then Busy Dogs. The
        // ad therefore shifts the second package's page to index 2.
        assertEquals(3, page.pageViews.size());
        assertEquals("Happy Cats", ((TextView) find(page.pageViews.get(0), "recommendTextViewName")).getText().toString());
        assertTrue(page.pageViews.get(1) instanceof EmojiCellView);
        assertEquals("Busy Dogs", ((TextView) find(page.pageViews.get(2), "recommendTextViewName")).getText().toString());

        // The package is looked up on the store server, its images are fetched, and its page shows it as done.
        View button = find(page.pageViews.get(2), "recommendButtonDownLoad");
        // performClick returns true only when a click listener ran.
        assertTrue(button.performClick());
        // Busy Dogs is at index 1 in packages but at index 2 in pageViews, because the ad cell is
        // a page but not a package. Its state is already "2" when the click returns, before any
        // download completes.
        assertEquals("2", page.packages.get(1).getDownstate());
        StoreTestEnv.await(20, () -> "1".equals(page.packages.get(1).getDownstate()));
        assertFalse(button.isEnabled());
        // The untouched package stays at "0", and p2 is the first package the store lists as
        // downloaded.
        assertEquals("0", page.packages.get(0).getDownstate());
        assertEquals("p2", EmojiPackageStore.getInstance().getDownloadedPackages().get(0).getGuid());
    }
}
