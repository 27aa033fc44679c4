// Stand-in for SVGAPlayer's SVGAVideoEntity (shrunk com.opensource.svgaplayer.n; the code names it only so):
// the parsed animation file. The stand-in keeps the file's bytes and a fixed frame timing; it renders nothing.
package com.opensource.svgaplayer;

public class n {
    public final byte[] data;
    public final int fps = 20;
    public final int frames;

    public n(byte[] data) {
        this.data = data;
        this.frames = 60;
    }

    public long durationMs() {
        // Always 3000 ms (60 * 1000 / 20) here; SVGAPlayer reads fps and frames from the file.
        return frames * 1000L / fps;
    }
}
