// Stand-in for AndroidPicturePicker's Picker (io.valuesfeng.picker, JitPack only, not served on Maven Central):
// the options of a photo pick; forResult hands the pick to the system's image picker.
package io.valuesfeng.picker;

import android.app.Activity;
import android.content.Intent;

import io.valuesfeng.picker.engine.ImageLoaderEngine;

public final class Picker {
    private final Activity activity;
    private int count = 1;
    private boolean enableCamera;
    private ImageLoaderEngine engine;

    private Picker(Activity activity) {
        this.activity = activity;
    }

    public static Picker from(Activity activity) {
        return new Picker(activity);
    }

    public Picker count(int count) {
        this.count = count;
        return this;
    }

    public Picker enableCamera(boolean enableCamera) {
        this.enableCamera = enableCamera;
        return this;
    }

    public Picker setEngine(ImageLoaderEngine engine) {
        this.engine = engine;
        return this;
    }

    public Intent buildIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        // Only whether count exceeds one reaches the system picker, which sets no upper limit.
        // enableCamera and engine are never read, unlike the library, whose own gallery uses them.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        return intent;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(buildIntent(), requestCode);
    }
}
