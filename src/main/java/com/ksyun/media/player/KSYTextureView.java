/*
 * Wraps the one player built in init in a TextureView. When the view's texture becomes available,
 * it is wrapped in a Surface and given to the player; when the texture is destroyed, the player is
 * detached and the Surface released. Rotation and zoom are kept in fields and rebuilt into one
 * Matrix on each change of either and on each texture size change. Most other methods forward
 * straight to the player. runInBackground and runInForeground work as a pair through the
 * wasPlayingBeforeBackground flag.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * A TextureView that owns a KSYMediaPlayer and renders it on its surface. Scaling mode, rotation
 * and zoom are applied as the view's transform.
 */
public class KSYTextureView extends TextureView implements IMediaPlayer, TextureView.SurfaceTextureListener {
    private KSYMediaPlayer player;
    private Surface surface;
    private int rotateDegree;
    /**
     * A ratio of 1 means no zoom; the centre point is in view pixels.
     */
    private float scaleRatio = 1f, scaleCenterX, scaleCenterY;
    private boolean wasPlayingBeforeBackground;

    public KSYTextureView(Context context) {
        super(context);
        init(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        player = new KSYMediaPlayer.Builder(context).build();
        // The view is its own texture listener, so surface setup needs nothing from callers; video
        // only shows once the texture exists.
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        player.setSurface(surface);
        // Rotation and zoom set before the texture existed are applied here, once the view has a
        // size.
        applyTransform();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        // Rotation pivots on the view centre, so a size change needs the matrix rebuilt.
        applyTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Detaching first means the player is never left holding a released Surface.
        player.setSurface(null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself; no more frames are
        // drawn into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    private void applyTransform() {
        Matrix matrix = new Matrix();
        // The matrix rotates first, about the centre, then zooms about the given point; e.g. a
        // 400x300 view turns about (200,150), and a ratio of 2 at (0,0) then doubles everything
        // out from the top-left corner.
        matrix.postRotate(rotateDegree, getWidth() / 2f, getHeight() / 2f);
        matrix.postScale(scaleRatio, scaleRatio, scaleCenterX, scaleCenterY);
        setTransform(matrix);
    }

    public void setRotateDegree(int degree) {
        rotateDegree = degree;
        applyTransform();
    }

    public void setVideoScaleRatio(float ratio, float centerX, float centerY) {
        scaleRatio = ratio;
        scaleCenterX = centerX;
        scaleCenterY = centerY;
        applyTransform();
    }

    /**
     * Pauses playback when the view goes to the background; runInForeground resumes it.
     */
    public void runInBackground(boolean keepAudio) {
        // Recorded even when audio is kept, so runInForeground restarts only a player that was
        // playing.
        wasPlayingBeforeBackground = player.isPlaying();
        // With keepAudio, playback is not paused at all and the sound carries on in the
        // background.
        if (!keepAudio) {
            player.pause();
        }
    }

    public void runInForeground() {
        // A player the user had paused before going to the background stays paused.
        if (wasPlayingBeforeBackground) {
            player.start();
        }
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        // Releases the player built in init; this view builds no new one afterwards.
        player.release();
    }

    public void seekTo(long msec) {
        player.seekTo(msec);
    }

    public void seekTo(long msec, boolean accurate) {
        player.seekTo(msec, accurate);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setVideoScalingMode(int mode) {
        player.setVideoScalingMode(mode);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
        // Also keeps the screen on through the view itself while it is shown, whether or not the
        // video is playing.
        setKeepScreenOn(screenOn);
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
        player.setTimeout(prepareTimeout, readTimeout);
    }

    public void setBufferTimeMax(float seconds) {
        player.setBufferTimeMax(seconds);
    }

    public void setBufferSize(int size) {
        player.setBufferSize(size);
    }

    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {
        player.setDecodeMode(mode);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void setOnInfoListener(OnInfoListener listener) {
        player.setOnInfoListener(listener);
    }
}
