/*
 * Draws its drawable clipped to a circle, a rounded rectangle, a star or a regular polygon by
 * filling a shape with a BitmapShader instead of drawing the bitmap directly. XML attributes or
 * setType choose the shape. onMeasure makes circle, star and polygon views square, and for star
 * and polygon it also works out the vertex points around the centre. Each onDraw rebuilds the
 * shader from the current drawable, scaled to fill the shape, then draws the shape with it. Shape
 * type and corner radius are kept across instance-state saving.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.lib.res.R;

import java.util.ArrayList;
import java.util.List;

public class MultiView extends AppCompatImageView {

    /**
     * One of the TYPE_ codes below; any value other than 1, 3 and 4 draws as a circle.
     */
    private int shapeType;

    private Matrix matrix;
    
    private Paint paint;

    /**
     * Star and polygon vertices relative to the view centre, rebuilt on every measure pass.
     */
    private List<PointF> points = new ArrayList<>();

    private Context context;

    /**
     * Circle radius, half the side of the measured square.
     */
    private int radius;

    private int[] angles;

    /**
     * Side of the square the view is measured to, the smaller of the measured width and height.
     */
    private int size;

    private int startAngle;

    private int pointCount;

    /**
     * Half of size; added to every vertex to move the paths from centre-based to view coordinates.
     */
    private int centerOffset;

    private BitmapShader shader;

    /**
     * Bounds of the rounded rectangle, matching the view size.
     */
    private RectF rect;

    private int borderRadius;

    public MultiView(Context context) {
        this(context, null);
    }

    public MultiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        matrix = new Matrix();

        paint = new Paint();
        paint.setAntiAlias(true);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundImageView);
        // The corner radius defaults to 10dp in pixels, for example 20px at density 2.
        borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_mv_radius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics()));
        shapeType = a.getInt(R.styleable.RoundImageView_mv_type, TYPE_CIRCLE);// 默认为Circle
        pointCount = a.getInt(R.styleable.RoundImageView_mv_count, 5);
        // The fallback is the field's current value, 0 at this point, so the first vertex sits
        // straight below the centre unless mv_start_angle is set.
        startAngle = a.getInt(R.styleable.RoundImageView_mv_start_angle, startAngle);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /**
         * 如果是circle,强制宽高相等，取宽高的最小值
         */
        if (shapeType == TYPE_CIRCLE) {
            // For example, a measured 200x150 becomes 150x150 with radius 75.
            size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            radius = size / 2;
            setMeasuredDimension(size, size);
        }
        if (shapeType == TYPE_STAR || shapeType == TYPE_PUMPKIN) {
            size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(size, size);
            angles = new int[pointCount];
            points.clear();
            for (int i = 0; i < pointCount; i++) {
                // Whole degrees per step: 72 for 5 points and 51 for 7.
                int angle = 360 / pointCount;
                angles[i] = startAngle + angle * i;
                centerOffset = size / 2;
                // x uses sine and y uses cosine, with y pointing down, so angle 0 is straight
                // below the centre and 90 is to its right.
                float px = (float) (centerOffset * Math.sin(Math.toRadians(angles[i])));
                float py = (float) (centerOffset * Math.cos(Math.toRadians(angles[i])));
                points.add(new PointF(px, py));
            }
        }
    }

    /**
     * 初始化BitmapShader
     */
    private void updateShader() {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }
        Bitmap bmp = drawableToBitmap(drawable);
        //bmp直径
        int bmpDiameter;

        // The shader only tiles the bitmap; the shape drawn with it decides what shows.
        shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // Stays 1 for a rounded rectangle whose bitmap already matches the view size. Otherwise
        // the larger of the two ratios is used so the bitmap covers the view: a 200x100 view over
        // a 100x100 bitmap gives max(2, 1) = 2.
        float scale = 1.0f;
        if (shapeType == TYPE_CIRCLE) {
            //选择最小值作为圆的直径

            bmpDiameter = Math.min(bmp.getWidth(), bmp.getHeight());
            // Scales the bitmap's shorter side to the view side; size 150 with a 300x400 bitmap
            // gives 0.5.
            scale = size * 1.0f / bmpDiameter;
        } else if (shapeType == TYPE_ROUND) {
            // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
            if (!(bmp.getWidth() == getWidth() && bmp.getHeight() == getHeight())) {
                // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
                scale = Math.max(getWidth() * 1.0f / bmp.getWidth(), getHeight() * 1.0f / bmp.getHeight());
            }
        } else if (shapeType == TYPE_STAR || shapeType == TYPE_PUMPKIN) {
            //选择最小值作为圆的直径

            bmpDiameter = Math.min(bmp.getWidth(), bmp.getHeight());
            scale = size * 1.0f / bmpDiameter;
        }
        // Only scaling, with no translation, so the image stays anchored at the view's top-left
        // corner.
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // The shader is rebuilt on every draw, so a changed drawable or size takes effect.
        updateShader();
        if (shapeType == TYPE_ROUND) {
            // rect is created in onSizeChanged when the shape is 1 at that time, otherwise here.
            if (rect == null) {
                rect = new RectF(0, 0, getWidth(), getHeight());
            }
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
        } else if (shapeType == TYPE_STAR) {
            canvas.drawPath(createStarPath(), paint);
        } else if (shapeType == TYPE_PUMPKIN) {
            canvas.drawPath(createPolygonPath(), paint);
        } else {
            // Reached for TYPE_CIRCLE and also for any other type value, such as one read from
            // XML.
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }

    /**
     * Joins the vertices in order; filling the path closes it back to the first point.
     */
    private Path createPolygonPath() {
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < pointCount; i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        path.offset(centerOffset, centerOffset);
        return path;
    }

    /**
     * Links the even-index vertices, then the odd-index ones. With 5 points the order is 0, 2, 4,
     * 1, 3, which makes one five-pointed star. With 6 points, the moveTo before point 1 splits the
     * path into two triangles, 0-2-4 and 1-3-5.
     */
    private Path createStarPath() {
        Path path = new Path();
        //找起点
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 2; i < pointCount; i++) {
            if (i % 2 == 0) {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        if (pointCount % 2 == 0) {
            path.moveTo(points.get(1).x, points.get(1).y);
        } else {
            path.lineTo(points.get(1).x, points.get(1).y);
        }

        for (int i = 3; i < pointCount; i++) {
            if (i % 2 != 0) {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        path.offset(centerOffset, centerOffset);
        return path;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shapeType == TYPE_ROUND) {
            // Only the rounded rectangle uses rect, so it is refreshed here only for that type.
            rect = new RectF(0, 0, w, h);
        }
    }

    /**
     * drawable转bitmap
     *
     * @param drawable
     * @return
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is used directly, without rasterising.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables other than BitmapDrawable are rasterised at their intrinsic size, or at the
        // view size when they have none.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0) {
            w = Math.max(getWidth(), 1);
        }
        if (h <= 0) {
            h = Math.max(getHeight(), 1);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only shape type and corner radius are stored, beside the superclass state; point count
        // and start angle come from the XML attributes again.
        Bundle bundle = new Bundle();
        bundle.putParcelable("state_instance", super.onSaveInstanceState());
        bundle.putInt("state_type", shapeType);
        bundle.putInt("state_border_radius", borderRadius);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State that is not a Bundle was not produced by onSaveInstanceState here, so it goes
        // straight to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("state_instance"));
            this.shapeType = bundle.getInt("state_type");
            this.borderRadius = bundle.getInt("state_border_radius");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public void setType(int type) {
        // Unknown codes, including 2, fall back to the circle; requestLayout reruns onMeasure so
        // the size and vertices match the new shape.
        if (shapeType != type) {
            shapeType = type;
            if (shapeType != TYPE_ROUND && shapeType != TYPE_CIRCLE && shapeType != TYPE_STAR && shapeType != TYPE_PUMPKIN)
                shapeType = TYPE_CIRCLE;
            requestLayout();
        }
    }

    /**
     * Shape codes as read from mv_type; no shape uses 2.
     */
    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND = 1;
    private static final int TYPE_STAR = 3;
    private static final int TYPE_PUMPKIN = 4;
}
