// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif; its native decoder cannot load here):
// an ImageView that shows the first frame of its image.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * GIFs stay still here, unlike the library.
 */
public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
