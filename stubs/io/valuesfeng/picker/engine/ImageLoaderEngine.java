// Stand-in for AndroidPicturePicker's engine.ImageLoaderEngine (io.valuesfeng.picker, JitPack only, not served on
// Maven Central): the engine the picker's grid would draw thumbnails with; the stand-in picker has no grid of its own.
package io.valuesfeng.picker.engine;

public class ImageLoaderEngine {
    public ImageLoaderEngine() {
    }
}
