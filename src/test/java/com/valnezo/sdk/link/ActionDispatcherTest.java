/*
 * Tests ActionDispatcher on a Robolectric activity bound to the SDK. A popup-type AdLink is
 * validated and dispatched, and it must add an AdPopupView as the last child of the content view,
 * which a click on its label removes again. A URL AdLink must start DTWebViewActivity with that
 * URL as the url extra. A video link without a target is not valid.
 */
package com.valnezo.sdk.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.valnezo.base.net.api.model.AdLink;
import com.valnezo.sdk.SdkFacade;
import com.valnezo.sdk.SdkTestEnv;
import com.valnezo.sdk.activity.DTWebViewActivity;
import com.valnezo.sdk.ui.gif.AdPopupView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import emojiserver.EmojiServer;

/** STORE-12 (actions): a promotion's tap action opens its popup over the screen or its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActionDispatcherTest {

    EmojiServer server;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkTestEnv.start(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkFacade.bindActivity(activity);
    }

    @After
    public void tearDown() {
        SdkTestEnv.stop(server);
    }

    @Test
    public void aPopupShowsOverTheScreenUntilClosedAndAPageOpensItsUrl() throws Exception {
        AdLink popup = new AdLink(new JSONObject().put("type", "popup")
                .put("popup", new JSONObject().put("image_url", "http://127.0.0.1/p/pop.png").put("width", 3).put("height", 4)));
        assertTrue(ActionDispatcher.isActionValid(popup));
        // dispatch returns the ad session id as a decimal string; the test only requires it to
        // parse to a positive long.
        String adSessionId = ActionDispatcher.dispatch(activity, popup, "promo-1", "pop_adclick", "hello", null);
        assertTrue(Long.parseLong(adSessionId) > 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The popup is taken as the newest child of android.R.id.content, so dispatch must add it
        // on top of what the activity already shows.
        AdPopupView view = (AdPopupView) content.getChildAt(content.getChildCount() - 1);
        // The close button takes the popup away again.
        view.label.performClick();
        // The view has no parent straight after the click, so it is removed synchronously.
        assertNull(view.getParent());

        ActionDispatcher.dispatch(activity, new AdLink("http://127.0.0.1/p/page.html"), "promo-2", "page", null, "s1");
        // Robolectric records started intents instead of launching them, and this returns the one
        // the page action started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DTWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/p/page.html", started.getStringExtra("url"));

        // A link whose target is missing does nothing.
        assertFalse(ActionDispatcher.isActionValid(new AdLink(new JSONObject().put("type", "video"))));
    }
}
