/*
 * Reports a tap on an image: the list, its index and a video flag.
 */
package com.zenroro.club.sv.sweetcircle;

import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;

import java.util.List;

public interface ImageClickListener {
    void onImageClick(List<SweetCircleImg> imgs, int position, boolean isVideo);
}
