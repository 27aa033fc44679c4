// Stand-in for the KSY player's native decoder and renderer: it decodes and draws nothing. A source
// opens when it is an existing file (duration 0, unknown) or an http(s)/rtmp URL whose host
// resolves; the play position follows the wall clock while playing.
package com.ksyun.media.player;

import java.io.File;
import java.net.InetAddress;
import java.net.URI;

final class NativePlayer {
    private long duration;
    private long basePosition;
    private long playStartedAt = -1;
    private long played;

    boolean open(String source, int timeoutMs) {
        close();
        try {
            if (source.startsWith("/") || source.startsWith("file:")) {
                return new File(source.startsWith("file:") ? URI.create(source).getPath() : source).isFile();
            }
            String host = URI.create(source).getHost();
            return host != null && InetAddress.getByName(host) != null;
        } catch (Exception e) {
            return false;
        }
    }

    void play() {
        if (playStartedAt < 0) {
            playStartedAt = System.currentTimeMillis();
        }
    }

    void pause() {
        if (playStartedAt >= 0) {
            long elapsed = System.currentTimeMillis() - playStartedAt;
            played += elapsed;
            basePosition += elapsed;
            playStartedAt = -1;
        }
    }

    void seek(long position) {
        boolean playing = playStartedAt >= 0;
        pause();
        basePosition = position;
        if (playing) {
            play();
        }
    }

    long position() {
        long pos = basePosition + (playStartedAt >= 0 ? System.currentTimeMillis() - playStartedAt : 0);
        return duration > 0 ? Math.min(pos, duration) : pos;
    }

    long playedTime() {
        return played + (playStartedAt >= 0 ? System.currentTimeMillis() - playStartedAt : 0);
    }

    long duration() {
        return duration;
    }

    int width() {
        return 0;
    }

    int height() {
        return 0;
    }

    void close() {
        duration = 0;
        basePosition = 0;
        playStartedAt = -1;
        played = 0;
    }
}
