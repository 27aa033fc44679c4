/*
 * Binds one live-hall room entry in a recycler list: the cover image, level badge, nickname,
 * region, viewer count, the rocket, honor-tag and red-bag markers, and a divider chosen by
 * position. The constructor looks up each child view once, and bindItem casts the item to
 * HallMasterData and pushes its fields into those views. Every optional marker and both dividers
 * get an explicit visibility on each bind, so a recycled row keeps nothing from its previous item.
 * Tapping the cover opens the live room through the router unless the entry is flagged as common.
 */
package com.zenroro.club.sv.live.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.recyclerview.BetterViewHolder;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.lang.ref.WeakReference;

/**
 * 直播大厅列表item
 */
public class LiveHallItemHolder extends BetterViewHolder {
    private View diverLeft;
    private View diverRight;

    private ImageView headImage;
    private TextView levelText;
    private ImageView livingTag;
    private ImageView rocketIcon;
    private TextView posText;
    private TextView nicknameText;
    private TextView viewNumText;

    private View redBagIcon;

    /**
     * Taken from the item view and used both for Glide loads and as the start point for the room
     * jump.
     */
    private Context context;

    public LiveHallItemHolder(View itemView) {
        super(itemView, null);
        context = itemView.getContext();
        diverLeft = itemView.findViewById(R.id.diver_left);
        diverRight = itemView.findViewById(R.id.diver_right);
        headImage = itemView.findViewById(R.id.hall_list_item_img);
        levelText =  itemView.findViewById(R.id.tv_level);
        livingTag = itemView.findViewById(R.id.hall_list_item_living_tag);
        rocketIcon = itemView.findViewById(R.id.hall_list_item_rocket);
        posText = itemView.findViewById(R.id.hall_list_item_pos);
        nicknameText = itemView.findViewById(R.id.hall_list_item_nickname);
        viewNumText = itemView.findViewById(R.id.hall_list_item_view_num);
        redBagIcon = itemView.findViewById(R.id.hall_list_item_red_bag);
    }

    @Override
    public void bindItem(final Visitable t, final int position) {
        // Precondition: the item must be a HallMasterData, or this cast throws ClassCastException.
        final HallMasterData data = (HallMasterData) t;

        // is_common is captured here and checked only later, when the cover is tapped.
        bindHeadImage(data, data.getIs_common());
        CommonUtils.setLevelBadge(levelText, 2, data.getLevel());
        setTextOrEmpty(data.getNickname(), nicknameText);
        setTextOrEmpty(data.getRegion(), posText);
        setTextOrEmpty(String.valueOf(data.getView_num()), viewNumText);

        // The rocket shows only for a real room id: "0", null and "" all hide it, while "1024"
        // shows it; the "0".equals form cannot throw on null.
        if("0".equals(data.getRocketRoomid()) || TextUtils.isEmpty(data.getRocketRoomid())) {
            rocketIcon.setVisibility(View.GONE);
        } else {
            rocketIcon.setVisibility(View.VISIBLE);
        }

        // Both the honor and its tag must be non-null. The tag image URL is built from "tag_v2"
        // and the tag's hid, and only the top-left corner is rounded, with an 8 dp radius.
        if (data.getHonor() != null && data.getHonor().getTag() != null) {
            livingTag.setVisibility(View.VISIBLE);
            // The application context ties this load to the application rather than to the hosting
            // screen.
            Glide.with(context.getApplicationContext()).load(ServerConfig.getHonorImageUrl("tag_v2", data.getHonor().getTag().getHid()))
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(ScreenUtil.dip2px(8), 0, RoundedCornersTransformation.CornerType.TOP_LEFT)))
                    .into(livingTag);
        } else {
            livingTag.setVisibility(View.GONE);
        }

        // 偶数位显示左分割线，奇数位显示右分割线
        if(position % 2 == 0) {
            // Each branch sets both dividers, so a recycled holder never ends up with both of them
            // or neither of them showing.
            diverLeft.setVisibility(View.VISIBLE);
            diverRight.setVisibility(View.GONE);
        } else {
            diverLeft.setVisibility(View.GONE);
            diverRight.setVisibility(View.VISIBLE);
        }

        // Only the exact value 1 shows the red bag; 0 or any other value hides it.
        if(data.getRedbag()==1){
            redBagIcon.setVisibility(View.VISIBLE);
        }else {
            redBagIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Null and "" both clear the view, so a recycled row never keeps the previous entry's text.
     */
    private void setTextOrEmpty(String text, TextView textView) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    /**
     * 加载房间封面并设置点击进房
     */
    private void bindHeadImage(final HallMasterData data, final int is_common) {
        // A null or empty cover shows the default image directly, without a network load.
        String roombg = data.getRoombg();
        if (!TextUtils.isEmpty(roombg)) {
            // RESOURCE caches only the decoded result, not the original download.
            Glide.with(context.getApplicationContext()).load(roombg)
                    .apply(new RequestOptions().placeholder(R.drawable.default_newblogface).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(headImage);
        } else {
            headImage.setImageDrawable(context.getResources().getDrawable(R.drawable.default_newblogface));
        }

        // Each bind replaces the previous listener, so a tap always acts on the data of the
        // current bind.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 不是常用用户直接进房
                if(1 != is_common) {
                    openRoom(data);
                }
            }
        });
    }

    private void openRoom(HallMasterData data) {
        JumpRouter.jumpToLiveRoom(new WeakReference<Context>(context), data, false);
    }
}
