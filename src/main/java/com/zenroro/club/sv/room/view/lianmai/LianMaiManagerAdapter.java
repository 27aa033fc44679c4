/*
 * Binds a list of managed users to ListView rows that show an avatar, a nickname, sex and level
 * badges, and a remove control. The list is shared by reference with its owner, which edits it and
 * calls notifyDataSetChanged; removal itself is delegated to the OnRemoveListener with the row
 * position. Tapping the avatar opens the user's profile, or a MysteryDialog when the entry's
 * mystery flag is 1. Rows are recycled through an ItemHolder kept as the view tag.
 */
package com.zenroro.club.sv.room.view.lianmai;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.LiveManageBean;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.room.dialog.MysteryDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.List;

public class LianMaiManagerAdapter extends BaseAdapter{
    private Context context;
    private List<LiveManageBean> beans;
    private OnRemoveListener listener;
    public LianMaiManagerAdapter(Context context, List<LiveManageBean> list, LianMaiManagerAdapter.OnRemoveListener listener){
        this.beans = list;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            holder = new ItemHolder();
            // Inflated with a null parent, so the layout params of the row's XML root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.live_lianmai_list_item_layout, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.lianmai_list_item_photo);
            holder.nameView = (TextView) convertView.findViewById(R.id.lianmai_list_item_name);
            holder.sexView = (TextView) convertView.findViewById(R.id.lianmai_list_item_sex);
            holder.levelView = (TextView) convertView.findViewById(R.id.lianmai_list_item_level);

            holder.removeView = (TextView) convertView.findViewById(R.id.lianmai_list_item_remove);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }


        final LiveManageBean bean = beans.get(position);

        loadAvatar(bean, holder.photo);
        holder.photo.setOnClickListener(v -> openUserProfile(bean));

        holder.nameView.setText(bean.getNickname());

        // Both branches set visibility explicitly because a recycled row may have been hidden by
        // an earlier mystery entry. With mystery 1, no sex or level badge is shown at all.
        if (bean.getMystery() == 1) {
            holder.sexView.setVisibility(View.GONE);
            holder.levelView.setVisibility(View.GONE);
        } else {
            holder.sexView.setVisibility(View.VISIBLE);
            holder.levelView.setVisibility(View.VISIBLE);
            CommonUtils.setSexBadge(holder.sexView, bean.getSex(), bean.getAge());
            CommonUtils.setLevelBadgeByGender(holder.levelView, bean.getSex(), bean.getWealthLevel(), bean.getCharmLevel());
        }

        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position at bind time. The listener must be non-null, since it is
                // called without a check.
                listener.onRemove(position);
            }
        });



        return convertView;
    }


    /**
     * The else branch resets the image to the default, so a recycled row does not keep the avatar
     * of the user it showed before.
     */
    private void loadAvatar(final LiveManageBean bean, ImageView photo) {
        String url = bean.getAppface();
        if (url != null && url.length() > 0) {
            CommonUtils.loadCircleImage(context, url, R.drawable.default_newblogfaceico, photo);
        } else {
            photo.setImageDrawable(context.getResources().getDrawable(R.drawable.default_newblogfaceico));
        }
    }


    /**
     * A mystery entry never reaches UserInfoActivity. Other entries open it with the uid under
     * touid and the avatar URL under appface.
     */
    private void openUserProfile(LiveManageBean bean) {
        if (bean.getMystery() == 1) {
            MysteryDialog dialog = new MysteryDialog(context);
            dialog.show();
        } else {
            Intent intent = new Intent(context, UserInfoActivity.class);
            intent.putExtra("touid", bean.getUid());
            intent.putExtra("appface", bean.getAppface());
            context.startActivity(intent);
        }
    }




    class ItemHolder{
        ImageView photo;
        TextView nameView;
        TextView sexView;
        TextView levelView;
        TextView removeView;
    }





    public interface OnRemoveListener{
        public void onRemove(int position);
    }
}
