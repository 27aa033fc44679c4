// Stand-in for Fresco's ImageInfo (com.facebook.imagepipeline.image; Fresco's native image pipeline cannot load here).
package com.facebook.imagepipeline.image;

/**
 * Empty here, unlike Fresco's ImageInfo, which gives width, height and quality info.
 */
public interface ImageInfo {
}
