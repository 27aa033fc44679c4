/*
 * Tests JumpRouter's dispatch of banners, system messages and bridge types to screens, and the H5
 * screen BannerWebViewActivity, against the test API server that ScreenTestSupport starts before
 * each test and stops after it. The H5 test calls the activity's bridge methods directly, since
 * the activity is itself the JavaScript interface. It also feeds made-up requests to the
 * WebViewClient, to see which links stay in the page and which go to the browser, and starts a
 * download through the download listener. The routing test parses Banner and MsgSystem objects
 * from JSON with Gson and checks the Intent or started screen each of them produces.
 */
package com.zenroro.club.sv.common.jump;

import static com.zenroro.club.sv.common.ScreenTestSupport.awaitStarted;
import static com.zenroro.club.sv.common.ScreenTestSupport.dialogText;
import static com.zenroro.club.sv.common.ScreenTestSupport.idle;
import static com.zenroro.club.sv.common.ScreenTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.shenyu.club.R;
import com.zenroro.club.sv.bean.Banner;
import com.zenroro.club.sv.bean.http.MsgSystemOfficiResponse;
import com.zenroro.club.sv.common.ScreenTestSupport;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.settings.activity.RechargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.Map;

import appserver.ApiStore;

/** APP-1 destinations of banners, system messages and H5 pageJump; APP-2 the H5 page screen and its bridge. */
@RunWith(RobolectricTestRunner.class)
public class JumpRouterTest {
    private ScreenTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = ScreenTestSupport.start();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /**
     * A minimal main-frame GET request with a user gesture; it is just enough to call
     * shouldOverrideUrlLoading, and it has no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void h5PageShowsItsTitleAndItsBridgeJumpsRetitlesAndOffersDownloads() {
        String page = t.api.baseUrl() + "/news/?p=1351";
        // "hall_master_data" carries the page URL and "title" the title shown at first.
        Intent in = new Intent().putExtra("hall_master_data", page).putExtra("title", "活动");
        BannerWebViewActivity a = Robolectric.buildActivity(BannerWebViewActivity.class, in).setup().get();
        TextView title = a.findViewById(R.id.top_title);
        assertEquals("活动", title.getText().toString());
        WebView web = a.findViewById(R.id.webviewabout);
        // assertSame proves the registered "clientToHtml" object is this activity, so the direct
        // calls below stand for calls from the page's JavaScript.
        assertSame(a, shadowOf(web).getJavascriptInterface("clientToHtml"));

        a.pageJump("usercenter", "");
        // The bridge type "usercenter" opens the home screen on its "my" tab.
        assertEquals("my", started(a, HomeActivity.class).getStringExtra("tab"));
        a.pageTitle("我的等级");
        // The new title is read only after idle() has run the pending main-thread work.
        idle();
        assertEquals("我的等级", title.getText().toString());

        // A link on the server's own host is not loaded through loadUrl, so the last loaded URL
        // stays null.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(t.api.baseUrl() + "/news/?p=1490"));
        assertNull(shadowOf(web).getLastLoadedUrl());
        // A link to another host is not loaded in the WebView either; it is handed on as an
        // ACTION_VIEW Intent to a browser.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("http://127.0.0.2/other"));
        assertNull(shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.2/other", browser.getDataString());

        // Arguments are url, user agent, content disposition, MIME type and content length.
        shadowOf(web).getDownloadListener().onDownloadStart(t.api.baseUrl() + "/app.apk", "", "", "application/octet-stream", 10);
        // A download asks for confirmation in a dialog before it starts.
        assertTrue(dialogText().contains("是否下载该文件"));
    }

    @Test
    public void bannersMessagesAndChatLinksOpenTheirScreens() {
        ApiStore.User me = t.login("13800000060");
        ApiStore.User other = t.store().newUser("13800000061");
        other.nickname = "小红";
        // The activity serves only as the Context, which JumpRouter receives wrapped in a
        // WeakReference.
        BannerWebViewActivity a = Robolectric.buildActivity(BannerWebViewActivity.class,
                new Intent().putExtra("hall_master_data", t.api.baseUrl() + "/news/?p=1351")).setup().get();
        WeakReference<Context> ref = new WeakReference<>(a);
        Gson gson = new Gson();

        // A ctype 4 banner whose room url is "app_pay" leads to the recharge screen.
        JumpRouter.jumpByBanner(ref, gson.fromJson("{\"ctype\":4,\"roominfo\":{\"url\":\"app_pay\"}}", Banner.class), 4);
        assertTrue(started(a, RechargeActivity.class) != null);
        // A ctype 0 banner opens the H5 screen and passes on the banner's title.
        JumpRouter.jumpByBanner(ref, gson.fromJson("{\"ctype\":0,\"title\":\"活动\",\"roominfo\":{\"url\":\"http://x/p\"}}", Banner.class), 3);
        assertEquals("活动", started(a, BannerWebViewActivity.class).getStringExtra("title"));

        // A category 302 system message opens its url in the H5 screen under the message's title.
        JumpRouter.jumpByMessage(ref, gson.fromJson("{\"cat\":302,\"title\":\"公告\",\"url\":\"http://x/n\"}", MsgSystemOfficiResponse.MsgSystem.class));
        Intent notice = started(a, BannerWebViewActivity.class);
        assertEquals("公告", notice.getStringExtra("title"));
        assertEquals("http://x/n", notice.getStringExtra("hall_master_data"));

        // The "imchat" type takes the other user's uid as a string, and the chat screen is awaited
        // rather than read at once.
        JumpRouter.jumpByType(ref, "imchat", String.valueOf(other.uid));
        awaitStarted(a, P2PMessageActivity.class);

        // The home Intent opens on the tab stored under "in_home_tab" in the "file_settings"
        // preferences.
        SharedPrefs.of(a, "file_settings").put("in_home_tab", "live");
        assertEquals("live", JumpRouter.buildHomeIntent(a).getStringExtra("tab"));
    }
}
