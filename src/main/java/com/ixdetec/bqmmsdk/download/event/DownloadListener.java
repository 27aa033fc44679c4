package com.ixdetec.bqmmsdk.download.event;

/** Hears the download events of all packages, on the main thread. */
public abstract class DownloadListener {
    /**
     * Called for the events of every package; use getPackage() to tell them apart.
     */
    public abstract void onEvent(DownloadEvent event);
}
