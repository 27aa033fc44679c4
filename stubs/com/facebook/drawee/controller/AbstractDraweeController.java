// Stand-in for Fresco's AbstractDraweeController (com.facebook.drawee; Fresco's native decoders cannot load here):
// holds the uri to show; once attached to a drawee view it shows the image there, starts its animation when
// auto-play is on, and reports the final image to the controller listener.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Any uri gets a non-null animatable that draws nothing, and onFinalImageSet gets null image info
 * without waiting for a load, unlike Fresco, which gives null animatables for still images and
 * real image info.
 */
public class AbstractDraweeController implements DraweeController {
    private static int nextId;

    private final String id = "controller_" + (nextId++);
    private final Uri uri;
    private final boolean autoPlay;
    private final BaseControllerListener listener;
    private PlaybackAnimatable animatable;

    public AbstractDraweeController(Uri uri, boolean autoPlay, BaseControllerListener listener) {
        this.uri = uri;
        this.autoPlay = autoPlay;
        this.listener = listener;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public Animatable getAnimatable() {
        return animatable;
    }

    @SuppressWarnings("unchecked")
    public void onAttach(SimpleDraweeView view) {
        view.showUri(uri);
        animatable = new PlaybackAnimatable();
        if (autoPlay) animatable.start();
        if (listener != null) {
            view.post(() -> {
                if (animatable != null) listener.onFinalImageSet(id, null, animatable);
            });
        }
    }

    public void onDetach() {
        if (animatable != null) animatable.stop();
        animatable = null;
    }

    /** Play state of the shown image; the stand-in draws no frames. */
    static class PlaybackAnimatable implements Animatable {
        private boolean running;

        @Override
        public void start() {
            running = true;
        }

        @Override
        public void stop() {
            running = false;
        }

        @Override
        public boolean isRunning() {
            return running;
        }
    }
}
