/*
 * Stacks a ClipZoomImageView under a ClipImageBorderView, both filling the layout. Padding,
 * proportion and image settings are forwarded to them, and getClipBitmap returns the region cut by
 * zoomImageView.clip(). An image can be set from a Drawable, or loaded from a file path into
 * bitmap, which setRotaingImageView later rotates and shows again.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.zenroro.club.sv.utils.ImageFileHelper;

public class ClipImageLayout extends RelativeLayout
{

	private ClipZoomImageView zoomImageView;
	private ClipImageBorderView borderView;
	
	/**
	 * 边距默认值，水平边距以dp计，在构造中换算为px
	 */
	private int horizontalPadding = 1;
	private int verticalPadding = (getHeight() - (getWidth() - horizontalPadding * 2)) / 2;

	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		// Both children are created here and added in this order, so the border view is drawn on
		// top of the zoomable image.
		zoomImageView = new ClipZoomImageView(context);
		borderView = new ClipImageBorderView(context);
		
        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        /**
         * 这里设置ImageView的布局
         */
        this.addView(zoomImageView, lp);
        /**
         * 这里设置边框的布局
         */
        this.addView(borderView, lp);

        // 计算padding的px
        horizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, horizontalPadding, getResources()
                        .getDisplayMetrics());
        // Both children get the same padding so the frame and the image's clip area match.
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
        
        zoomImageView.setVerticalPadding(verticalPadding);
        borderView.setVerticalPadding(verticalPadding);
	}
	
	/**
	 * 设置要裁切的图片
	 */
	public void setImageDrawable(Drawable drawable)
	{
		zoomImageView.setImageDrawable(drawable);
	}
	
	private Bitmap bitmap;
	
	private Context context;
	
	public void setImageDrawable(String filePath)
	{
		ImageFileHelper iah = new ImageFileHelper(context);
		// The loaded bitmap is kept for setRotaingImageView; if loading returns null, the image
		// view keeps its previous content.
		bitmap = iah.loadBitmapFromPath(filePath);
		if(bitmap != null)
			zoomImageView.setImageBitmap(bitmap);
	}
	
	/**
	 * 对外公开设置边距的方法
	 * 
	 * @param horizontalPadding
	 */
	public void setHorizontalPadding(int horizontalPadding)
	{
		this.horizontalPadding = horizontalPadding;
	}
	
	public void setProportion(int width, int height){
		// Both children receive the same width-to-height ratio so the frame and the clipped area
		// agree.
		borderView.setProportion(width, height);
		zoomImageView.setProportion(width, height);
	}
	
	public void setVerticalPadding(int padding){
		this.verticalPadding = padding;
	}

	/**
	 * 裁切图片
	 * 
	 * @return
	 */
	public Bitmap getClipBitmap()
	{
		return zoomImageView.clip();
	}
	
    /**
     * Rotates the bitmap last loaded from a file path, not one passed in as a Drawable.
     */
    public void setRotaingImageView(int angle){
    	zoomImageView.setImageBitmap(rotateBitmap(bitmap, angle));
    }
    
    // 旋转图片 动作  
    public Bitmap rotateBitmap(Bitmap bitmap,int orientationDegree) {
        Matrix matrix = new Matrix();
        try {
           // Rotates by orientationDegree degrees around the point (width, height), then builds a
           // filtered copy of the whole bitmap.
           matrix.setRotate(orientationDegree, (float) bitmap.getWidth(), (float) bitmap.getHeight());
           return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception ex) {}
        // Any exception during rotation is swallowed and null is returned instead.
        return null;
   }

}
