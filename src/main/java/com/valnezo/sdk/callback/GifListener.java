package com.valnezo.sdk.callback;

import java.util.List;

/** Receives the hot keywords for the GIF search. */
public interface GifListener {
    void onKeywords(List<String> keywords);

    void onError(int code, String message);
}
