/*
 * Fills list cells for hall entries from a list of HallMasterData. Each cell shows a room
 * background image, the host's nickname, region and view count, plus optional rocket, title and
 * red-bag markers. getView binds these from the entry at its position. bindBackground loads the
 * background and sets the image's click handler, and openRoom hands the entry to JumpRouter to
 * enter the live room.
 */
package com.zenroro.club.sv.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class HallListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Created once from the constructor's context and reused for every inflate.
     */
    private LayoutInflater inflater;
    /**
     * Kept as passed and read directly by getCount and getView, so it must not be null.
     */
    private List<HallMasterData> halls;


    public HallListAdapter(Context context, List<HallMasterData> halls) {
        this.halls = halls;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return halls.size();
    }

    @Override
    public Object getItem(int position) {
        return halls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HallViewHolder {
        View dividerLeft;
        View dividerRight;
        View itemLayout;
        ImageView img;
        ImageView cover;
        ImageView livingTag;
        ImageView rocket;
        TextView pos;
        TextView nickname;
        TextView viewNum;
        View redBag;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HallViewHolder holder;
        if (convertView == null) {
            holder = new HallViewHolder();
            // Passing parent with attachToRoot false gives the root layout params from the list
            // without adding it to the list here.
            convertView = inflater.inflate(R.layout.hall_list_item_layout, parent, false);
            holder.dividerLeft = convertView.findViewById(R.id.diver_left);
            holder.dividerRight = convertView.findViewById(R.id.diver_right);
            holder.itemLayout = convertView.findViewById(R.id.hall_list_item_layout);
            holder.img = (ImageView) convertView.findViewById(R.id.hall_list_item_img);
            holder.cover= (ImageView) convertView.findViewById(R.id.hall_list_item_cover);
            holder.livingTag= (ImageView) convertView.findViewById(R.id.hall_list_item_living_tag);
            holder.rocket = (ImageView) convertView.findViewById(R.id.hall_list_item_rocket);
            holder.pos = (TextView) convertView.findViewById(R.id.hall_list_item_pos);
            holder.nickname = (TextView) convertView.findViewById(R.id.hall_list_item_nickname);
            holder.viewNum = (TextView) convertView.findViewById(R.id.hall_list_item_view_num);
            holder.redBag = convertView.findViewById(R.id.hall_list_item_red_bag);
            ((RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams()).topMargin = ScreenUtil.dip2px(5);
            convertView.setTag(holder);
        } else {
            holder = (HallViewHolder) convertView.getTag();
        }

        // Even positions show the left divider and odd positions the right one, e.g. position 0
        // left, 1 right, 2 left.
        if (position % 2 == 0) {
            holder.dividerLeft.setVisibility(View.VISIBLE);
            holder.dividerRight.setVisibility(View.GONE);
        } else {
            holder.dividerLeft.setVisibility(View.GONE);
            holder.dividerRight.setVisibility(View.VISIBLE);
        }

        HallMasterData data = halls.get(position);
        // The common flag is passed along so the click handler can decide whether a tap opens the
        // room.
        bindBackground(data, holder, data.getIs_common());

        setTextOrEmpty(data.getNickname(), holder.nickname);
        setTextOrEmpty(data.getRegion(), holder.pos);
        // The view count is turned into a string before the empty check.
        setTextOrEmpty(data.getView_num() + "", holder.viewNum);

        // The rocket marker needs a room id that is neither empty nor the string 0.
        if (!"0".equals(data.getRocketRoomid()) && !TextUtils.isEmpty(data.getRocketRoomid())) {
            holder.rocket.setVisibility(View.VISIBLE);
        } else {
            holder.rocket.setVisibility(View.GONE);
        }

        //主播头衔图标
        if(data.getHonor() != null && data.getHonor().getTag() != null) {
            holder.livingTag.setVisibility(View.VISIBLE);
            Glide.with(context.getApplicationContext())
                    .load(ServerConfig.getHonorImageUrl("tag_v2", data.getHonor().getTag().getHid()))
                    .apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(ScreenUtil.dip2px(8), 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.TOP_LEFT)))
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(holder.livingTag);
        } else {
            holder.livingTag.setVisibility(View.GONE);
        }

        //红包
        if(data.getRedbag() == 1) {
            holder.redBag.setVisibility(View.VISIBLE);
        } else {
            holder.redBag.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Null and empty strings both clear the text, so a recycled cell keeps nothing from its
     * previous entry.
     */
    private void setTextOrEmpty(String content, TextView text) {
        if (!TextUtils.isEmpty(content)) {
            text.setText(content);
        } else {
            text.setText("");
        }
    }

    private void bindBackground(final HallMasterData data, HallViewHolder holder, final int isCommon) {
        String url = data.getRoombg();
        // A non-empty URL loads center-cropped with the default background as placeholder;
        // otherwise the default is set directly.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.centerCropTransform().placeholder(R.drawable.default_dynamic_bg))
                    .into(holder.img);
        } else {
            holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.default_dynamic_bg));

        }
        // A new listener is set on each bind; entries with common flag 1 ignore taps, and every
        // other value opens the room.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 != isCommon) {
                    openRoom(data);
                }
            }
        });
    }

    private void openRoom(HallMasterData data) {
        // The entry and a weak reference to the adapter's context go to JumpRouter.jumpToLiveRoom,
        // with false as the last argument.
        JumpRouter.jumpToLiveRoom(new WeakReference<Context>(context), data, false);
    }
}
