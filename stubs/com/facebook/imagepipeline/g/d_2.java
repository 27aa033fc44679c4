// Stand-in for Fresco's ProgressiveJpegConfig (shrunk com.facebook.imagepipeline.g.d_2; a is getNextScanNumberToDecode,
// b is getQualityInfo).
package com.facebook.imagepipeline.g;

import com.facebook.imagepipeline.i.h;

public interface d_2 {
    int a(int scanNumber);

    h b(int scanNumber);
}
