/*
 * Backs a grid for picking media: it shows the chosen items and, while there are fewer than
 * maxCount, one add cell after them. The add cell forwards taps to OnAddClickListener. Each media
 * cell has a delete button that removes its item from the shared list in place, plus an optional
 * item click listener. A media cell loads its thumbnail from the crop, compress or original path
 * and shows a duration badge for video and audio. setMedia does not notify, so the caller has to
 * refresh the view.
 */
package com.zenroro.club.sv.sweetcircle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.utils.CommonUtils;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.StringUtils;
import com.shenyu.club.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SweetCircleGridImageAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * 已选取的图片
     */
    private List<LocalMedia> media = new ArrayList<>();

    private OnAddClickListener addListener;

    /**
     * 点击添加图片
     */
    public interface OnAddClickListener {
        void onAddClick();
    }

    /**
     * Upper bound on media cells, 9 by default; reaching it also removes the add cell.
     */
    private int maxCount = 9;

    public SweetCircleGridImageAdapter(Context context, OnAddClickListener listener) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addListener = listener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMedia(List<LocalMedia> media) {
        this.media = media;
    }

    /**
     * With maxCount 9, three items give 4 cells, the last being the add cell; nine items give 9
     * cells and no add cell.
     */
    @Override
    public int getItemCount() {
        if (media.size() < maxCount) {
            return media.size() + 1;
        } else {
            return media.size();
        }
    }

    /**
     * Both types inflate the same layout; bindItemViewHolder uses the type to choose between the
     * add cell and a media cell.
     */
    @Override
    public int getItemViewType(int position) {
        if (isAddItem(position)) {
            return 1;
        } else {
            return 2;//展示照片
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((SweetCircleGridImageAdapter.ViewHolder) holder, position);
    }

    public SweetCircleGridImageAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sweet_circle_public_img_item, parent, false);
        return new SweetCircleGridImageAdapter.ViewHolder(view);
    }

    /**
     * 是否添加按钮
     */
    private boolean isAddItem(int position) {
        // The add cell sits at index media.size(), just after the last item; when the grid is full
        // no position reaches that index.
        return position == media.size();
    }

    public void bindItemViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            holder.image.setImageResource(R.drawable.sweet_circle_img_add);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addListener.onAddClick();
                }
            });
            // INVISIBLE hides the delete button but keeps its space in the layout.
            holder.deleteView.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not at bind time, because
                    // earlier deletions shift the items that follow.
                    int index = holder.getAdapterPosition();
                    // 这里有时会返回-1造成数据下标越界
                    if (index != RecyclerView.NO_POSITION) {
                        media.remove(index);
                        notifyItemRemoved(index);
                        // A full grid had no add cell; it comes back after the last item.
                        if (media.size() == maxCount - 1) {
                            // For example, with maxCount 9 and 9 items, one delete leaves 8 =
                            // maxCount − 1, so the add cell is announced at index 8.
                            notifyItemInserted(media.size());
                        }
                        // Rebinds the cells from the removed index onward so their contents match
                        // the shifted list.
                        notifyItemRangeChanged(index, media.size());

                    }
                }
            });
            // This local shadows the field, so the list itself is reached through this.media.
            LocalMedia media = this.media.get(position);
            final int mimeType = media.getMimeType();
            String path = "";
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.getCompressPath();
            } else {
                // 原图
                path = media.getPath();
            }

            if (media.isCompressed()) {
                // Logs the compressed file size in whole kilobytes, e.g. 250,000 bytes / 1024 =
                // 244k.
                Log.i("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
                Log.i("压缩地址::", media.getCompressPath());
            }

            Log.i("原图地址::", media.getPath());

            int pictureType = PictureMimeType.isPictureType(media.getPictureType());
            if (media.isCut()) {
                Log.i("裁剪地址::", media.getCutPath());
            }
            long duration = media.getDuration();
            // The badge shows when this type code is 2, and the audio branch below forces it on
            // for audio as well.
            holder.durationText.setVisibility(pictureType == 2
                    ? View.VISIBLE : View.GONE);
            // The badge icon is set on every bind, audio icon for audio and video icon otherwise,
            // because recycled cells keep the drawable they last had.
            if (mimeType == PictureMimeType.ofAudio()) {
                holder.durationText.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.picture_audio);
                StringUtils.modifyTextViewDrawable(holder.durationText, drawable, 0);
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.video_icon);
                StringUtils.modifyTextViewDrawable(holder.durationText, drawable, 0);
            }
            holder.durationText.setText(DateUtils.timeParse(duration));
            if (mimeType == PictureMimeType.ofAudio()) {
                holder.image.setImageResource(R.drawable.audio_placeholder);
            } else {
                // Video entries get a bitmap from CommonUtils.getVideoFrame; other images go
                // through Glide, centre-cropped with every cache level on disk.
                if(media.getPictureType().startsWith("video")){
                    holder.image.setImageBitmap(CommonUtils.getVideoFrame(path));
                }else{
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(holder.itemView.getContext()).load(path).apply(options).into(holder.image);
                }
            }

            // Attached only if a listener exists at bind time, so a listener set later reaches
            // only cells bound after it.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = holder.getAdapterPosition();
                        itemClickListener.onItemClick(index, v);
                    }
                });
            }
        }

    }

    protected SweetCircleGridImageAdapter.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(SweetCircleGridImageAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        View deleteView;
        TextView durationText;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sweet_circle_public_img_item_icon);
            deleteView = itemView.findViewById(R.id.sweet_circle_public_img_item_del);
            durationText = itemView.findViewById(R.id.sweet_circle_public_img_item_duration);
        }
    }
}
