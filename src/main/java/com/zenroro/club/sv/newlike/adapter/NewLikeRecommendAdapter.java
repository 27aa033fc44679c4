/*
 * Renders recommended users as full-width cards with a rounded avatar, nickname, sex and age
 * badge, trade name and an activity label. The activity label depends on isLive and on the text
 * returned by CommonUtils.formatActiveTime. The photo, nickname, trade and label get a value on
 * every path, so recycled rows do not keep an earlier user's values for them. setItems swaps the
 * list reference, and the caller must notify the adapter.
 */
package com.zenroro.club.sv.newlike.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.List;

public class NewLikeRecommendAdapter extends RecyclerView.Adapter<NewLikeRecommendAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<RecommendItem> items;

    public NewLikeRecommendAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the reference only; no notification happens here.
     */
    public void setItems(List<RecommendItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public NewLikeRecommendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.new_like_recommend_item_layout, parent, false);
        NewLikeRecommendAdapter.ViewHolder holder = new NewLikeRecommendAdapter.ViewHolder(view);
        holder.photo = (ImageView) view.findViewById(R.id.new_like_recommend_item_photo);
        holder.honor = (ImageView) view.findViewById(R.id.new_like_recommend_item_honor);
        holder.nickname = (TextView) view.findViewById(R.id.new_like_recommend_item_nickname);
        holder.age = (TextView) view.findViewById(R.id.new_like_recommend_item_age);
        holder.positionTrade = (TextView) view.findViewById(R.id.new_like_recommend_item_positon_trade);
        holder.interest1 = (TextView) view.findViewById(R.id.new_like_recommend_item_interest1);
        holder.interest2 = (TextView) view.findViewById(R.id.new_like_recommend_item_interest2);
        holder.interest3 = (TextView) view.findViewById(R.id.new_like_recommend_item_interest3);
        holder.online = (TextView) view.findViewById(R.id.new_like_recommend_item_online);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Exceptions while binding are swallowed and leave the row partly bound.
        try {
            RecommendItem item = items.get(position);

            // A null or empty URL skips the load and shows the default icon instead of the recycled
            // photo. The request follows the lifecycle of the context passed in.
            String url = item.getAppface_webp();
            if (url != null && url.length() > 0) {
                // dontAnimate swaps images without a crossfade, RoundedCorners(16) rounds the
                // corners with a 16-pixel radius, and RESOURCE caches the transformed result on
                // disk.
                Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions()
                                .error(R.drawable.default_newlike_icon)
                                .placeholder(R.drawable.default_newlike_icon)
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .transform(new RoundedCorners(16)))
                        .into(holder.photo);
            } else {
                // Clearing cancels any load still pending for this recycled view before the
                // default icon is set, so a late result cannot overwrite it.
                Glide.with(context).clear(holder.photo);
                holder.photo.setImageResource(R.drawable.default_newlike_icon);
            }
            holder.nickname.setText(item.getNickname());
            CommonUtils.setSexBadge(holder.age, item.getSex(), item.getAge());
            // A null trade or a null name clears the text, so a recycled row never shows another
            // user's trade.
            if (item.getTrade() != null && item.getTrade().getName() != null) {
                holder.positionTrade.setText(item.getTrade().getName());
            } else {
                holder.positionTrade.setText("");
            }
            // Not live: a formatted time of 5 or more characters loses its last 2 characters and
            // shows in gray, so a 7-character string shows its first 5. Shorter strings are
            // replaced by the fixed online label in green.
            if (item.getIsLive() == 0) {
                String activeTime = CommonUtils.formatActiveTime(item.getBeforeSecond());
                if (activeTime.length() >= 5) {
                    holder.online.setText(activeTime.substring(0, activeTime.length() - 2));
                    holder.online.setTextColor(context.getResources().getColor(R.color.gray_99));
                } else {
                    holder.online.setText("在线");
                    holder.online.setTextColor(context.getResources().getColor(R.color.color_07da66));
                }
            } else {
                // Any isLive value other than 0 shows the fixed live label in red.
                holder.online.setText("直播中");
                holder.online.setTextColor(context.getResources().getColor(R.color.color_ff5676));
            }
            // Full-width rows with 10dp side margins and 30dp above each row, including the first.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(ScreenUtil.dip2px(10), ScreenUtil.dip2px(30), ScreenUtil.dip2px(10), 0);
            holder.itemView.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        ImageView honor;
        TextView nickname;
        TextView age;
        TextView positionTrade;
        TextView interest1;
        TextView interest2;
        TextView interest3;
        TextView online;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

}
