// Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer, JitPack only, not served):
// the parsed animation file. The stand-in keeps the file's bytes and a fixed frame timing; it renders nothing.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    public final byte[] data;
    public final int fps = 20;
    public final int frames;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
        // Always 60 frames at 20 fps, so 3000 ms, while SVGAPlayer reads both from the file.
        this.frames = 60;
    }

    public long durationMs() {
        return frames * 1000L / fps;
    }
}
