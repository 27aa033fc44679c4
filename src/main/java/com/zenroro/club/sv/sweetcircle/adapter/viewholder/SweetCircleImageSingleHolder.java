/*
 * Shows one image, or a video's poster, in a box sized to the source's aspect ratio, with a play
 * icon for videos. inflateStub is called from the base constructor; it inflates the single-image
 * layout and keeps the image and play-icon views, which bindImage needs. bindImage sets the short
 * side to 150 dp, scales the long side and caps it, then writes the size into the image's layout
 * params. It then loads the chosen URL through Glide and sets a click listener that reports a
 * one-item list.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.base.ui.view.ColorFilterImageView;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.sweetcircle.ImageClickListener;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单张图片
 */
public class SweetCircleImageSingleHolder extends SweetCircleViewHolder {
    private ColorFilterImageView image;
    private ImageView playIcon;
    /**
     * 0 means the caps are not yet computed. They are filled in on the first bind that has an
     * image and reused after that.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;

    public SweetCircleImageSingleHolder(View itemView, int viewType) {
        super(itemView, viewType);
    }

    @Override
    public void inflateStub(int viewType, ViewStub viewStub) {
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }

        viewStub.setLayoutResource(R.layout.sweet_circle_list_item_image_single);
        View view = viewStub.inflate();

        ColorFilterImageView image
                = (ColorFilterImageView) view.findViewById(R.id.sweet_circle_list_item_image_single_img);
        ImageView playIcon = (ImageView) view.findViewById(R.id.sweet_circle_list_item_image_single_play);

        if (image != null) {
            this.image = image;
        }
        if (playIcon != null) {
            this.playIcon = playIcon;
        }
    }

    public void bindImage(final SweetCircleImg img, final boolean isVideo, final ImageClickListener listener) {
        // With no image, both views are hidden, and the earlier layout params and click listener
        // stay as they were.
        if (img == null) {
            this.image.setVisibility(View.GONE);
            this.playIcon.setVisibility(View.GONE);
            return;
        }

        if (maxWidth == 0 ) {
            // Same width cap as the comment row: the screen width less 80 dp.
            maxWidth = (int) (ScreenUtils.screenWidth - ScreenUtil.dip2px(80));
            // Tall images are capped at 150 dp × 16 / 9. At density 3 that is 450 × 16 / 9 = 800
            // px.
            maxHeight = ScreenUtil.dip2px(150) * 16 / 9;
        }

        this.image.setVisibility(View.VISIBLE);
        this.playIcon.setVisibility(View.VISIBLE);

        int width = img.getWidth();
        int height = img.getHeight();
        int layoutWidth;
        int layoutHeight;

        // Landscape: the height is fixed at 150 dp and the width scaled by width / height. At
        // density 3, a 1600×900 source gives 450 × 1.777… = 800 px, then maxWidth cuts it if
        // reached. A zero height gives an infinite ratio, which the int cast turns into
        // Integer.MAX_VALUE, so the cap applies.
        if (width > height) {
            layoutHeight = ScreenUtil.dip2px(150);
            layoutWidth = (int) (layoutHeight * ((float) width / height));
            if (layoutWidth >= maxWidth) {
                layoutWidth = maxWidth;
            }
        }
        else if (width < height) {
            // Portrait: the width is fixed at 150 dp and the height scaled. A 900×1600 source at
            // density 3 gives 450 × 1600 / 900 = 800 px, which meets the cap and stays 800.
            layoutWidth = ScreenUtil.dip2px(150);
            layoutHeight = (int) (layoutWidth * ((float) height / width));
            if (layoutHeight >= maxHeight) {
                layoutHeight = maxHeight;
            }
        }
        else {
            // Equal sides, including both zero, give a 150 dp square.
            layoutWidth = ScreenUtil.dip2px(150);
            layoutHeight = ScreenUtil.dip2px(150);
        }

        // The cast requires the image's parent in the inflated layout to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.image.getLayoutParams();
        layoutParams.width = layoutWidth;
        layoutParams.height = layoutHeight;

        String image = null;
        // Videos load the poster URL and keep the play icon; images load the image URL and hide
        // it.
        if (isVideo) {
            image = img.getPost();
            this.playIcon.setVisibility(View.VISIBLE);
        } else {
            image = img.getUrl();
            this.playIcon.setVisibility(View.GONE);
        }

        Glide.with(AppContext.getContext()).load(image)
                .apply(new RequestOptions().error(R.drawable.default_newblogface).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(this.image);

        this.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The single item goes into a new list, so the listener gets the same
                    // list-and-index call as the grid holder, with index 0 and the video flag.
                    List<SweetCircleImg> list = new ArrayList<>();
                    list.add(img);
                    listener.onImageClick(list, 0, isVideo);
                }
            }
        });
    }
}
