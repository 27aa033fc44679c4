// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee; Fresco's native pipeline cannot load here): an
// ImageView that shows its controller's uri, "res://package/id" as that drawable, other uris through Glide.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
    private DraweeController controller;
    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy(this);

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController newController) {
        if (controller == newController) return;
        if (controller instanceof AbstractDraweeController) ((AbstractDraweeController) controller).onDetach();
        controller = newController;
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).onAttach(this);
        } else if (controller == null) {
            setImageDrawable(null);
        }
    }

    public void showUri(Uri uri) {
        if (uri == null) {
            setImageDrawable(null);
        } else if ("res".equals(uri.getScheme())) {
            try {
                setImageResource(Integer.parseInt(uri.getLastPathSegment()));
            } catch (RuntimeException e) {
                Log.w("SimpleDraweeView", "no resource " + uri, e);
                setImageDrawable(null);
            }
        } else {
            try {
                Glide.with(getContext()).load(uri).into(this);
            } catch (IllegalArgumentException e) {
                Log.w("SimpleDraweeView", "cannot load " + uri, e); // destroyed activity
            }
        }
    }
}
