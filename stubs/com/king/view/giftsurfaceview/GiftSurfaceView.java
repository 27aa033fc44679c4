// Stand-in for the gift number-effect renderer: keeps the bitmap, points and run time it is given,
// draws nothing, and tells its listener the effect ended once the run time has passed.
package com.king.view.giftsurfaceview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.SurfaceView;

import java.util.List;

public class GiftSurfaceView extends SurfaceView {
    public interface GiftSurfaceListener {
        void onEffectFinished();
    }

    private GiftSurfaceListener listener;
    private Bitmap bitmap;
    private float bitmapScale = 1f;
    private List<Point> points;
    private int runTime = 3000;
    private float pointScale = 1f;
    private int offsetX;
    private int offsetY;

    public GiftSurfaceView(Context context) {
        super(context);
    }

    public void setImageBitmap(Bitmap bitmap, float scale) {
        this.bitmap = bitmap;
        this.bitmapScale = scale;
    }

    public void setListener(GiftSurfaceListener listener) {
        this.listener = listener;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public void setPointScale(float scale, int offsetX, int offsetY) {
        this.pointScale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setListPoint(List<Point> points) {
        setListPoint(points, false);
    }

    public void setListPoint(List<Point> points, boolean reverse) {
        this.points = points;
    }

    public void start() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEffectFinished();
                }
            }
        }, runTime);
    }
}
