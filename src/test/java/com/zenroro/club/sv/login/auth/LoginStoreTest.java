/*
 * Tests that the login row LoginStore keeps on the device, one per phone, brings the session back
 * when the process restarts, is forgotten after logout, and that a sex update of 0 doesn't
 * overwrite the stored sex. A restart is simulated by clearing UserSession and running
 * LoginManager.init again, so only saved data can bring the session back.
 */
package com.zenroro.club.sv.login.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenroro.club.sv.common.ScreenTestSupport;
import com.zenroro.club.sv.common.session.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.ApiStore;

/** APP-5: the login row kept on the device brings the session back on the next start, until logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginStoreTest {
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
     * Simulates a new process: clears the in-memory session and lets LoginManager reload it from
     * storage.
     */
    private static void restart() {
        UserSession.getInstance().reset();
        LoginManager.getInstance().init(RuntimeEnvironment.getApplication(), LoginManager.getInstance().getChannel());
    }

    @Test
    public void savedLoginIsRestoredOnRestartAndForgottenAfterLogout() {
        ApiStore.User u = t.login("13800000040");
        String token = UserSession.getInstance().getToken();

        restart();
        UserSession info = UserSession.getInstance();
        assertTrue(info.isLoggedIn());
        assertEquals(u.uid, info.getUid());
        assertEquals(token, info.getToken());
        // t.login users are saved with sex 1.
        assertEquals(1, info.getSex());

        LoginManager.getInstance().logout();
        restart();
        assertFalse(UserSession.getInstance().isLoggedIn());
        // After logout the phone's row loads with uid 0, meaning nothing is kept.
        assertEquals(0, LoginStore.getInstance().load("13800000040").getUid());
    }

    @Test
    public void rowsAreKeptPerAccountAndAnUnknownSexKeepsTheStoredOne() {
        ApiStore.User a = t.login("13800000041");
        ApiStore.User b = t.login("13800000042");
        // Two logins in turn each keep their own row, keyed by phone.
        assertEquals(a.uid, LoginStore.getInstance().load("13800000041").getUid());
        assertEquals(b.uid, LoginStore.getInstance().load("13800000042").getUid());

        // updateSex acts on the account logged in last (b): 0 leaves the stored 1, and 2 replaces
        // it.
        LoginManager.getInstance().updateSex(0);
        assertEquals(1, LoginStore.getInstance().load("13800000042").getSex());
        LoginManager.getInstance().updateSex(2);
        assertEquals(2, LoginStore.getInstance().load("13800000042").getSex());
    }
}
