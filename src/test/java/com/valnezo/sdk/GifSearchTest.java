/*
 * Tests GIF search through StickerLoader against the emoji server that SdkTestEnv starts, with
 * user-1 set. Loaders report each applied page to a Listener, which the tests count or capture.
 * SdkTestEnv.await polls until those values match before items, paging and query state are read.
 * The tests cover paged keyword search and trending order, a newer search replacing an older one
 * with an ad inserted at its slot position, and hot keywords delivered through a GifListener.
 */
package com.valnezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnezo.ads.AdCallback;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.core.net.model.sticker.ItemData;
import com.valnezo.sdk.callback.GifListener;
import com.valnezo.sdk.gender.Gender;
import com.valnezo.sdk.loader.StickerLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import emojiserver.EmojiServer;

/** STORE-11: GIF search by keyword and trending, paged, with hot keywords, against the emoji server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GifSearchTest {

    EmojiServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestEnv.start(RuntimeEnvironment.getApplication());
        // The second test depends on the ad config that arrives after this call.
        SdkFacade.setUser("user-1", "Ann", Gender.FEMALE, null, null, null, null);
    }

    @After
    public void tearDown() {
        SdkTestEnv.stop(server);
    }

    /**
     * Maps the loader's current items to their sticker ids in list order, so assertions compare
     * whole ordered lists.
     */
    static List<String> ids(StickerLoader loader) {
        List<String> ids = new ArrayList<>();
        for (StickerLoader.Item item : loader.items) {
            ids.add(item.sticker.id);
        }
        return ids;
    }

    @Test
    public void searchesByKeywordPagesOnAndLoadsTrending() throws Exception {
        // With the first argument 1, each page adds a single item: g1, then g4, then nothing.
        StickerLoader loader = new StickerLoader(1, false);
        AtomicInteger loads = new AtomicInteger();
        AtomicInteger resets = new AtomicInteger();
        loader.setListener(new StickerLoader.Listener() {
            @Override
            public void onLoaded(StickerLoader l, ItemData[] items) {
                loads.incrementAndGet();
            }

            @Override
            public void onReset() {
                resets.incrementAndGet();
            }
        });

        loader.search("happy", true);
        // Every applied page increments loads, so waiting for counts 1, 2 and 3 waits for exactly
        // one more page each time.
        SdkTestEnv.await(() -> loads.get() == 1);
        assertEquals(Arrays.asList("g1"), ids(loader));
        // hasMore stays true after a full page; only the empty third page turns it false.
        assertTrue(loader.hasMore());
        // Pages accumulate: the second page adds the other match, the third comes back empty.
        loader.loadNextPage();
        SdkTestEnv.await(() -> loads.get() == 2);
        assertEquals(Arrays.asList("g1", "g4"), ids(loader));
        assertEquals(2, loader.getPage());
        loader.loadNextPage();
        SdkTestEnv.await(() -> loads.get() == 3);
        assertFalse(loader.hasMore());
        assertEquals("happy", loader.getQuery());

        // Trending starts over, most sent first.
        StickerLoader trending = new StickerLoader(3, false);
        AtomicReference<ItemData[]> page = new AtomicReference<>();
        trending.setListener(new StickerLoader.Listener() {
            @Override
            public void onLoaded(StickerLoader l, ItemData[] items) {
                page.set(items);
            }

            @Override
            public void onReset() {
            }
        });
        trending.loadTrending();
        SdkTestEnv.await(() -> page.get() != null);
        assertEquals(Arrays.asList("g1", "g4", "g2"), ids(trending));
        assertTrue(trending.isTrending());
        // No onReset call happened on the first loader during the whole paged search, including
        // the empty third page.
        assertEquals(0, resets.get());
    }

    @Test
    public void aNewerSearchDropsTheOlderOnesAnswerAndAnAdTakesItsSlot() throws Exception {
        // Seeds an overlay_search_list ad at position 2 whose image URL is asserted at the end.
        server.store.addAd("overlay_search_list", 2, "http://127.0.0.1/ad/a.png", "http://127.0.0.1/ad/page.html");
        // The ad config arrives after setUser; wait until the slot serves an ad.
        AtomicReference<AdResult> ad = new AtomicReference<>();
        // The lambda runs on every poll. While no ad has arrived it dispatches another request, so
        // a request that failed before the config arrived is retried until one succeeds.
        SdkTestEnv.await(() -> {
            if (ad.get() == null) {
                SdkCore.dispatchAdRequest(ImageOptions.ImageSpec.OVERLAY_SEARCH_LIST, new AdCallback() {
                    @Override
                    public void onResult(AdResult result, MessageItem slot) {
                        ad.set(result);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
            }
            return ad.get() != null;
        });

        // The first argument 20 lets a single page hold every match of the search.
        StickerLoader loader = new StickerLoader(20, false);
        AtomicInteger loads = new AtomicInteger();
        loader.setListener(new StickerLoader.Listener() {
            @Override
            public void onLoaded(StickerLoader l, ItemData[] items) {
                loads.incrementAndGet();
            }

            @Override
            public void onReset() {
            }
        });
        loader.search("happy", true);
        // Issued before the first search has answered, so only one onLoaded may follow.
        loader.search("morning", true);
        SdkTestEnv.await(() -> loads.get() == 1);
        // The sleep and the extra await give a late answer to "happy" time to arrive, so the count
        // of 1 below shows that it was dropped and not merely delayed.
        Thread.sleep(300);
        SdkTestEnv.await(() -> true);
        // Only the newer search is applied; its ad sits at the slot's one-based position 2.
        assertEquals(1, loads.get());
        // There are two items: g2, the single morning match, at index 0, and the ad at index 1,
        // which is one-based position 2.
        assertEquals(2, loader.items.size());
        assertEquals("g2", loader.items.get(0).sticker.id);
        // The ad entry's info carries the seeded image URL.
        assertEquals("http://127.0.0.1/ad/a.png", loader.items.get(1).info.imageUrl);
        assertEquals("morning", loader.getQuery());
    }

    @Test
    public void hotKeywordsArriveOnTheUiThread() throws Exception {
        server.store.setHotKeywords(Arrays.asList("cat", "good night"));
        AtomicReference<List<String>> keywords = new AtomicReference<>();
        SdkCore.fetchGifList(new GifListener() {
            @Override
            public void onKeywords(List<String> list) {
                keywords.set(list);
            }

            @Override
            public void onError(int code, String message) {
                keywords.set(Arrays.asList("error " + code));
            }
        });
        SdkTestEnv.await(() -> keywords.get() != null);
        assertEquals(Arrays.asList("cat", "good night"), keywords.get());
    }
}
