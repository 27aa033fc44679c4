/*
 * Extracts frames by sampling an android.graphics.Movie every 100 ms: each sample is drawn into a
 * new bitmap and written as a PNG. A GifFrames record of paths and durations is stored in
 * GifFrameCache only if every frame was written.
 */
package com.ixdetec.bqmmsdk.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import com.ixdetec.bqmmsdk.model.GifFrames;
import com.ixdetec.bqmmsdk.util.GifFrameCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Splits an animated GIF into PNG frames, one every 100 ms of its play time, next to the GIF, and
 * records them in GifFrameCache. A file that is not a readable GIF records nothing.
 */
public class GifFrameExtractor {
    private static final int FRAME_MS = 100;

    public void extract(File gif, String guid, String packageId, boolean webEmoji) {
        Movie movie = Movie.decodeFile(gif.getAbsolutePath());
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) return;
        // At least one frame is taken, even for a zero duration. A 350 ms GIF samples t = 0, 100,
        // 200 and 300, giving 4 frames.
        int duration = Math.max(movie.duration(), FRAME_MS);
        GifFrames frames = new GifFrames();
        frames.setGuid(guid);
        frames.setPackageId(packageId);
        try {
            for (int t = 0, i = 0; t < duration; t += FRAME_MS, i++) {
                Bitmap bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
                movie.setTime(t);
                movie.draw(new Canvas(bitmap), 0, 0);
                // Frames are named guid_i.png beside the GIF, so a second extraction with the same
                // guid overwrites them.
                File out = new File(gif.getParentFile(), guid + "_" + i + ".png");
                try (OutputStream os = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
                frames.getFramePaths().add(out.getAbsolutePath());
                frames.getFrameDurations().add(FRAME_MS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the frames already written stay on disk, but nothing is put in the
            // cache.
            return;
        }
        frames.setFrameCount(frames.getFramePaths().size());
        GifFrameCache.getInstance().put(packageId, guid, frames);
    }
}
