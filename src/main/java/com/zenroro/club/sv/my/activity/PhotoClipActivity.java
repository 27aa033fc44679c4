/*
 * Decodes the file at "path", shows it, and on confirm cuts a centred square and writes it as JPEG
 * into the cache directory. Cancel, a failed decode and a failed write all return RESULT_CANCELED
 * and finish. Confirm always finishes the screen, whether or not the write worked.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Clips the picture at extra "path" to a centred square (at most 640 px a side) and returns the
 * clipped file's path in extra "path" with RESULT_OK; cancel returns RESULT_CANCELED.
 */
public class PhotoClipActivity extends BaseActivity implements View.OnClickListener {
    private static final int MAX_SIDE = 640;
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_clip);
        String path = getIntent().getStringExtra("path");
        source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            CommonUtils.showToast(this, "图片读取失败");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.photo_clip_image)).setImageBitmap(source);
        findViewById(R.id.photo_clip_cancel).setOnClickListener(this);
        findViewById(R.id.photo_clip_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_clip_ok) {
            String out = clip();
            if (out != null) {
                setResult(RESULT_OK, new Intent().putExtra("path", out));
            } else {
                CommonUtils.showToast(this, "图片保存失败");
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * The square's side is the shorter edge, centred on the longer one. Example: a 1200x800
     * picture gives side 800, cut from (200,0), then scaled to 640x640. Returns null if the file
     * cannot be written.
     */
    private String clip() {
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        if (side > MAX_SIDE) square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
        // Each save gets a new name from the current time, so earlier clips in the cache are not
        // overwritten.
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
