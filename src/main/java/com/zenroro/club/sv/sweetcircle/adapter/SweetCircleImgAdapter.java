/*
 * Shows a dynamic's image URLs as a list of single images, loading each with Glide. setImages
 * swaps the list without notifying, and a null list counts as zero items.
 */
package com.zenroro.club.sv.sweetcircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.msg.AppContext;
import com.shenyu.club.R;

import java.util.List;

public class SweetCircleImgAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private List<SweetCircleImg> images;

    public SweetCircleImgAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * No notify call here, so the caller must trigger the refresh.
     */
    public void setImages(List<SweetCircleImg> images){
        this.images = images;
    }

    @Override
    public int getItemCount() {
        if(images == null){
            return 0;
        }
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((SweetCircleImgAdapter.ViewHolder) holder, position);
    }

    public SweetCircleImgAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sweet_circle_item_img, parent, false);
        SweetCircleImgAdapter.ViewHolder viewHolder = new SweetCircleImgAdapter.ViewHolder(view);
        // The ImageView is looked up here, not in the ViewHolder constructor, so a holder built
        // any other way has a null image.
        viewHolder.image = view.findViewById(R.id.iv_image);
        return viewHolder;
    }

    public void bindItemViewHolder(final ViewHolder holder, int position) {
        // Any exception while binding is swallowed without logging, leaving the cell as it was.
        try {
            SweetCircleImg img = images.get(position);
            // Loads through AppContext.getContext() rather than the holder's view, shows the
            // default face drawable on error and caches only the decoded resource on disk.
            Glide.with(AppContext.getContext())
                    .load(img.getUrl())
                    .apply(new RequestOptions().error(R.drawable.default_newblogface).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(holder.image);

        } catch (Exception e) {
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
