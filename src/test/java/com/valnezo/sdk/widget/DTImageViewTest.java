/*
 * Loads an image into a DTImageView through SdkFacade.loadImage, with a session id and a file path
 * packed into one id by GifSession.toId. Each LoadCallback outcome is appended to events. A 20x10
 * PNG written to the cache dir is loaded first, and the same id is then loaded again. A path with
 * no file fails, and after the file is moved there a tap reloads it to READY.
 */
package com.valnezo.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.valnezo.sdk.SdkFacade;
import com.valnezo.sdk.SdkTestEnv;
import com.valnezo.sdk.codec.GifSession;
import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.sdk.load.state.StateHolder.LoadState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import emojiserver.EmojiServer;

/** STORE-9 (DTImageView): a GIF of a message is loaded from its code and shown; a failed one can be retried by a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DTImageViewTest {

    EmojiServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestEnv.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SdkTestEnv.stop(server);
    }

    @Test
    public void showsTheGifOfAMessageCodeAndRetriesAFailedOne() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "g1.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 20 by 10 bitmap, so the later intrinsic width check of 20 shows the drawable was
            // decoded from this file.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DTImageView view = new DTImageView(activity);
        List<String> events = new ArrayList<>();
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onSuccess() {
                events.add("ok");
            }

            @Override
            public void onFailure(int code, String message) {
                events.add("fail");
            }
        };

        // The id carries session s1 and the file's path; the view later reports s1 as its
        // sessionId.
        SdkFacade.loadImage(GifSession.toId("s1", file.getPath()), "g1", view, 200, 100, callback);
        SdkTestEnv.await(() -> !events.isEmpty());
        assertEquals("ok", events.get(0));
        assertEquals(LoadState.READY, view.getState());
        assertEquals(20, view.gifDrawable.getIntrinsicWidth());
        assertEquals("s1", view.sessionId);
        // The same url again is answered at once, without loading.
        SdkFacade.loadImage(GifSession.toId("s1", file.getPath()), "g1", view, 200, 100, callback);
        // No await before this check, so the second ok must have been added synchronously by the
        // call itself.
        assertEquals(2, events.size());

        File missing = new File(file.getParentFile(), "g2.png");
        // g2.png does not exist yet, so this load ends in FAILED.
        SdkFacade.loadImage(GifSession.toId("s2", missing.getPath()), "g2", view, 200, 100, callback);
        SdkTestEnv.await(() -> view.getState() == LoadState.FAILED);
        // A tap on a failed image loads it again; now the file is there.
        assertTrue(file.renameTo(missing));
        // A click on the failed view starts the same load again, which now finds the file.
        view.performClick();
        SdkTestEnv.await(() -> view.getState() == LoadState.READY);
    }
}
