/*
 * Runs the GIF search panel inside a Robolectric activity against the local server.
 * SdkTestEnv.start boots the SDK and setUser gives it a user. After bindActivity and registerPage,
 * the panel sits in the activity's content view, and a session listener captures the DTImage the
 * panel sends. The test waits for the trending grid, submits a keyword through the edit text's
 * search action, waits for the one result and clicks it.
 */
package com.valnezo.sdk.ui.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.SdkFacade;
import com.valnezo.sdk.SdkTestEnv;
import com.valnezo.sdk.gender.Gender;
import com.valnezo.sdk.image.page.GifSearchPage;
import com.valnezo.sdk.model.DTImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import emojiserver.EmojiServer;

/** STORE-11 (panel): the GIF search panel shows trending GIFs, searches a keyword and sends the picked GIF. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GifSearchLayoutTest {

    EmojiServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestEnv.start(RuntimeEnvironment.getApplication());
        SdkFacade.setUser("user-1", "Ann", Gender.FEMALE, null, null, null, null);
    }

    @After
    public void tearDown() {
        SdkTestEnv.stop(server);
    }

    /**
     * Depth-first search that returns the first GridView in child order, or null when the tree has
     * none.
     */
    static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTrendingSearchesAndSendsThePickedGif() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<DTImage> sent = new AtomicReference<>();
        SdkFacade.setSessionListener(sent::set);
        SdkFacade.bindActivity(activity);
        GifSearchPage page = new GifSearchPage(activity);
        SdkCore.registerPage(page);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The panel is taken as the content view's last child, the one added most recently.
        GifSearchLayout layout = (GifSearchLayout) content.getChildAt(content.getChildCount() - 1);
        GridView grid = findGrid(layout);

        // The server's sample data fills the grid with five trending GIFs before any search.
        SdkTestEnv.await(() -> grid.getAdapter().getCount() == 5);
        layout.getSearchEditText().setText("morning");
        // Triggers the edit text's editor action as the keyboard's search key would, which starts
        // the keyword search.
        layout.getSearchEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword morning matches one GIF, so the grid shrinks to a single cell.
        SdkTestEnv.await(() -> grid.getAdapter().getCount() == 1);

        // performItemClick with a null view and position 0 fires the grid's item click listener
        // for the first result.
        grid.performItemClick(null, 0, 0);
        DTImage image = sent.get();
        assertEquals("g2", image.id);
        assertEquals("good morning", image.text);
        // The url is built from this server's own address, so it matches only a GIF served by it.
        assertEquals(server.url() + "/gif/g2.gif", image.url);
        // Sending closes the panel.
        assertNull(layout.getParent());
    }
}
