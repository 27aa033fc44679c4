/*
 * Loads an ad image into an AsyncBackgroundView and sends the ad-shown report through SdkCore once
 * the load has succeeded and 200 ms have passed. Every flag change runs as a task on
 * MainThread.scheduleHandler, so a success reported from another thread is posted there rather
 * than changing state directly.
 */
package com.valnezo.sdk.image;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.core.thread.MainThread;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.widget.AsyncBackgroundView;

import java.lang.ref.WeakReference;

/**
 * 图片显示器
 * <p>
 * 加载对应的广告图片, 图片加载完成后, 会发送广告展示的请求.
 * </p>
 */
public class ImageLoader {

    public static void load(final AsyncBackgroundView imageView, ImageOptions.ImageSpec session, MessageItem message, AdResult gifInfo,
                            int width, int height) {
        final LoadTask task = new LoadTask(imageView, session, message, gifInfo);
        RefreshCallback refreshCallback = new RefreshCallback(task);
        // The view load is started before task.start, so the version recorded there is the one
        // after this load call.
        imageView.load(gifInfo.imageUrl, width, height, refreshCallback);
        task.start();
    }

    /**
     * 只有在图片加载完成并且经过 200ms 延时后, 视图仍在显示同一内容且处于显示状态时, 才发送广告展示的请求.
     */
    static class LoadTask {

        private final WeakReference<AsyncBackgroundView> viewRef;
        private final ImageOptions.ImageSpec session;
        private final MessageItem message;
        private final AdResult gifInfo;

        /**
         * The view's version when the task started; null if the view was already gone, in which
         * case no report is ever sent.
         */
        private Long lastToken;


        private boolean loaded = false;
        private boolean delayElapsed = false;

        private LoadTask(final AsyncBackgroundView view, ImageOptions.ImageSpec session, MessageItem message, AdResult gifInfo) {
            viewRef = new WeakReference<>(view);
            this.session = session;
            this.message = message;
            this.gifInfo = gifInfo;
        }

        private void start() {
            AsyncBackgroundView view = viewRef.get();
            if (view != null) {
                lastToken = view.getVersion();
            }
            MainThread.scheduleHandler.post(() -> tryDispatch());
            // Whichever of the delay and the load success comes last sets the second flag and lets
            // tryDispatch send the report.
            MainThread.scheduleHandler.postDelayed(() -> onDelayElapsed(), 200);
        }

        private void onDelayElapsed() {
            delayElapsed = true;
            tryDispatch();
        }

        final void onLoadSuccess() {
            MainThread.scheduleHandler.post(() -> onImageLoaded());
        }

        private void onImageLoaded() {
            loaded = true;
            tryDispatch();
        }

        private void tryDispatch() {
            if (!loaded || !delayElapsed || lastToken == null) {
                return;
            }

            AsyncBackgroundView view = viewRef.get();
            // A collected view, a changed version or a detached view drops the report.
            if (view == null || lastToken.longValue() != view.getVersion() || !view.isAttached()) {
                return;
            }

            SdkCore.postAdShownReport(session, message, gifInfo);
        }

    }


}
