/*
 * Launches the camera or the gallery picker and ends up with the picture as a file at outPath.
 * Camera shots are written there directly, while gallery picks are copied from their content Uri.
 * When cropping is asked for, the file is then replaced by a centre crop. Every path ends in
 * finishWith, which returns outPath on success and RESULT_CANCELED otherwise.
 */
package com.netease.nim.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets one picture from the gallery (from 1) or the camera (from 2) into outPath, cropped to the
 * centre at outputX x outputY when asked, and returns outPath as "file_path".
 */
public class PickImageActivity extends Activity {
    public static final int FROM_LOCAL = 1;
    public static final int FROM_CAMERA = 2;
    /**
     * Request code for the camera or gallery activity this screen starts.
     */
    private static final int REQUEST = 1;

    /**
     * Only from, outPath, crop and the output size are put into the intent.
     */
    public static void start(Activity activity, int requestCode, int from, String outPath, boolean multiSelect,
                             int maxCount, boolean supportOriginal, boolean crop, int outputX, int outputY) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("file_path", outPath);
        intent.putExtra("crop", crop);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        activity.startActivityForResult(intent, requestCode);
    }

    private String outPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the saved-state check so outPath is also set after the activity is
        // recreated.
        outPath = getIntent().getStringExtra("file_path");
        // On recreation the picker was already launched, so it is not started a second time.
        if (savedInstanceState != null) return;
        Intent pick;
        if (getIntent().getIntExtra("from", FROM_LOCAL) == FROM_CAMERA) {
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the picture straight to outPath.
            pick.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        } else {
            pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        try {
            // With no app to handle the intent, the activity returns cancelled.
            startActivityForResult(pick, REQUEST);
        } catch (Exception e) {
            finishWith(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finishWith(false);
            return;
        }
        try {
            // Only a gallery pick is copied; a camera result is already in outPath.
            if (data != null && data.getData() != null && getIntent().getIntExtra("from", FROM_LOCAL) == FROM_LOCAL) {
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(outPath)) {
                    byte[] buf = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            }
            // The output size defaults to 720 x 720 when not given.
            if (getIntent().getBooleanExtra("crop", false)) crop(getIntent().getIntExtra("outputX", 720), getIntent().getIntExtra("outputY", 720));
            // Succeeds only if a file really exists at outPath.
            finishWith(new File(outPath).isFile());
        } catch (Exception e) {
            finishWith(false);
        }
    }

    /** Cuts the centre of the picture to the output's shape and scales it to the output's size. */
    private void crop(int outX, int outY) throws Exception {
        Bitmap src = BitmapFactory.decodeFile(outPath);
        if (src == null || outX <= 0 || outY <= 0) return;
        // Uses the larger of the two ratios so the cut fills the output; for a 1000x500 source and
        // 720x720 output, scale = max(0.72, 1.44) = 1.44.
        float scale = Math.max(outX / (float) src.getWidth(), outY / (float) src.getHeight());
        // Continuing that example, w = h = round(720 / 1.44) = 500, so the cut is 500x500 at x =
        // 250, y = 0.
        int w = Math.round(outX / scale), h = Math.round(outY / scale);
        Bitmap cut = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        Bitmap out = Bitmap.createScaledBitmap(cut, outX, outY, true);
        try (OutputStream os = new FileOutputStream(outPath)) {
            // Overwrites outPath as a JPEG at quality 90.
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
    }

    private void finishWith(boolean ok) {
        if (ok) {
            setResult(RESULT_OK, new Intent().putExtra("file_path", outPath));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
