// Stand-in for Fresco's ProgressiveJpegConfig (com.facebook.imagepipeline.decoder; Fresco's native image pipeline
// cannot load here).
package com.facebook.imagepipeline.decoder;

import com.facebook.imagepipeline.image.QualityInfo;

public interface ProgressiveJpegConfig {
    int getNextScanNumberToDecode(int scanNumber);

    QualityInfo getQualityInfo(int scanNumber);
}
