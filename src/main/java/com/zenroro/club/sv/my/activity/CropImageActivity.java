/*
 * Loads the image of the intent Uri into a CropImageView, then places a CropHighlight frame over
 * it once the view has been posted to. On "done" the frame's rectangle is clamped to the bitmap,
 * cut from the decoded source and compressed to JPEG into the caller's output Uri. A decode
 * failure or a write failure ends the screen with RESULT_CANCELED. The saving flag stops a second
 * tap from cropping and writing twice.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.my.view.CropHighlight;
import com.zenroro.club.sv.my.view.CropImageView;
import com.zenroro.club.sv.my.view.RotatedBitmap;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image of the intent data with a movable frame ("aspect_x"/"aspect_y" fix its ratio)
 * and writes a JPEG to EXTRA_OUTPUT; RESULT_OK carries that Uri back.
 */
public class CropImageActivity extends MonitoredActivity implements View.OnClickListener {
    private CropImageView imageView;
    private CropHighlight cropView;
    private Bitmap source;
    /**
     * Set on the first accepted "done" tap and never cleared, because the activity finishes right
     * after.
     */
    private boolean saving;

    public boolean isSaving() {
        return saving;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        imageView = (CropImageView) findViewById(R.id.crop_image);
        imageView.context = this;
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_done).setOnClickListener(this);
        // A failing open or decode is only logged here. It leaves source null, and the check below
        // handles that.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
        if (source == null) {
            CommonUtils.showToast(this, "图片读取失败");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        imageView.setImageRotateBitmapResetBase(new RotatedBitmap(source, 0), true);
        // Deferred with post so the frame is built after onCreate returns. By then the view is
        // attached and its image matrix is set.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                addFrame();
            }
        });
    }

    /**
     * The frame starts at 80% of each side, centred. With a ratio it shrinks the longer side to
     * fit. Example: a 1000x500 image with aspect 1:1 gives cw=800 and ch=400. 800/400=2 is more
     * than 1, so cw becomes 400, x=300 and y=50, and the frame is (300,50)-(700,450).
     */
    private void addFrame() {
        int w = source.getWidth(), h = source.getHeight();
        int ax = getIntent().getIntExtra("aspect_x", 0), ay = getIntent().getIntExtra("aspect_y", 0);
        float cw = w * 4 / 5f, ch = h * 4 / 5f;
        if (ax > 0 && ay > 0) {
            if (cw / ch > (float) ax / ay) cw = ch * ax / ay;
            else ch = cw * ay / ax;
        }
        float x = (w - cw) / 2f, y = (h - ch) / 2f;
        cropView = new CropHighlight(imageView);
        // The last argument fixes the frame's ratio only when both aspect extras are positive. A
        // missing extra reads as 0 and leaves the frame free.
        cropView.setup(imageView.getUnrotatedMatrix(), new Rect(0, 0, w, h), new RectF(x, y, x + cw, y + ch), ax > 0 && ay > 0);
        imageView.addHighlight(cropView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.crop_done && cropView != null && !saving) {
            saving = true;
            Rect r = cropView.getScaledCropRect(1f);
            // Clamps the frame to the bitmap so createBitmap is not asked for pixels outside the
            // source.
            r.intersect(0, 0, source.getWidth(), source.getHeight());
            Bitmap cropped = Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
            Uri out = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream os = getContentResolver().openOutputStream(out)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
                setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
