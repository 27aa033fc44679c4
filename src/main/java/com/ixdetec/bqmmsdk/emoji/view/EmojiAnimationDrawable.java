/*
 * Wraps one emoji as a drawable whose visible frame is decoded on demand and shared through bitmap
 * and GIF-frame caches. prepare sets bounds by emoji kind and resolves a GifFrames list: cached
 * GIF frames, frames extracted from the local GIF file, or a one-frame list for a static image. It
 * then decodes a frame into currentDrawable. An external loop calls advanceFrame, reads
 * nextFrameDuration for timing, and calls loadCurrentFrame after each step. When no frame list can
 * be built, a handler message asks the callback to load the emoji by its key.
 */
package com.ixdetec.bqmmsdk.emoji.view;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.ixdetec.bqmmsdk.bean.BaseEmoji;
import com.ixdetec.bqmmsdk.core.SdkContext;
import com.ixdetec.bqmmsdk.emoji.EmojiLoadCallback;
import com.ixdetec.bqmmsdk.gif.GifFrameExtractor;
import com.ixdetec.bqmmsdk.model.GifFrames;
import com.ixdetec.bqmmsdk.util.BitmapCache;
import com.ixdetec.bqmmsdk.util.GifFrameCache;
import com.ixdetec.bqmmsdk.util.StorageUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class EmojiAnimationDrawable extends AnimationDrawable {

    /**
     * Frame paths and durations. It is null until a complete frame set is found, and null makes
     * loadCurrentFrame request a load instead of decoding.
     */
    public GifFrames frames;
    /**
     * Starts as the shared placeholder and changes only when a frame bitmap is found or decoded,
     * so a failed decode keeps showing the previous frame.
     */
    private Drawable currentDrawable; // 当前播放的drawable
    private int frameIndex = 0;

    /**
     * Wall-clock time of the last advanceFrame call. The refresh loop reads it to see how much of
     * the frame delay has already passed.
     */
    public long lastFrameTime;

    /**
     * One instance is shared by every drawable of this class, so getCurrentDrawable rewrites its
     * bounds before each use.
     */
    private static Drawable placeholder = new BitmapDrawable();
    private int emojiSize; // emoji表情使用的像素大小
    private int webWidth;
    private int webHeight;
    private int defaultSize; // 其他表情使用的像素大小
    private BaseEmoji emoji;
    private String emojiKey;
    private EmojiLoadCallback callback;

    /**
     * Created without a looper argument, so its messages run on the looper of the thread that
     * constructed this drawable.
     */
    private Handler handler = new FrameHandler(this);

    private static class FrameHandler extends Handler {
        WeakReference<EmojiAnimationDrawable> owner;

        FrameHandler(EmojiAnimationDrawable object) {
            owner = new WeakReference<>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            EmojiAnimationDrawable drawable = owner.get();
            if (drawable != null && msg != null) {
                switch (msg.what) {
                    // Message 1001 is sent only by requestLoad. It passes emojiKey to the callback
                    // and is skipped when either the callback or the key is null.
                    case 1001: {
                        if (drawable.callback != null && drawable.emojiKey != null) {
                            drawable.callback.loadEmoji(drawable.emojiKey);
                        }
                        break;}
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Constructor for web emoji. Bounds come from webWidth and webHeight, and emojiSize and
     * defaultSize stay 0.
     */
    public EmojiAnimationDrawable(BaseEmoji emoji, String emojiKey, EmojiLoadCallback callback, int webWidth, int webHeight) {
        this.emoji = emoji;
        this.emojiKey = emojiKey;
        this.webWidth = webWidth;
        this.webHeight = webHeight;
        this.callback = callback;
		this.currentDrawable = placeholder;
    }

    /**
     * Constructor for non-web emoji: emojiSize sizes small emoji and defaultSize sizes the rest.
     * The web sizes stay 0.
     */
    public EmojiAnimationDrawable(BaseEmoji emoji, String emojiKey, int emojiSize, int defaultSize, EmojiLoadCallback callback) {
        this.emoji = emoji;
        this.emojiKey = emojiKey;
        this.emojiSize = emojiSize;
        this.defaultSize = defaultSize;
        this.callback = callback;
        this.currentDrawable = placeholder;
    }

    private void updateBounds() {

        // Web is checked first, so an emoji that reports both kinds is sized webWidth by
        // webHeight.
        if (emoji.isWebEmoji()) {
            setBounds(0, 0, webWidth, webHeight);
        } else if (emoji.isEmoji()) {
            setBounds(0, 0, emojiSize, emojiSize);
        } else {
            setBounds(0, 0, defaultSize, defaultSize);
        }
        // With no main image the method returns early and frames keeps its earlier value, null on
        // first use.
        if (emoji.getMainImage() == null) {
            return;
        }
        if (emoji.getMainImage().toLowerCase().endsWith(".gif")) {
            frames = (GifFrames) GifFrameCache.getInstance().get(emoji.getPackageId(), emoji.getGuid());
            // A cached set is used only if it has at least one frame and a path for each frame.
            // For example, frameCount 5 with 4 paths is dropped, and prepare then tries
            // extraction.
            if (frames == null || frames.getFrameCount() <= 0 || frames.getFramePaths() == null || frames.getFramePaths().size() < frames.getFrameCount()) {
                frames = null;
            }
        } else {
            // A static image becomes a single frame whose path is the thumbnail, so
            // loadCurrentFrame can use the same cache-key logic for it.
            frames = new GifFrames();
            frames.setFrameCount(1);
            frames.setGuid(emoji.getGuid());
            frames.setPackageId(emoji.getPackageId());
            frames.getFramePaths().add(emoji.getPathofThumb());
        }
    }

    public Bitmap decodeBitmap(String filePath, int bitmapSize, int cacheBitmapSize) {
        return BitmapCache.decodeBitmap(filePath, bitmapSize, cacheBitmapSize);
    }

    public void advanceFrame() {
        if (frames == null) {
            return;
        }
		// Wraps to 0 after the last frame: with 3 frames, index 2 becomes 0.
		frameIndex = frames.getFrameCount() <= 0 ? 0 : (frameIndex + 1) % frames.getFrameCount();
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Gives the delay for the frame after frameIndex, raised to at least 100 ms, so a stored 40 ms
     * becomes 100. No frames, a single frame, or a negative index gives 0.
     */
    public int nextFrameDuration() {
        if (frames == null || frames.getFrameCount() <= 1 || frameIndex > frames.getFrameDurations().size() || frameIndex < 0) {
            return 0;
        }
        int nextFrameIndex = frames.getFrameCount() > 0 ? (frameIndex + 1) % frames.getFrameCount() : 0;
        int time = frames.getFrameDurations().get(nextFrameIndex);
        return time < 100 ? 100 : time;
    }

    @Override
    public int getNumberOfFrames () {
        if (frames == null) {
            return 0;
        }
        return frames.getFrameCount();
    }

    /**
     * Decodes frame (frameIndex + 1) mod frameCount, the frame after the index: index 2 of 3 loads
     * frame 0. The cache key packageId/guid/index lets drawables of the same emoji share decoded
     * frames.
     */
    public void loadCurrentFrame() {
        if (frames == null) {
            requestLoad();
        } else {
            int current = frames.getFrameCount() <= 0 ? 0 : (frameIndex + 1) % frames.getFrameCount();
            String cacheKey = frames.getPackageId() + "/" + frames.getGuid() + "/" + current;
            Bitmap cacheBitmap = null;
            BitmapDrawable cacheDrawable = BitmapCache.getInstance().get(cacheKey);
            if (cacheDrawable == null) {
                // Small emoji decode at 80 pixels and others at 240. The ".png" test here is
                // case-sensitive, unlike the ".gif" tests.
                if (emoji.isEmoji()) {
                    cacheBitmap = decodeBitmap(frames.getFramePaths().get(current), 80, 80);
                    if (emoji.getMainImage() != null && emoji.getMainImage().toLowerCase().endsWith(".gif")) {
                        cacheBitmap = decodeBitmap(frames.getFramePaths().get(current), 80, 80);
                    } else if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".png")) {
                        cacheBitmap = decodeBitmap(emoji.getPathofThumb(), 80, 80);
                    }
                } else {
                    if (emoji.getMainImage() != null && emoji.getMainImage().toLowerCase().endsWith(".gif")) {
                        cacheBitmap = decodeBitmap(frames.getFramePaths().get(current), 240, 240);
                    } else if (emoji.getMainImage() != null) {
                        if (emoji.getPathofThumb() != null) {
                            cacheBitmap = decodeBitmap(emoji.getPathofThumb(), 240, 240);
                        } else {
                            // With no thumbnail path, the file THUMB_<guid>.png is looked for in
                            // the package folder under mmemoji_cache.
                            String fileName = "THUMB_" + emoji.getGuid() + ".png";
                            File file = new File(
                                    StorageUtils.getDirectory(
                                    SdkContext.getInstance().getApplicationContext() , "mmemoji_cache" + File.separator + emoji.getPackageId()),
                                    fileName);
                            cacheBitmap = decodeBitmap(file.getAbsolutePath(), 240, 240);
                        }
                    }

                }
                // A null decode leaves both currentDrawable and the cache untouched, so the next
                // call tries again.
                if (cacheBitmap != null) {
                    cacheDrawable = new BitmapDrawable(cacheBitmap);
                    // 将帧放入缓存
                    BitmapCache.getInstance().put(cacheKey, cacheDrawable);
                    this.currentDrawable = cacheDrawable;
                }
            } else {
                this.currentDrawable = cacheDrawable;
            }

        }
    }

    private void requestLoad() {
        handler.sendEmptyMessage(1001);
    }

    /**
     * Calls updateBounds each time, so a frame set that has reached the cache since the last call
     * is picked up before extraction is tried.
     */
    public void prepare() {
        updateBounds();
        if (frames == null) {
            loadGifFrames();
        }
        loadCurrentFrame();
    }

    /**
     * Runs the extractor only when the GIF file exists on disk, then rereads the cache and applies
     * the same completeness check as updateBounds.
     */
    private void loadGifFrames() {
        if (frames == null && emoji.getMainImage() != null && emoji.getPathofImage() != null && emoji.getMainImage().toLowerCase().endsWith(".gif")) {
            File gifFile = new File(emoji.getPathofImage());
            if (gifFile.exists()) {
                new GifFrameExtractor().extract(gifFile, emoji.getGuid(), emoji.getPackageId(), emoji.isWebEmoji());
            }
            frames = (GifFrames) GifFrameCache.getInstance().get(emoji.getPackageId(), emoji.getGuid());
            if (frames == null || frames.getFrameCount() <= 0 || frames.getFramePaths() == null || frames.getFramePaths().size() < frames.getFrameCount()) {
                frames = null;
            }
        }
    }

    /**
     * Bounds are reapplied on every call because the placeholder, and cached frame drawables under
     * one key, can be shared by several drawables.
     */
    public Drawable getCurrentDrawable() {
        if (emoji.isWebEmoji()) {
            currentDrawable.setBounds(0, 0, webWidth, webHeight);
        } else if (emoji.isEmoji()) {
            currentDrawable.setBounds(0, 0, emojiSize, emojiSize);
        } else {
            currentDrawable.setBounds(0, 0, defaultSize, defaultSize);
        }
        return currentDrawable;
    }
}
