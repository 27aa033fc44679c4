/*
 * ImageView that clips its drawing to a six-sided shape with points at the top and bottom centre.
 * onLayout stores the view's size, and onDraw builds the outline from it and clips the canvas
 * before the image is drawn.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RankingImageView extends AppCompatImageView {
    
    int viewWidth;
    int viewHeight;
    
    public RankingImageView(Context context) {
        super(context);
    }
    
    public RankingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RankingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached here so that onDraw can build the outline from the laid-out size.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // Example: width 80 and height 100 give space 25 and the points (40,0), (80,25), (80,75),
        // (40,100), (0,75) and (0,25).
        int space = viewHeight/4;
        
        path.moveTo(viewWidth/2, 0); // 上顶角
        
        path.lineTo(viewWidth/2, 0);
        
        path.lineTo(viewWidth, 0 + space); // 右上角
        
        path.lineTo(viewWidth, viewHeight - space);
        
        path.lineTo(viewWidth/2, viewHeight); // 下顶角
        
        path.lineTo(viewWidth/2, viewHeight);
        
        path.lineTo(0, viewHeight - space); // 左下脚
        
        path.lineTo(0, 0 + space); // 左上角
        
        path.lineTo(viewWidth/2, 0); // 上顶角
        
        // The clip comes before super.onDraw, so the image is drawn only inside the shape.
        canvas.clipPath(path);

        super.onDraw(canvas);
    }
}
