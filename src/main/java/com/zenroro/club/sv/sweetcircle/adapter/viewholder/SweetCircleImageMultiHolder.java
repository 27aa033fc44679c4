/*
 * Shows the images of a post in a three-by-three grid, at most nine. inflateStub is called from
 * the base constructor; it inflates the grid and caches its three rows and nine image views.
 * bindImages reads both arrays, so it works only after that. Each bind first hides every row, then
 * opens rows only as far as the list reaches, so a recycled holder shows no rows from an earlier
 * post. A tap passes the whole list and the tapped index to the listener.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.base.ui.view.ColorFilterImageView;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.sweetcircle.ImageClickListener;
import com.shenyu.club.R;

import java.util.List;

/**
 * 多张图片
 */
public class SweetCircleImageMultiHolder extends SweetCircleViewHolder {
    private Context context;
    /**
     * The three row containers, top to bottom; they are null until inflateStub runs.
     */
    private LinearLayout[] rows;
    /**
     * The nine image slots in row-major order, three per row; slot i sits in row i / 3.
     */
    private ColorFilterImageView[] images;

    public SweetCircleImageMultiHolder(View itemView, int viewType) {
        super(itemView, viewType);
        context = itemView.getContext();
    }

    @Override
    public void inflateStub(int viewType, ViewStub viewStub) {
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }

        viewStub.setLayoutResource(R.layout.sweet_circle_list_item_image_multi);
        View view = viewStub.inflate();

        // 初始化 row
        rows = new LinearLayout[3];
        images = new ColorFilterImageView[9];

        rows[0] = (LinearLayout) view.findViewById(R.id.sweet_circle_list_item_image_row1);
        rows[1] = (LinearLayout) view.findViewById(R.id.sweet_circle_list_item_image_row2);
        rows[2] = (LinearLayout) view.findViewById(R.id.sweet_circle_list_item_image_row3);

        images[0] = (ColorFilterImageView) view.findViewById(R.id.sweet_circle_list_item_image_img1);
        images[1] = (ColorFilterImageView) view.findViewById(R.id.sweet_circle_list_item_image_img2);
        images[2] = (ColorFilterImageView) view.findViewById(R.id.sweet_circle_list_item_image_img3);

        images[3] = (ColorFilterImageView) view.findViewById(R.id.sweet_circle_list_item_image_img4);
        images[4] = (ColorFilterImageView) view.findViewById(R.id.sweet_circle_list_item_image_img5);
        images[5] = (ColorFilterImageView) view.findViewById(R.id.sweet_circle_list_item_image_img6);

        images[6] = (ColorFilterImageView) view.findViewById(R.id.sweet_circle_list_item_image_img7);
        images[7] = (ColorFilterImageView) view.findViewById(R.id.sweet_circle_list_item_image_img8);
        images[8] = (ColorFilterImageView) view.findViewById(R.id.sweet_circle_list_item_image_img9);
    }

    public void bindImages(final List<SweetCircleImg> images, final ImageClickListener listener) {
        // The reset happens before the early return, so a reused holder never keeps a stale grid.
        for (LinearLayout row : rows) {
            row.setVisibility(View.GONE);
        }

        // With no list or a single image, the grid stays fully hidden, because every row was just
        // set GONE.
        if (images == null || images.size() <= 1) {
            return;
        }

        for (int i = 0; i < this.images.length; i++) {
            // Slots 0-2 map to row 0, 3-5 to row 1 and 6-8 to row 2; for example, slot 4 is in row
            // 1.
            int position = i / 3;
            if (i < images.size()) {
                if (this.rows[position].getVisibility() == View.GONE) {
                    this.rows[position].setVisibility(View.VISIBLE);
                }
                // Slots past the list are set INVISIBLE rather than GONE, so they keep their place
                // in the row. An earlier bind may have left this slot INVISIBLE, so it is shown
                // again here.
                if (this.images[i].getVisibility() == View.INVISIBLE) {
                    this.images[i].setVisibility(View.VISIBLE);
                }
                // The view id is replaced with the hash of the image URL, so after the first bind
                // the layout id no longer finds this view. This holder reads it only through the
                // cached array.
                this.images[i].setId(images.get(i).getUrl().hashCode());
                Glide.with(AppContext.getContext())
                     .load(images.get(i).getUrl())
                     .apply(new RequestOptions().error(R.drawable.default_newblogface).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                     .into(this.images[i]);
                // A final copy of i for the click listener, which also captures the list from this
                // bind.
                final int pos = i;
                this.images[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onImageClick(images, pos, false);
                        }
                    }
                });
            }
            else {
                // Only the first slot of a row (i % 3 == 0) hides that row. With 4 images, slots
                // 0-3 are filled, slots 4 and 5 only turn INVISIBLE while row 1 stays open, and
                // slot 6 keeps row 2 hidden.
                if (i % 3 == 0 && this.rows[position].getVisibility() == View.VISIBLE) {
                    this.rows[position].setVisibility(View.GONE);
                }
                if (this.images[i].getVisibility() == View.VISIBLE) {
                    this.images[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
