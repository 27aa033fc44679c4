// Stand-in for SVGAPlayer's SVGACallback (com.opensource.svgaplayer, JitPack only, not served).
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onFinished();

    void onStep(int frame, double percentage);

    void onRepeat();
}
