/*
 * Carries one download update from the downloader to each DownloadListener. It holds the state,
 * the package and two float counts, all set once in the constructor.
 */
package com.ixdetec.bqmmsdk.download.event;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;

/** Progress of one package download: the files done out of the files to fetch. */
public class DownloadEvent {
    public enum State { DOWNLOADING, DONE, FAIL }

    public final State state;
    private final EmojiPackage emojiPackage;
    /**
     * A listener can derive a fraction as downloaded / total, so 3 of 12 gives 0.25. A total of 0
     * gives NaN or Infinity in float division.
     */
    private final float downloaded;
    private final float total;

    public DownloadEvent(State state, EmojiPackage emojiPackage, float downloaded, float total) {
        this.state = state;
        this.emojiPackage = emojiPackage;
        this.downloaded = downloaded;
        this.total = total;
    }

    public EmojiPackage getPackage() {
        return emojiPackage;
    }

    public float getDownloaded() {
        return downloaded;
    }

    public float getTotal() {
        return total;
    }
}
