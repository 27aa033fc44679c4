/*
 * Sends requests through ApiClient to a local echo route and checks both what reaches the server
 * and what the caller hears. setUp starts the servers and registers /test/echo, which records a
 * copy of each request's parameters and answers success. The anonymous handler in post stores
 * either the parsed answer or the error in one-element arrays that the tests then read. The tests
 * cover the device id and sign on a first request, the offline path, and an expired session that
 * sends the user back to the login screen.
 */
package com.zenroro.club.sv.common.net;

import static com.zenroro.club.sv.common.ScreenTestSupport.await;
import static com.zenroro.club.sv.common.ScreenTestSupport.awaitStarted;
import static com.zenroro.club.sv.common.ScreenTestSupport.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.common.ScreenTestSupport;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.login.activity.GuideActivity;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.login.auth.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import appserver.ApiServer;
import appserver.ApiStore;

/** APP-6: requests carry the device id (buvid) and the sign the server checks; the answers' rules. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ApiClientTest {
    private ScreenTestSupport t;
    /**
     * Filled on the server's thread and read on the test thread, hence a copy-on-write list.
     */
    private final List<Map<String, String>> seen = new CopyOnWriteArrayList<>();
    /**
     * One-element arrays let the anonymous handler in post write results that the test methods can
     * read.
     */
    private final HttpBaseResponse[] answer = new HttpBaseResponse[1];
    private final Throwable[] failure = new Throwable[1];

    @Before
    public void setUp() throws Exception {
        t = ScreenTestSupport.start();
        t.api.route("/test/echo", req -> {
            // Copies req.params so later changes to the request object cannot alter what the test
            // inspects.
            seen.add(new HashMap<>(req.params));
            return ApiServer.ok(null);
        });
    }

    @After
    public void tearDown() {
        t.stop();
    }

    private void post(Map<String, String> params) {
        ApiClient.post(ServerConfig.getApiUrl("/test/echo"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(Throwable error) {
                failure[0] = error;
            }
        });
    }

    @Test
    public void a_firstRequestWaitsForTheBuvidAndGoesOutSigned() {
        Map<String, String> params = new HashMap<>();
        // A value with a space and an ampersand checks that encoding keeps it whole instead of
        // splitting it into a second parameter.
        params.put("a", "1 & 2");
        post(params);
        await(() -> answer[0] != null);
        assertEquals(1, answer[0].getResult());
        Map<String, String> sent = seen.get(0);
        // Reads the buvid stored under buvid_content; if none is stored, the empty default fails
        // the prefix check below.
        String buvid = (String) SharedPrefs.of(RuntimeEnvironment.getApplication(), "buvid_file").get("buvid_content", "");
        // The expected form is the login channel, an underscore, then the rest.
        assertTrue(buvid.startsWith(LoginManager.getInstance().getChannel() + "_"));
        assertEquals(buvid, sent.get("_buvid"));
        assertEquals("1 & 2", sent.get("a"));
        assertEquals("android", sent.get("deviceSystemName"));
        assertNotNull(sent.get("sign"));
    }

    @Test
    public void b_withoutNetworkTheCallerHearsAFailureAndNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
        post(new HashMap<>());
        // Checked right after post without waiting, so the failure must already have been
        // delivered during the post call itself.
        assertNotNull(failure[0]);
        awaitToast("没有网络连接,请检查你的网络环境");
        // The echo route never ran, so no request left the app.
        assertTrue(seen.isEmpty());
    }

    @Test
    public void c_anExpiredSessionLogsOutAndReturnsToLogin() {
        ApiStore.User u = t.login("13800000050");
        // An open screen gives the logout an activity to start LoginActivity from and to finish.
        GuideActivity screen = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Ending the user's sessions on the server makes the token the app holds invalid for the
        // next call.
        t.store().endSessions(u.uid);
        // The handler overrides nothing, so the logout checked below is not done by test code.
        ApiClient.post(ServerConfig.getApiUrl("/account/userinfo"), new RequestParams(com.zenroro.club.sv.utils.CommonUtils.getCommonParams()),
                new JsonResponseHandler(HttpBaseResponse.class));
        awaitStarted(screen, LoginActivity.class);
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(screen.isFinishing());
    }
}
