/*
 * A Drawable that loads an image through GifLoader, shows a placeholder while loading and an error
 * drawable after failure, and then plays the image frame by frame. A FrameDecoder run on
 * TaskRunner decodes each frame, composites it onto baseFrame according to its disposal method,
 * copies it into backBuffer and swaps that in as currentFrame. The next step is posted to
 * MainThread.scheduleHandler as a FrameScheduler after the frame's delay. Both runnables hold the
 * drawable weakly and carry a generation token; every restart increments generation, so an older
 * chain stops at its next check.
 */
package com.valnezo.sdk.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.valnezo.core.thread.MainThread;
import com.valnezo.core.thread.TaskRunner;
import com.valnezo.sdk.codec.gif.GifDecoder;
import com.valnezo.sdk.codec.gif.GifFrameInfo;
import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.sdk.loader.GifLoader;

import java.io.File;
import java.lang.ref.WeakReference;

public class GifDrawable extends Drawable {

    // 图片地址
    private final String gifPath;
    /**
     * Passed through to GifLoader.load; create always passes null here.
     */
    private final String cacheKey;
    /**
     * False until onLoaded runs, and set back to false when loadGif reloads; draw shows the
     * placeholder while it is false.
     */
    private boolean loaded;
    /**
     * Package-private so GifLoadListener can set it on failure; loadGif clears it.
     */
    boolean failed;
    private boolean animating;
    /**
     * Token of the current decode chain; each new chain increments it, so runnables holding an
     * older value return without doing work.
     */
    private int generation = Integer.MIN_VALUE;

    private final Drawable placeholder;
    private final Drawable errorDrawable;
    /**
     * Set by GifLoadListener when loading succeeds and cleared by loadGif; the intrinsic size
     * getters read it.
     */
    com.valnezo.sdk.loader.GifImage gif;
    /**
     * Nulled after the first success or failure is reported, so the caller hears at most once even
     * if the image is reloaded.
     */
    com.valnezo.core.thread.AsyncCallback loadCallback;

    /**
     * draw paints currentFrame, pushFrame fills backBuffer before swapping, and baseFrame
     * accumulates the composited picture across frames. All three are allocated only for animated
     * images; a still image puts its decoded bitmap straight into currentFrame.
     */
    Bitmap currentFrame;
    Bitmap backBuffer, baseFrame;

    private static class FrameDecoder implements Runnable {

        private final WeakReference<GifDrawable> gifRef;
        private final int token;

        private FrameDecoder(GifDrawable drawable, int token) {
            gifRef = new WeakReference<>(drawable);
            this.token = token;
        }

        @Override
        public void run() {
            final GifDrawable gifDrawable = gifRef.get();
            // The chain ends if the drawable was collected, is not loaded, is paused, was
            // superseded by a newer generation, or has no Callback attached. Once ended, it
            // restarts only through onLoaded or setAnimating, which bump generation.
            if (gifDrawable == null || !gifDrawable.loaded || !gifDrawable.animating || token != gifDrawable.generation
                || gifDrawable.getCallback() == null) {
                return;
            }

            final com.valnezo.sdk.loader.GifImage gif = gifDrawable.gif;
            if (gif == null) {
                return;
            }

            // 从缓存中读取Bitmap
            File dest = gif.getFrameFile(gifDrawable.frameIndex);
            // A missing frame file triggers a full reload; the resulting onLoaded starts a new
            // chain, so this one just returns.
            if (dest == null || !dest.exists()) {
                Log.w("DTApi", "Image file lost, reloading...");
                gifDrawable.loadGif();
                return;
            }
            // Frames are cached under the file's absolute path in the shared BitmapCache, so any
            // drawable reading the same file reuses the decoded bitmap.
            String cacheKey = dest.getAbsolutePath();
            Bitmap bmp = BitmapCache.getBitmap(cacheKey);

            // 对于非GIF图片, 特殊处理即可
            if (!gif.isAnimated()) {
                // A still image is decoded once, and after a success no further step is scheduled.
                if (bmp == null) {
                    bmp = BitmapFactory.decodeFile(dest.getAbsolutePath());
                    BitmapCache.putBitmap(cacheKey, bmp);
                }
                if (bmp == null) {
                    // On decode failure the same token retries after 1000 ms.
                    scheduleNext(1000);
                } else {
                    gifDrawable.currentFrame = bmp;
                }
                DrawableInvalidator.schedule(gifDrawable);
                return;
            }

            // 对于GIF图片, 需要对每一帧计算目标位置, 以便恢复正确的显示.
            final int nextDelay = gif.getFrameDelay(gifDrawable.frameIndex);

            // 加载当前帧的图片
            if (bmp == null) {
                bmp = GifDecoder.decode(dest.getAbsolutePath());
                BitmapCache.putBitmap(cacheKey, bmp);
            }

            if (bmp == null) {
                // 图片没有解码成功, 1s 后再次解码
                scheduleNext(1000);
                return;
            }

            // Order matters. applyDisposal first clears the area the previous frame asked to
            // restore, drawFrame then paints this frame, and pushFrame copies the result into the
            // visible buffer. restoreNeeded and frameBounds carry each frame's disposal into the
            // next step.
            gifDrawable.restoreNeeded = applyDisposal(gifDrawable.frameIndex, gifDrawable.restoreNeeded, gifDrawable.frameBounds, gifDrawable.gif, bmp, gifDrawable.baseFrame, gifDrawable.xferPaint);
            gifDrawable.pushFrame(drawFrame(gifDrawable.frameIndex, gifDrawable.gif, bmp, gifDrawable.baseFrame));
            // Wraps after the last frame: with 5 frames the index runs 0, 1, 2, 3, 4, 0, and frame
            // 0 repaints the whole background.
            gifDrawable.frameIndex = (gifDrawable.frameIndex < gifDrawable.gif.getFrameCount() - 1) ? gifDrawable.frameIndex + 1 : 0;

            // Checked again because a pause, reload or restart may have happened while this frame
            // was decoding. A delay of 0 or less becomes 100 ms.
            if (gifDrawable.loaded && gifDrawable.animating && token == gifDrawable.generation) {
                scheduleNext(nextDelay > 0 ? nextDelay : 100);
            }
            DrawableInvalidator.schedule(gifDrawable);
        }

        /**
         * Returns whether this frame's area must be restored before the next frame, storing that
         * area in frameBounds as left, top, right, bottom.
         */
        private boolean applyDisposal(int frameIndex, boolean restoreNeeded, int[] frameBounds, com.valnezo.sdk.loader.GifImage gifImage, Bitmap currentFrame, Bitmap baseFrame, Paint paint) {
            // 处理背景
            if (frameIndex == 0) {
                // SRC replaces every pixel, alpha included, with frame 0's background color,
                // wiping what the previous loop left.
                Canvas baseFrameCanvas = new Canvas(baseFrame);
                baseFrameCanvas.drawColor(gifImage.getFrameBackground(0), PorterDuff.Mode.SRC);
            } else if (restoreNeeded) {
                Canvas baseFrameCanvas = new Canvas(baseFrame);
                // Clears the previous frame's rectangle with that frame's background; xferPaint
                // uses SRC, so a transparent color erases pixels instead of blending.
                paint.setColor(gifImage.getFrameBackground(frameIndex - 1));
                baseFrameCanvas.drawRect(frameBounds[0], frameBounds[1], frameBounds[2], frameBounds[3], paint);
            }
            if (gifImage.getDisposalMethod(frameIndex) == GifFrameInfo.DisposalMethod.RESTORE_TO_BACKGROUND_COLOR) {
                // With offset (10, 20) and a 30 by 40 bitmap, the stored rectangle is 10, 20, 40,
                // 60.
                int[] bounds = gifImage.getFrameOffset(frameIndex);
                frameBounds[0] = bounds[0];
                frameBounds[1] = bounds[1];
                frameBounds[2] = bounds[0] + currentFrame.getWidth();
                frameBounds[3] = bounds[1] + currentFrame.getHeight();
                restoreNeeded = true;
            } else {
                restoreNeeded = false;
            }

            return restoreNeeded;
        }

        private Bitmap drawFrame(int frameIndex, com.valnezo.sdk.loader.GifImage gifImage, Bitmap currentFrame, Bitmap baseFrame) {
            int[] bounds = gifImage.getFrameOffset(frameIndex);
            GifFrameInfo.DisposalMethod dm = gifImage.getDisposalMethod(frameIndex);

            // 处理图片的目标
            switch (dm) {
                case RESTORE_TO_PREVIOUS:
                    // A RESTORE_TO_PREVIOUS frame is drawn onto a mutable copy, so baseFrame keeps
                    // the state from before this frame and the next frame is composited onto that.
                    // Frames with other disposal methods are drawn straight onto baseFrame and
                    // stay under later ones.
                    baseFrame = baseFrame.copy(Bitmap.Config.ARGB_8888, true);
                    break;
                default:
                    // Do nothing
            }

            Canvas baseFrameCanvas = new Canvas(baseFrame);
            // A null paint draws with source-over, so transparent pixels of the frame leave the
            // picture below visible.
            baseFrameCanvas.drawBitmap(currentFrame, bounds[0], bounds[1], null);

            return baseFrame;
        }

        private void scheduleNext(int delayMillis) {
            // Keeps the same weak reference and token, so the delayed step is dropped if the
            // drawable was superseded meanwhile.
            MainThread.scheduleHandler.postDelayed(new FrameScheduler(gifRef, token), delayMillis);
        }
    }

    /**
     * Delayed step of the chain: re-runs the same guard as FrameDecoder and, if the token is still
     * current, hands a new FrameDecoder to TaskRunner.
     */
    private static class FrameScheduler implements Runnable {
        private final WeakReference<GifDrawable> gifRef;
        private final int token;

        private FrameScheduler(WeakReference<GifDrawable> gifRef, int token) {
            this.gifRef = gifRef;
            this.token = token;
        }

        @Override
        public void run() {
            GifDrawable gifDrawable = gifRef.get();
            if (gifDrawable == null || !gifDrawable.loaded || !gifDrawable.animating || token != gifDrawable.generation
                || gifDrawable.getCallback() == null) {
                return;
            }

            TaskRunner.execute(new FrameDecoder(gifDrawable, token));
        }
    }

    /**
     * With usePlaceholder true, both the loading and the failed drawables come from GifResources;
     * with false, there are none.
     */
    public GifDrawable(String gifPath, String cacheKey, Resources resources, boolean usePlaceholder, LoadCallback loadCallback) {
        this(gifPath, cacheKey, ((usePlaceholder) ? resources.getDrawable(com.valnezo.sdk.loader.GifResources.get().loadingDrawableId) : null),
                (usePlaceholder) ? resources.getDrawable(com.valnezo.sdk.loader.GifResources.get().failedDrawableId) : null, loadCallback);
    }

    /**
     * With usePlaceholder true, the given drawable is the placeholder and the failed drawable is
     * the default. With false, the default loading drawable is used and the given drawable becomes
     * the error drawable.
     */
    private GifDrawable(String gifPath, String cacheKey, Resources resources, final boolean usePlaceholder,
                        Drawable placeholder, final LoadCallback loadCallback) {
        this(gifPath, cacheKey, (usePlaceholder) ? placeholder : resources.getDrawable(com.valnezo.sdk.loader.GifResources.get().loadingDrawableId),
                (usePlaceholder) ? resources.getDrawable(com.valnezo.sdk.loader.GifResources.get().failedDrawableId) : placeholder, loadCallback);
    }

    private GifDrawable(String gifPath, String cacheKey, Drawable placeholder,
                        Drawable errorDrawable, final LoadCallback loadCallback) {
        this.gifPath = gifPath;
        this.cacheKey = cacheKey;
        this.loaded = false;
        this.animating = true;
        this.placeholder = placeholder;
        this.errorDrawable = errorDrawable;
        this.loadCallback = (loadCallback == null) ? null : new CallbackBridge(this, com.valnezo.core.thread.AsyncCallback.ThreadMode.UI, loadCallback);
        // xferPaint is a field initializer, which Java runs before this constructor body even
        // though it is declared further down.
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        // Loading starts at construction; since animating starts true, a successful load begins
        // playback at once.
        loadGif();
    }

    /**
     * Returns null for a null path. Defaults fill whichever of placeholder and error drawable the
     * caller did not supply, including both when neither is given.
     */
    public static GifDrawable create(String gifPath, Resources resources, boolean hasPlaceholder, Drawable placeholder,
                                     boolean hasErrorDrawable, Drawable errorDrawable, LoadCallback loadCallback) {
        if (gifPath == null) {
            return null;
        }
        if (hasPlaceholder && hasErrorDrawable) {
            return new GifDrawable(gifPath, null, placeholder, errorDrawable, loadCallback);
        }
        if (hasPlaceholder) {
            return new GifDrawable(gifPath, null, resources, true, placeholder, loadCallback);
        }
        if (hasErrorDrawable) {
            return new GifDrawable(gifPath, null, resources, false, errorDrawable, loadCallback);
        }
        return new GifDrawable(gifPath, null, resources, true, loadCallback);
    }

    private synchronized void loadGif() {
        failed = false;
        gif = null;

        // A null path counts as an immediate success with no image, reported once, and nothing is
        // loaded.
        if (gifPath == null) {
            if (!loaded) {
                loaded = true;
                if (loadCallback != null) {
                    loadCallback.callSuccess();
                    loadCallback = null;
                }
            }
            return;
        }

        // A reload resets loaded so draw falls back to the placeholder until the new load
        // finishes.
        if (loaded) {
            loaded = false;
        }

        GifLoader.load(gifPath, cacheKey, new GifLoadListener(this, com.valnezo.core.thread.AsyncCallback.ThreadMode.Heavy));
    }

    /**
     * Reports success only on the first load, but starts a fresh decode chain on every load while
     * animating, which also ends any chain from an earlier generation.
     */
    final synchronized void onLoaded() {
        if (!loaded) {
            loaded = true;
            if (loadCallback != null) {
                loadCallback.callSuccess();
                loadCallback = null;
            }
        }
        if (animating) {
            generation += 1;
            TaskRunner.execute(new FrameDecoder(this, generation));
        }
    }

    private final Rect boundsRect = new Rect();

    private Bitmap roundMask = null;
    private Paint maskPaint  = null;
    private Paint cornerPaint = null;
    private Canvas maskCanvas = null;

    private boolean centerCrop = false;
    private int cornerRadius = 0;


    /**
     * left, top, right, bottom of the last frame whose disposal asked for a restore; read only
     * while restoreNeeded is true.
     */
    private final int[] frameBounds = new int[]{-1, 0, 0, 0};
    private boolean restoreNeeded = false;
    private final Paint xferPaint = new Paint();
    private int frameIndex = 0;

    /**
     * Clears backBuffer, copies the composited frame into it, then swaps it with currentFrame, so
     * draw reads a fully written bitmap and the old one becomes the next scratch buffer.
     * backBuffer must exist, which GifLoadListener ensures only for animated images.
     */
    public void pushFrame(Bitmap currentFrame) {
        Canvas backCanvas = new Canvas(backBuffer);
        backCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        backCanvas.drawBitmap(currentFrame, 0, 0, null);
        Bitmap temp = this.currentFrame;
        this.currentFrame = backBuffer;
        this.backBuffer = temp;
    }

    private final Matrix frameMatrix = new Matrix();

    @Override
    public void draw(Canvas canvas) {
        int width  = getBounds().width();
        int height = getBounds().height();

        // Failure wins over everything: the error drawable is fitted inside the bounds keeping its
        // aspect ratio, and with no error drawable nothing is drawn.
        if (failed) {
            if (errorDrawable != null) {
                errorDrawable.setBounds(ImageFitHelper.computeCropRect(errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight(), width, height, boundsRect));
                errorDrawable.draw(canvas);
            }
            return;
        }

        if (!loaded && placeholder != null) {
            placeholder.setBounds(ImageFitHelper.computeCropRect(placeholder.getIntrinsicWidth(), placeholder.getIntrinsicHeight(), width, height, boundsRect));
            placeholder.draw(canvas);
            return;
        }

        // A loaded drawable whose first frame is not ready yet draws nothing.
        if (!loaded || currentFrame == null) {
            return;
        }

        frameMatrix.reset();
        float scale = width / (float) currentFrame.getWidth();
        float scaledHeight = scale * currentFrame.getHeight();

        // Crop mode keeps the width fit when it overflows the height and centers vertically;
        // otherwise it scales by height and centers horizontally. Fit mode does the opposite. For
        // a 100 by 50 frame in 200 by 200 bounds, fit gives scale 2 with a 50 px vertical offset,
        // and crop gives scale 4 with an x offset of -100.
        if (centerCrop) {
            if (scaledHeight > height) {
                frameMatrix.postScale(scale, scale);
                frameMatrix.postTranslate(0, (height - scaledHeight) / 2);
            } else {
                float extraScale = height / (float) currentFrame.getHeight();
                frameMatrix.postScale(extraScale, extraScale);
                frameMatrix.postTranslate((width - currentFrame.getWidth() * extraScale) / 2, 0);
            }
        } else {
            if (scaledHeight <= height) {
                frameMatrix.postScale(scale, scale);
                frameMatrix.postTranslate(0, (height - scaledHeight) / 2);
            } else {
                float extraScale = height / (float) currentFrame.getHeight();
                frameMatrix.postScale(extraScale, extraScale);
                frameMatrix.postTranslate((width - currentFrame.getWidth() * extraScale) / 2, 0);
            }
        }

        // The rounded rectangle is painted opaque into the mask, and the frame is drawn over it
        // with SRC_IN so only pixels inside the rectangle survive. The mask is then copied onto
        // the canvas.
        if (cornerRadius > 0 && roundMask != null && !roundMask.isRecycled() && maskCanvas != null) {
            destRect.left = 0;
            destRect.top = 0;
            destRect.right = width;
            destRect.bottom = height;
            maskCanvas.drawRoundRect(destRect, cornerRadius, cornerRadius, cornerPaint);
            maskCanvas.drawBitmap(currentFrame, frameMatrix, maskPaint);
            canvas.drawBitmap(roundMask, 0, 0, null);
        } else {
            canvas.drawBitmap(currentFrame, frameMatrix, null);
        }
    }

    private final RectF destRect =  new RectF();

    /**
     * 设置图片的圆角
     */
    public void setCornerRadius(int cornerRadius) {
        // A radius of 0 or less only turns rounding off in draw; the mask bitmap stays until the
        // next setBounds releases it.
        this.cornerRadius = cornerRadius;
        if (cornerRadius > 0) {
            if (cornerPaint == null) {
                cornerPaint = new Paint();
            }
            if (maskPaint == null) {
                maskPaint = new Paint();
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            }
            updateRoundMask();
        }
    }

    public void setCenterCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
    }

    /**
     * Reallocates the mask only when the bounds size changes, skips empty bounds, and releases the
     * mask when rounding is off.
     */
    private void updateRoundMask() {
        if (cornerRadius > 0) {
            Rect bounds = getBounds();
            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;
            if (width <= 0 || height <= 0) {
                return;
            }
            if (roundMask == null) {
                roundMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                maskCanvas = new Canvas(roundMask);
            } else if (roundMask.getWidth() != width || roundMask.getHeight() != height) {
                roundMask.recycle();
                roundMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                maskCanvas = new Canvas(roundMask);
            }
        } else if (roundMask != null) {
            maskCanvas = null;
            roundMask.recycle();
            roundMask = null;
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Every bounds change passes here, so the mask follows the drawable's size.
        super.setBounds(left, top, right, bottom);
        updateRoundMask();
    }

    @Override
    public void setBounds(Rect bounds) {
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public int getIntrinsicWidth() {
        // Before loading finishes, the Drawable default of -1 is returned, meaning no intrinsic
        // size.
        if (gif == null) {
            return super.getIntrinsicWidth();
        } else {
            return gif.getWidth();
        }
    }

    @Override
    public int getIntrinsicHeight() {
        if (gif == null) {
            return super.getIntrinsicHeight();
        } else {
            return gif.getHeight();
        }
    }

    /**
     * Only a change from paused to running starts a new chain. Pausing just clears the flag, and
     * the running chain stops at its next check; calling with true while already running starts
     * nothing.
     */
    public synchronized void setAnimating(boolean animating) {
        if (!this.animating && animating) {
            this.animating = true;
            generation += 1;
            TaskRunner.execute(new FrameDecoder(this, generation));
        }
        this.animating = animating;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isFailed() {
        return failed;
    }

}
