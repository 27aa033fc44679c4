package com.valnezo.sdk.image;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.codec.GifSession;
import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.sdk.widget.DTImageView;

import java.util.HashMap;

/**
 * Starts a GIF load into a DTImageView: resolves the session from the id, records a viewGIF count
 * with the session and gif ids, starts the view's own load, then fetches the gif through SdkCore.
 */
public class GifViewLoader {

    public static void load(String id, String image, final DTImageView imageView, int width, int height, LoadCallback callback) {
        GifSession session = GifSession.fromId(id);
        // An unknown id ends the call silently, with no tracking and no loading.
        if (session == null) {
            return;
        }

        String sessionId = session.getSessionId();

        HashMap<String, Object> properties = new HashMap<>(2);
        properties.put("session_id", sessionId);
        properties.put("gif_id", image);
        SdkCore.trackCount("viewGIF", properties);

        // The request id is taken before the view's load starts and travels with this request's
        // callback.
        int token = imageView.nextRequestId();
        imageView.load(sessionId, session.getKey(), image, width, height, callback);
        SdkCore.loadGifs(image, new GifViewCallback(imageView, token));
    }

}
