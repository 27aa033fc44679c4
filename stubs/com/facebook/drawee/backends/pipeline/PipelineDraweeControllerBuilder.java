// Stand-in for Fresco's PipelineDraweeControllerBuilder (com.facebook.drawee; Fresco's native pipeline cannot load
// here). Shrunk names also called: a(boolean) setAutoPlayAnimations, a(String/Uri) setUri, a(DraweeController)
// setOldController, a(listener) setControllerListener, k() build.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.c.c_2;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;

public class PipelineDraweeControllerBuilder {
    private Uri uri;
    private boolean autoPlay;
    private c_2 listener;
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

    public PipelineDraweeControllerBuilder setControllerListener(c_2 listener) {
        this.listener = listener;
        return this;
    }

    public AbstractDraweeController build() {
        return new AbstractDraweeController(uri, autoPlay, listener);
    }

    public PipelineDraweeControllerBuilder a(boolean autoPlay) { return setAutoPlayAnimations(autoPlay); }
    public PipelineDraweeControllerBuilder a(Uri uri) { return setUri(uri); }
    public PipelineDraweeControllerBuilder a(String uri) { return setUri(uri); }
    public PipelineDraweeControllerBuilder a(DraweeController old) { return setOldController(old); }
    public PipelineDraweeControllerBuilder a(c_2 listener) { return setControllerListener(listener); }
    public AbstractDraweeController k() { return build(); }
}
