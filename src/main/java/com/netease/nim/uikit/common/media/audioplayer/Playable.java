package com.netease.nim.uikit.common.media.audioplayer;

/** Something the audio control can play: a file and its length. */
public interface Playable {
    long getDuration();

    /**
     * BaseAudioControl passes this to MediaPlayer.setDataSource.
     */
    String getPath();

    boolean isAudioEqual(Playable audio);
}
