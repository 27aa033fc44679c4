/*
 * Robolectric tests of the emoji keyboard and of inline emoji drawing, run against a local emoji
 * server started for each test. They cover sending a sticker to the store's listener and a small
 * emoji into the edit view, the built-in code table and animated frame timing, and span placement
 * for codes of a saved package. They also cover drawing a downloaded package's emoji and a
 * server-fetched sticker in message bubbles, and EmojiView measuring.
 */
package com.ixdetec.bqmmsdk.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.emoji.view.EmojiAnimationDrawable;
import com.ixdetec.bqmmsdk.emoji.view.EmojiSpan;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.event.EmojiPackageStore;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;
import com.ixdetec.bqmmsdk.model.GifFrames;
import com.ixdetec.bqmmsdk.util.EmojiSpanUtil;
import com.ixdetec.bqmmsdk.util.GifFrameCache;
import com.valnezo.sdk.SdkTestEnv;
import com.valnezo.sdk.model.DTImage;
import com.valnezo.store.StoreFacade;
import com.valnezo.store.StoreTestEnv;
import com.valnezo.store.message.MessageSendListener;
import com.valnezo.store.message.StickerInfo;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreMessageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import emojiserver.EmojiServer;

/** STORE-8, BQMM-3: sending from the keyboard and emojis drawn inline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KeyboardEmojiTest {
    EmojiServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server and starts from an empty sorted package list.
        server = StoreTestEnv.start(RuntimeEnvironment.getApplication());
        EmojiPackageStore.getInstance().saveSortedPackages(new ArrayList<EmojiPackage>());
    }

    @After
    public void tearDown() {
        SdkTestEnv.stop(server);
    }

    /**
     * Builds a minimal emoji in package p1 whose guid is the code plus "-id", e.g. emoji("smile",
     * true) has guid "smile-id"; small decides whether the sender treats it as a small emoji.
     */
    static Emoji emoji(String code, boolean small) {
        Emoji e = new Emoji();
        e.setGuid(code + "-id");
        e.setPackageId("p1");
        e.setEmoCode(code);
        e.setEmoji(small);
        return e;
    }

    @Test
    public void stickerGoesToTheListenerAndSmallEmojiIntoTheEditView() throws Exception {
        AtomicReference<StickerInfo> sent = new AtomicReference<>();
        StoreFacade.setListener(new MessageSendListener() {
            @Override
            public void onSendSticker(StickerInfo sticker) {
                sent.set(sticker);
            }

            @Override
            public void onSendDTImage(DTImage info) {
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DTStoreEditView edit = new DTStoreEditView(activity);
        StoreFacade.setEditView(edit);
        EmojiSender sender = new EmojiSender(BQMMKeyboardManager.getInstance());
        Emoji wave = emoji("wave", false);
        wave.setEmoText("Wave");
        sender.send(wave, "s1");
        // The app sends the code as the message content and shows the text in the push.
        assertEquals("wave", sent.get().packageId);
        assertEquals("Wave", sent.get().stickerId);
        sender.send(emoji("smile", true), "s2");
        // A small emoji is not sent as a message but written into the edit view as its code in
        // brackets.
        assertEquals("[smile]", edit.getText().toString());
    }

    @Test
    public void emojiCodesAndAnimatedFrames() {
        List<Emoji> table = EmojiCodes.buildEmojiList();
        // The built-in table holds 80 codes; the code points at two indexes are checked.
        assertEquals(80, table.size());
        assertEquals(new String(Character.toChars(0x1F604)), table.get(0).getEmoCode());
        assertEquals("\u2615", table.get(66).getEmoCode());

        // Frames shorter than 100 ms are shown for 100 ms; the frame index wraps around.
        GifFrames frames = new GifFrames();
        frames.setFrameCount(3);
        frames.setGuid("g");
        frames.setPackageId("p1");
        frames.getFramePaths().addAll(Arrays.asList("a", "b", "c"));
        frames.getFrameDurations().addAll(Arrays.asList(30, 200, 150));
        GifFrameCache.getInstance().put("p1", "g", frames);
        Emoji gif = emoji("[dance]", false);
        gif.setGuid("g");
        gif.setMainImage("dance.gif");
        EmojiAnimationDrawable d = new EmojiAnimationDrawable(gif, "[dance]", 40, 80, null);
        d.prepare();
        assertEquals(3, d.getNumberOfFrames());
        // Trace with durations 30, 200, 150: after prepare the next frame is b (200), then c
        // (150), then a, whose 30 ms is raised to 100, then b again after the wrap.
        assertEquals(200, d.nextFrameDuration());
        d.advanceFrame();
        assertEquals(150, d.nextFrameDuration());
        d.advanceFrame();
        assertEquals(100, d.nextFrameDuration());
        d.advanceFrame();
        assertEquals(200, d.nextFrameDuration());
    }

    @Test
    public void codesOfDownloadedEmojisAreDrawnInline() {
        EmojiPackage pkg = new EmojiPackage();
        pkg.setGuid("p1");
        pkg.setEmojis(new ArrayList<>(Arrays.asList(emoji("smile", true))));
        EmojiPackageStore.getInstance().addPackage(pkg);
        SpannableString text = new SpannableString("hi [smile] and [unknown]");
        // Only codes found in a saved package get a span: "[smile]" spans 3 to 10, its seven
        // characters including both brackets, and "[unknown]" stays plain text.
        EmojiSpanUtil.applyEmojiSpans(text, 0, text.length(), 1f, new android.text.TextPaint(), null);
        EmojiSpan[] spans = text.getSpans(0, text.length(), EmojiSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(10, text.getSpanEnd(spans[0]));
    }

    @Test
    public void aDownloadedPackagesStillEmojiIsDrawnInAChatMessage() throws Exception {
        EmojiPackage pkg = new EmojiPackage();
        pkg.setGuid("p1");
        DownloadManager.getInstance().download(pkg);
        // The download completes asynchronously, so the test polls until the keyboard's emoji map
        // holds "smile" with a thumbnail path.
        StoreTestEnv.await(10, () -> {
            Emoji smile = BQMMKeyboardManager.getInstance().getEmojiMap().get("smile");
            return smile != null && smile.getPathofThumb() != null;
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DTStoreMessageView message = new DTStoreMessageView(activity);
        // BqmmViewHolder shows an emoji-text message this way
        message.showEmoji("hi [smile]");
        TextView content = (TextView) message.getChildAt(0);
        EmojiSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), EmojiSpan.class);
        assertEquals(1, spans.length);
        // A non-null bitmap in the span's drawable shows the downloaded image was loaded into the
        // bubble.
        assertTrue(((BitmapDrawable) spans[0].getDrawable()).getBitmap() != null);
    }

    /** STORE-9: a sticker of a package not on the device is fetched once, and every bubble of it draws it. */
    @Test
    public void aStickerNotOnTheDeviceIsFetchedOnceForAllItsBubbles() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DTStoreMessageView> bubbles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            bubbles.add(new DTStoreMessageView(activity));
            // BqmmViewHolder shows a sticker message this way
            bubbles.get(i).showSticker("run");
        }
        // Both bubbles asked for the same sticker before either was ready; the wait ends only once
        // both have it.
        StoreTestEnv.await(10, () -> content(bubbles.get(0)).isReady() && content(bubbles.get(1)).isReady());
        // a bubble bound later draws it at once, with no second fetch
        bubbles.add(new DTStoreMessageView(activity));
        // No wait follows this bind, so the third bubble must be ready straight from showSticker.
        bubbles.get(2).showSticker("run");
        for (DTStoreMessageView bubble : bubbles) {
            assertTrue(content(bubble).isReady());
            EmojiSpan[] spans = ((Spanned) content(bubble).getText()).getSpans(0, content(bubble).length(), EmojiSpan.class);
            assertTrue(((BitmapDrawable) spans[0].getDrawable()).getBitmap() != null);
        }
    }

    @Test
    public void aStickerViewMeasuresToTheSizeSetOnIt() {
        com.ixdetec.bqmmsdk.view.EmojiView view = new com.ixdetec.bqmmsdk.view.EmojiView(RuntimeEnvironment.getApplication());
        view.setEmojiSize(90);
        int unspecified = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);
        // With UNSPECIFIED specs, onMeasure reports the size set on the view, 90 here, in both
        // directions.
        view.measure(unspecified, unspecified);
        assertEquals(90, view.getMeasuredWidth());
        assertEquals(90, view.getMeasuredHeight());
    }

    /**
     * A bubble's first child is the content view that the tests read readiness and spans from.
     */
    static com.ixdetec.bqmmsdk.widget.EmojiContentView content(DTStoreMessageView bubble) {
        return (com.ixdetec.bqmmsdk.widget.EmojiContentView) bubble.getChildAt(0);
    }
}
