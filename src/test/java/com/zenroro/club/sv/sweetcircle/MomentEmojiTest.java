/*
 * Exercises the emoji-store SDK inside the app. setUp registers the app's key pair and a banner ad
 * on the emoji server, runs StartActivity once so the SDKs start, then logs a user in with 1000
 * coins. openCommentKeyboard walks from the feed to one moment's comment screen and opens the
 * emoji keyboard, and two tests build on that path. The SDK's widgets expose inner view ids
 * through a Map tag, which tagged looks up by name. Waiting uses ScreenTestSupport.await, with
 * explicit looper idling where the app's clock itself must move on.
 */
package com.zenroro.club.sv.sweetcircle;

import static com.zenroro.club.sv.common.ScreenTestSupport.await;
import static com.zenroro.club.sv.common.ScreenTestSupport.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.shenyu.club.R;
import com.valnezo.net.WhitelistManager;
import com.valnezo.sdk.activity.DTWebViewActivity;
import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.store.StoreFacade;
import com.valnezo.store.activity.DTStorePackageListActivity;
import com.valnezo.store.callback.ResultCallback;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.zenroro.club.sv.bean.http.SweetCircleDetailResponse;
import com.zenroro.club.sv.common.ScreenTestSupport;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.login.auth.AppIdConfig;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleCommentActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleListActivity;
import com.zenroro.club.sv.start.activity.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import appserver.ApiStore;

/** STORE-1, STORE-8, STORE-12: the emoji SDK's user from a login, the keyboard on a moment comment and its shop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MomentEmojiTest {
    /**
     * Holds the servers and login helpers for one test; a new one is made in setUp and stopped in
     * tearDown.
     */
    private ScreenTestSupport t;
    private ApiStore.User me;

    @Before
    public void setUp() throws Exception {
        t = ScreenTestSupport.start();
        // The same key pair the app's SDK sends, so the emoji server recognises the app.
        t.emoji.store.registerApp(AppIdConfig.getSecretKey(), AppIdConfig.getApiKey());
        // A banner in the "store_banner" slot whose image and page both live on the emoji server;
        // shopBannerAdTapOpensItsPage checks that page's URL.
        t.emoji.store.addAd("store_banner", 1, t.emoji.url() + "/img/ad.png", t.emoji.url() + "/ad/page.html");
        // the app's start (not logged in) starts the SDKs, then the login screen logs in
        Robolectric.buildActivity(StartActivity.class).setup();
        // Coins are set on the store's account after login, so the shop sees a balance of 1000.
        me = t.login("13900000001");
        me.coins = 1000;
    }

    @After
    public void tearDown() {
        t.stop();
    }

    @Test
    public void loginSetsTheSdkUserSoTheWhitelistSyncs() {
        // Built with the app's secret key; each time await evaluates the condition, another
        // checkWord is sent, and the test passes once a callback has reported true.
        WhitelistManager whitelist = new WhitelistManager(AppIdConfig.getSecretKey());
        AtomicReference<Boolean> known = new AtomicReference<>(false);
        await(() -> {
            whitelist.checkWord("hello", known::set);
            return known.get();
        });
    }

    /** The feed, a poster's moment, its comment screen and the emoji button: the keyboard with its tabs loaded. */
    private Activity openCommentKeyboard() throws InterruptedException {
        // The poster stays logged out; its moment is created through the API as that account.
        ApiStore.User poster = AppTestSupport.user(t.api, "poster", 2, false);
        AppTestSupport.callAs(SweetCircleDetailResponse.class, poster, "/feed/dynamic/add",
                "type", "pic", "content", "sunny day", "imgs", t.api.baseUrl() + "/a.jpg", "visible", "0", "recom", "0");
        // visible() attaches the window, which findText's isShown check needs.
        Activity feed = Robolectric.buildActivity(SweetCircleListActivity.class).setup().visible().get();
        View root = feed.getWindow().getDecorView();
        await(() -> AppTestSupport.findText(root, "sunny day") != null);
        // The row is searched again because await only returns once the text exists.
        View row = AppTestSupport.findText(root, "sunny day");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // Tapping the row's message button should start the comment screen, which started returns
        // as an intent.
        row.findViewById(R.id.sweet_circle_list_item_msg).performClick();
        Intent open = started(feed, SweetCircleCommentActivity.class);
        // Focus is given to the window before the emoji button is tapped, as it would be on a
        // shown screen.
        Activity comment = Robolectric.buildActivity(SweetCircleCommentActivity.class, open).setup().visible().windowFocusChanged(true).get();
        assertEquals("发送", ((android.widget.TextView) comment.findViewById(R.id.buttonSendMessage)).getText().toString());

        comment.findViewById(R.id.im_bottom_expression_btn).performClick();
        DTStoreKeyboard keyboard = comment.findViewById(R.id.emoticon_picker_view);
        // 400 ms of app clock lets the keyboard's show step run before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // the packages to download page on the keyboard's first tab
        @SuppressWarnings("unchecked")
        ViewPager pager = keyboard.findViewById(((Map<String, Integer>) keyboard.getChildAt(0).getTag()).get("keyboardParentViewPager"));
        // Each round advances the app clock 50 ms and sleeps 20 ms of real time, until a page
        // lists "Happy Cats" or 10 s of real time pass.
        for (long end = System.currentTimeMillis() + 10000; !ScreenTestSupport.texts(pager).contains("Happy Cats"); Thread.sleep(20)) {
            // the app's clock runs on, so the screen is laid out as the keyboard's tabs load
            assertTrue("no packages page", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The keyboard's pager is expected to hold three pages once the tabs have loaded.
        assertEquals(3, pager.getAdapter().getCount());
        return comment;
    }

    @Test
    public void keyboardOnACommentTypesEmojisAndSendsAStickerToTheAuthor() throws InterruptedException {
        Activity comment = openCommentKeyboard();
        DTStoreKeyboard keyboard = comment.findViewById(R.id.emoticon_picker_view);
        // Small emojis are typed into the comment box as their codes in brackets, so two sends
        // give "[smile][laugh]".
        keyboard.getListener().send(emoji("smile", true), null);
        keyboard.getListener().send(emoji("laugh", true), null);
        assertEquals("[smile][laugh]", ((DTStoreEditView) comment.findViewById(R.id.editTextMessage)).getText().toString());

        // A large emoji with emoText is sent as a sticker: the comment screen finishes and returns
        // that text as the "msg" extra.
        Emoji wave = emoji("wave", false);
        wave.setEmoText("Wave");
        keyboard.getListener().send(wave, null);
        await(comment::isFinishing);
        assertEquals("Wave", shadowOf(comment).getResultIntent().getStringExtra("msg"));
    }

    /** STORE-12: the shop opened from the keyboard shows the banner ad, and its tap opens the ad's page. */
    @Test
    public void shopBannerAdTapOpensItsPage() throws InterruptedException {
        Activity comment = openCommentKeyboard();
        DTStoreKeyboard keyboard = comment.findViewById(R.id.emoticon_picker_view);
        // The store button's id is found through the keyboard's tag map, since the SDK builds its
        // views in code.
        keyboard.findViewById(tagged(keyboard.getChildAt(0), "keyboardButtonStore")).performClick();
        // The shop is built from the intent the comment screen started.
        Activity shop = Robolectric.buildActivity(DTStorePackageListActivity.class, started(comment, DTStorePackageListActivity.class)).setup().get();
        // the ad's image loads and its exposure is reported
        await(() -> t.emoji.store.adReports().stream().anyMatch(r -> "show".equals(r.get("type"))));
        // The decor view is laid out so the banner pager has a child at index 0 to click.
        ScreenTestSupport.layout(shop.getWindow().getDecorView());
        ViewPager banners = shop.findViewById(tagged(shop.getWindow().getDecorView(), "bannerViewPager"));
        banners.getChildAt(0).performClick();
        Intent page = ScreenTestSupport.awaitStarted(shop, DTWebViewActivity.class);
        assertEquals(t.emoji.url() + "/ad/page.html", page.getStringExtra("url"));
    }

    /** STORE-1: a second user logged in on the device gets its own openid, so it sees its own favourites. */
    @Test
    public void aSecondUserOnTheDeviceHasItsOwnFavourites() throws InterruptedException {
        // a sticker collected as a long press on a chat sticker collects it
        AtomicReference<Integer> added = new AtomicReference<>();
        // The callback records 0 on success or the failure code, so asserting 0 shows that adding
        // succeeded.
        StoreFacade.addStickerToCollection("wave", loaded(added));
        await(() -> added.get() != null);
        assertEquals(Integer.valueOf(0), added.get());
        assertTrue(isFavourite("wave"));

        // the second user logs in on the same device (the SDK, started once, is not started again)
        ApiStore.User second = t.store().newUser("13900000002");
        // A password is set on the store account so the password login below can succeed.
        second.password = "pass1234";
        LoginManager.getInstance().loginByPassword(second.phone, "pass1234", null);
        // Waiting for the session's uid to change shows the switch is complete before the
        // favourites are read.
        await(() -> UserSession.getInstance().getUid() == second.uid);
        assertFalse(isFavourite("wave"));
    }

    private static boolean isFavourite(String code) {
        // Only onSuccess sets the result; await keeps waiting until it has been set.
        AtomicReference<Boolean> found = new AtomicReference<>();
        StoreFacade.checkStickerInCollection(code, new ResultCallback() {
            @Override
            public void onSuccess(boolean result) {
                found.set(result);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        await(() -> found.get() != null);
        return found.get();
    }

    private static LoadCallback loaded(AtomicReference<Integer> result) {
        // Maps success to 0 and a failure to its code, so one reference holds either outcome.
        return new LoadCallback() {
            @Override
            public void onSuccess() {
                result.set(0);
            }

            @Override
            public void onFailure(int code, String message) {
                result.set(code);
            }
        };
    }

    /** The id that a built view's tag map gives the name. */
    @SuppressWarnings("unchecked")
    private static int tagged(View root, String name) {
        // Each view's tag may be a Map from names to ids; the first map that holds the name wins,
        // searching depth-first.
        if (root.getTag() instanceof Map && ((Map<String, Integer>) root.getTag()).containsKey(name)) {
            return ((Map<String, Integer>) root.getTag()).get(name);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                int id = tagged(((android.view.ViewGroup) root).getChildAt(i), name);
                if (id != View.NO_ID) return id;
            }
        }
        // NO_ID means no view in the tree names this id.
        return View.NO_ID;
    }

    /**
     * The guid is the code with "-id" appended, e.g. "wave-id"; small chooses between a typed
     * emoji and a sticker.
     */
    private static Emoji emoji(String code, boolean small) {
        Emoji e = new Emoji();
        e.setGuid(code + "-id");
        e.setEmoCode(code);
        e.setEmoji(small);
        return e;
    }
}
