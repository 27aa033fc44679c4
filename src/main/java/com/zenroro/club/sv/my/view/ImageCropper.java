package com.zenroro.club.sv.my.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenroro.club.sv.my.activity.CropImageActivity;

/**
 * Starts CropImageActivity on a source image; the cropped JPEG goes to the destination and the
 * result comes back with REQUEST_CROP.
 */
public class ImageCropper {
    /**
     * The caller matches this code in onActivityResult.
     */
    public static final int REQUEST_CROP = 6709;
    private final Intent intent = new Intent();

    private ImageCropper(Uri source, Uri destination) {
        intent.setData(source);
        // The destination travels under MediaStore.EXTRA_OUTPUT.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    /** A square frame, the app's photo shape. */
    public ImageCropper withDefaults() {
        // Equal aspect extras ask for a 1:1 frame.
        intent.putExtra("aspect_x", 1);
        intent.putExtra("aspect_y", 1);
        return this;
    }

    public void start(Activity activity) {
        // The class is set only at start, making the intent explicit for that activity.
        intent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
