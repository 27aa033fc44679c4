package com.valnezo.sdk.image;

import android.graphics.Rect;

public class ImageFitHelper {

    /**
     * Fits a box with the origin's aspect ratio inside the expected box and centers it, writing
     * into output and returning it. A 100 by 50 origin in a 200 by 200 box gives 0, 50, 200, 150;
     * a 50 by 100 origin gives 50, 0, 150, 200.
     */
    public static Rect computeCropRect(int originWidth, int originHeight, int expectWidth, int expectHeight, Rect output) {
        float targetHeight = expectWidth / (float) originWidth * originHeight;
        if (targetHeight <= expectHeight) {
            int margin = Math.round((expectHeight - targetHeight) / 2);
            output.left = 0;
            output.top = margin;
            output.right = expectWidth;
            output.bottom = expectHeight - margin;
        } else {
            float targetWidth = expectHeight / (float) originHeight * originWidth;
            int margin = Math.round((expectWidth - targetWidth) / 2);
            output.left = margin;
            output.top = 0;
            output.right = expectWidth - margin;
            output.bottom = expectHeight;
        }
        return output;
    }


}
