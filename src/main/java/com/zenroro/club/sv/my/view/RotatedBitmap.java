/*
 * Pairs a bitmap with an angle and derives the drawing matrix and the on-screen size for that
 * rotation. Width and height swap when the angle is an odd multiple of 90.
 */
package com.zenroro.club.sv.my.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Holds a bitmap together with its rotation in degrees.
 */
public class RotatedBitmap {

    private Bitmap bitmap = null;
    private int rotation = 0;

    public RotatedBitmap(Bitmap bitmap, int rotation){
        this.bitmap = bitmap;
        // The constructor reduces the angle mod 360, so 450 becomes 90 and -90 stays -90.
        // setRotation stores its value unchanged.
        this.rotation = rotation%360;
    }

    public void setRotation(int rotation){
        this.rotation = rotation;
    }

    public int getRotation(){
        return rotation;
    }

    public Bitmap getBitmap(){
        return bitmap;
    }

    public void setBitmap(Bitmap image){
        bitmap = image;
    }

    public Matrix createMatrix(){
        Matrix matrix = new Matrix();
        if (bitmap==null || rotation==0){
            return matrix;
        }
        // Centres the bitmap on the origin, rotates it, then moves it to the centre of the display
        // box. For example, 100x50 at 90 degrees shifts by (-50,-25), rotates, then shifts by
        // (25,50), which fills a 50x100 box.
        matrix.preTranslate(-(bitmap.getWidth()/2),-(bitmap.getHeight()/2));
        matrix.postRotate(rotation);
        matrix.postTranslate(getDisplayWidth()/2,getDisplayHeight()/2);
        return matrix;
    }

    public boolean isSideways(){
        // Returns true when the angle divided by 90 is odd. So 90 and 270 give true, 180 gives
        // false, and 45 gives 0, which is false.
        return (rotation/90)%2!=0;
    }

    public int getDisplayHeight(){
        if (bitmap==null){
            return 0;
        }
        return isSideways()?bitmap.getWidth():bitmap.getHeight();
    }

    public int getDisplayWidth(){
        if (bitmap==null){
            return 0;
        }
        return isSideways()?bitmap.getHeight():bitmap.getWidth();
    }

    /**
     * Nulling the field after recycle makes the display sizes return 0 and createMatrix return an
     * identity matrix.
     */
    public void releaseBitmap(){
        if (bitmap!=null) {
            bitmap.recycle();
            bitmap=null;
        }
    }


}
