// Stand-in for Fresco's entry point (com.facebook.drawee; Fresco's native image pipeline cannot load here): keeps
// the config and hands out controller builders.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * The config passed to initialize is only stored; the pipeline is built from the context alone and
 * is kept on later calls, unlike Fresco, which builds its pipeline from that config.
 */
public final class Fresco {
    private static ImagePipeline imagePipeline;
    private static ImagePipelineConfig config;

    private Fresco() {
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, ImagePipelineConfig pipelineConfig) {
        if (pipelineConfig != null) config = pipelineConfig;
        if (imagePipeline == null) imagePipeline = new ImagePipeline(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static boolean hasBeenInitialized() {
        return imagePipeline != null;
    }

    public static ImagePipelineConfig getConfig() {
        return config;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    public static ImagePipeline getImagePipeline() {
        if (imagePipeline == null) throw new NullPointerException("ImagePipelineFactory was not initialized!");
        return imagePipeline;
    }
}
