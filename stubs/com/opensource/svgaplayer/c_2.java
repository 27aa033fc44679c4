// Stand-in for SVGAPlayer's SVGACallback (shrunk com.opensource.svgaplayer.c_2; the code names it only so):
// a() onFinished, a(frame, percentage) onStep, b() onRepeat.
package com.opensource.svgaplayer;

public interface c_2 {
    void a();

    void a(int frame, double percentage);

    void b();
}
