/*
 * Binds hall entries into recommendation cards that carry a follow button. Each bind fills
 * nickname, region and viewer count, shows the rocket and honor-tag icons when the entry has them,
 * and loads the room background. getFollow decides whether the follow or the followed button
 * shows. Tapping follow posts a follow request; on success the entry is marked followed in place
 * and the whole list redraws, swapping the buttons. Tapping the background passes the entry to
 * JumpRouter.jumpToLiveRoom unless its is_common value is 1.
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
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class LiveFollowRecommendAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so setFollow in followAnchor changes the caller's own list items.
     */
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

    public LiveFollowRecommendAdapter(Context context, List<HallMasterData> hallMasters) {
        this.hallMasters = hallMasters;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return hallMasters.size();
    }

    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = inflater.inflate(R.layout.follow_recommend_list_item_layout, viewGroup, false);
        return new ViewHolder(itemView);
    }

    public void bindItemViewHolder(ViewHolder viewHolder, int position) {
        // An exception while binding one row is logged and that row is left partly bound rather
        // than breaking the whole list.
        try {
            final HallMasterData data = hallMasters.get(position);
            bindBackground(data, viewHolder, data.getIs_common());

            setTextOrEmpty(data.getNickname(), viewHolder.nicknameText);
            setTextOrEmpty(data.getRegion(), viewHolder.positionText);
            // Concatenating with an empty string turns the count into text, so setTextOrEmpty
            // never blanks it; 0 shows "0".
            setTextOrEmpty("" + data.getView_num(), viewHolder.viewNumText);
            // The rocket icon is hidden when the rocket room id is null, empty or "0"; any other
            // value shows it.
            if ("0".equals(data.getRocketRoomid()) || TextUtils.isEmpty(data.getRocketRoomid())) {
                viewHolder.rocketImage.setVisibility(View.GONE);
            } else {
                viewHolder.rocketImage.setVisibility(View.VISIBLE);
            }
            if (data.getHonor() != null && data.getHonor().getTag() != null) {
                viewHolder.liveTagImage.setVisibility(View.VISIBLE);
                // The tag URL is built from the honor tag's hid; the transform rounds only the
                // top-left corner, by 8 dp.
                Glide.with(context.getApplicationContext()).load(ServerConfig.buildHonorImageUrl("tag_v2", data.getHonor().getTag().getHid()))
                        .apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(ScreenUtil.dip2px(8.0F), 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.TOP_LEFT))).into(viewHolder.liveTagImage);
            } else {
                viewHolder.liveTagImage.setVisibility(View.GONE);
            }

            // Only a follow value of exactly 1 counts as followed; any other value shows the
            // follow button.
            if (data.getFollow() == 1) {
                viewHolder.followButton.setVisibility(View.GONE);
                viewHolder.followedButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.followButton.setVisibility(View.VISIBLE);
                viewHolder.followedButton.setVisibility(View.GONE);
                // A new listener is set on every bind, so a recycled holder always acts on the
                // entry it currently shows.
                viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        followAnchor(data);
                    }
                });
            }

        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
    }



    /**
     * Null and empty both become "", which also clears text left from the row this holder showed
     * before.
     */
    private void setTextOrEmpty(String value, TextView v) {
        if (!TextUtils.isEmpty(value)) {
            v.setText(value);
        } else {
            v.setText("");
        }
    }

    /**
     * Loads the background URL with the default face drawable as placeholder and error image, or
     * sets a fixed default when the URL is empty. It then installs the click handler, capturing
     * this bind's entry and isCommon so a recycled holder uses the latest row.
     */
    private void bindBackground(final HallMasterData hallMaster, ViewHolder holder, final int isCommon) {
        String bg = hallMaster.getRoombg();
        if (!TextUtils.isEmpty(bg)) {
            Glide.with(context.getApplicationContext()).load(bg).apply(new RequestOptions().error(R.drawable.default_newblogface).placeholder(R.drawable.default_newblogface).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(holder.avatarImage);

        } else {
            holder.avatarImage.setImageDrawable(context.getResources().getDrawable(R.drawable.default_dynamic_bg));
        }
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
        // The context is wrapped in a WeakReference before being handed to the router.
        JumpRouter.jumpToLiveRoom(new WeakReference<Context>(context), hallMaster, false);
    }

    private void followAnchor(final HallMasterData hallMaster) {
        HashMap<String, String> map = CommonUtils.getCommonParams();
        // The entry's room id is sent as the uid to follow.
        map.put("follow_uid", "" + hallMaster.getRoomid());
        ApiClient.post(ServerConfig.getApiUrl("/live/fans/follow"), new RequestParams(map), new JsonResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {

                    CommonUtils.showToast(context, context.getString(R.string.follow_success));
                    hallMaster.setFollow(1);
                    // Redraws every row, since the callback knows the entry but not its position.
                    LiveFollowRecommendAdapter.this.notifyDataSetChanged();

                } else {
                    // For any result other than 1 the server's own message is shown and the entry
                    // is left unfollowed.
                    CommonUtils.showToast(context, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
            }
        });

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
        View followButton;
        View followedButton;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.follow_recommend_list_item_layout);
            avatarImage = (ImageView) itemView.findViewById(R.id.follow_recommend_list_item_img);
            coverImage = (ImageView) itemView.findViewById(R.id.follow_recommend_list_item_cover);
            liveTagImage = (ImageView) itemView.findViewById(R.id.follow_recommend_list_item_living_tag);
            rocketImage = (ImageView) itemView.findViewById(R.id.follow_recommend_list_item_rocket);
            positionText = (TextView) itemView.findViewById(R.id.follow_recommend_list_item_pos);
            nicknameText = (TextView) itemView.findViewById(R.id.follow_recommend_list_item_nickname);
            viewNumText = (TextView) itemView.findViewById(R.id.follow_recommend_list_item_view_num);

            followButton = itemView.findViewById(R.id.follow_recommend_list_item_btn);
            followedButton = itemView.findViewById(R.id.follow_recommend_list_item_btn2);
        }
    }
}
