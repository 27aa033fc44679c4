// Stand-in for Fresco's PipelineDraweeControllerBuilder (com.facebook.drawee; Fresco's native pipeline cannot load
// here).
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;

/**
 * The old controller is stored but build always makes a new controller, unlike Fresco, which
 * reuses the old controller where it can.
 */
public class PipelineDraweeControllerBuilder {
    private Uri uri;
    private boolean autoPlay;
    private BaseControllerListener listener;
    private DraweeController oldController;

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(String uri) {
        return setUri(uri == null ? null : Uri.parse(uri));
    }

    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        this.oldController = oldController;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(BaseControllerListener listener) {
        this.listener = listener;
        return this;
    }

    public AbstractDraweeController build() {
        return new AbstractDraweeController(uri, autoPlay, listener);
    }
}
