/*
 * Binds hall entries into cards showing background, nickname, region, a viewer count with a unit
 * character, and optional rocket and honor-tag icons. The inflater is created from the parent's
 * context on first use; image loading and the room jump use the context field. Tapping a card's
 * background passes the entry to JumpRouter.jumpToLiveRoom unless is_common is 1. Unlike
 * LiveFollowRecommendAdapter, there is no follow button.
 */
package com.zenroro.club.sv.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class LiveHallRecyclerAdapter extends RecyclerView.Adapter {

    private List<HallMasterData> hallMasters;
    private Context context;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createItemViewHolder(group, viewType);
    }

    @Override
    public int getItemCount() {
        return hallMasters.size();
    }

    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Created once from the first parent's context and reused for every later holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        View itemView = inflater.inflate(R.layout.hall_list_item_layout, viewGroup, false);
        return new ViewHolder(itemView);
    }

    public void bindItemViewHolder(ViewHolder viewHolder, int position) {
        // Exceptions from a single row are logged so one bad entry does not stop the rest from
        // binding.
        try {
            HallMasterData roomData = hallMasters.get(position);
            bindBackground(roomData, viewHolder, roomData.getIs_common());

            setTextOrEmpty(roomData.getNickname(), viewHolder.nicknameText);
            setTextOrEmpty(roomData.getRegion(), viewHolder.positionText);
            // The unit character is appended to the count, e.g. 120 becomes "120人"; the text is
            // therefore never empty.
            setTextOrEmpty(roomData.getView_num() + "人", viewHolder.viewNumText);
            // The rocket icon is hidden for a null, empty or "0" rocket room id and shown for
            // anything else.
            if ("0".equals(roomData.getRocketRoomid()) || TextUtils.isEmpty(roomData.getRocketRoomid())) {
                viewHolder.rocketImage.setVisibility(View.GONE);
            } else {
                viewHolder.rocketImage.setVisibility(View.VISIBLE);
            }
            if (roomData.getHonor() != null && roomData.getHonor().getTag() != null) {
                viewHolder.liveTagImage.setVisibility(View.VISIBLE);
                // The tag image is loaded with a cross-fade and no corner rounding.
                Glide.with(context.getApplicationContext()).load(ServerConfig.buildHonorImageUrl("tag_v2", roomData.getHonor().getTag().getHid()))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(viewHolder.liveTagImage);
            } else {
                viewHolder.liveTagImage.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
    }



    private void setTextOrEmpty(String value, TextView v) {
        if (!TextUtils.isEmpty(value)) {
            v.setText(value);
        } else {
            v.setText("");
        }
    }

    /**
     * The placeholder, the error image and the empty-URL fallback are all the same default
     * background, so missing and failed images look identical.
     */
    private void bindBackground(final HallMasterData hallMaster, ViewHolder holder, final int isCommon) {
        String bg = hallMaster.getRoombg();
        if (!TextUtils.isEmpty(bg)) {
            Glide.with(context.getApplicationContext()).load(bg).apply(new RequestOptions().error(R.drawable.default_dynamic_bg).placeholder(R.drawable.default_dynamic_bg).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(holder.avatarImage);

        } else {
            holder.avatarImage.setImageDrawable(context.getResources().getDrawable(R.drawable.default_dynamic_bg));
        }
        // Reset on each bind; when is_common is 1 the tap does nothing.
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(1 != isCommon){
                    openRoom(hallMaster);
                }
            }
        });
    }

    private void openRoom(final HallMasterData hallMaster) {
        JumpRouter.jumpToLiveRoom(new WeakReference<Context>(context), hallMaster, false);
    }

    /**
     * Looks up each card view once per holder so binding needs no repeated findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        ImageView avatarImage;
        ImageView coverImage;
        ImageView liveTagImage;
        ImageView rocketImage;
        TextView positionText;
        TextView nicknameText;
        TextView viewNumText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.hall_list_item_layout);
            avatarImage = (ImageView) itemView.findViewById(R.id.hall_list_item_img);
            coverImage = (ImageView) itemView.findViewById(R.id.hall_list_item_cover);
            liveTagImage = (ImageView) itemView.findViewById(R.id.hall_list_item_living_tag);
            rocketImage = (ImageView) itemView.findViewById(R.id.hall_list_item_rocket);
            positionText = (TextView) itemView.findViewById(R.id.hall_list_item_pos);
            nicknameText = (TextView) itemView.findViewById(R.id.hall_list_item_nickname);
            viewNumText = (TextView) itemView.findViewById(R.id.hall_list_item_view_num);
        }
    }
}
