/*
 * Binds a list of room users for managing either managers or muted users. Each row shows avatar,
 * nickname and a verification badge, plus sex and level badges that are hidden for mystery users.
 * The remove button appears only in manageMode, labelled by isManager. A tap on it is passed to
 * OnRemoveListener with isManager and the row position, and the adapter does not change the list
 * itself. Tapping the avatar opens the user's profile or, for a mystery user, a dialog.
 */
package com.zenroro.club.sv.my.adapter;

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

public class LiveManageAdapter extends BaseAdapter {

    private List<LiveManageBean> manages;
    private Context context;
    private boolean manageMode;
    private boolean isManager;
    private OnRemoveListener listener;

    /**
     * position indexes the list given to the constructor, so the receiver removes from that list
     * and then refreshes the adapter.
     */
    public interface OnRemoveListener {
        void onRemove(boolean isManager, int position);
    }

    /**
     * The list is stored by reference, so changes made by the caller show up after
     * notifyDataSetChanged.
     */
    public LiveManageAdapter(boolean manageMode, boolean isManager, List<LiveManageBean> manages, Context context, OnRemoveListener listener) {
        this.manageMode = manageMode;
        this.isManager = isManager;
        this.manages = manages;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return manages.size();
    }

    @Override
    public Object getItem(int i) {
        return manages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        ManageHolder holder = null;
        // A new row is inflated only when there is no recycled view; its holder is kept in the
        // view tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ManageHolder();
            v = LayoutInflater.from(context).inflate(R.layout.live_manage_list_item_layout, null);
            holder.photoView = (ImageView) v.findViewById(R.id.live_manage_list_item_photo);
            holder.authView = (ImageView) v.findViewById(R.id.live_manage_list_item_auth);
            holder.nameView = (TextView) v.findViewById(R.id.live_manage_list_item_name);
            holder.sexView = (TextView) v.findViewById(R.id.live_manage_list_item_sex);
            holder.levelView = (TextView) v.findViewById(R.id.live_manage_list_item_level);
            holder.removeView = (TextView) v.findViewById(R.id.live_manage_list_item_remove);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ManageHolder) v.getTag();
        }


        final LiveManageBean bean = manages.get(position);
        loadAvatar(bean, holder.photoView);
        // Reassigned on every bind, so a recycled row opens the bean now shown rather than the one
        // bound earlier.
        holder.photoView.setOnClickListener(view -> openProfile(bean));

        holder.nameView.setText(bean.getNickname());
        // Both visibility branches are set explicitly because a recycled row may carry state from
        // another user.
        if (bean.getVideoverify() == 1) {
            holder.authView.setVisibility(View.VISIBLE);
        } else {
            holder.authView.setVisibility(View.GONE);
        }
        // Mystery users (mystery == 1) get no sex or level badge, and the badge helpers are not
        // called for them.
        if (bean.getMystery() == 1) {
            holder.sexView.setVisibility(View.GONE);
            holder.levelView.setVisibility(View.GONE);
        } else {
            holder.sexView.setVisibility(View.VISIBLE);
            holder.levelView.setVisibility(View.VISIBLE);
            CommonUtils.setSexBadge(holder.sexView, bean.getSex(), bean.getAge());
            CommonUtils.setLevelBadgeByGender(holder.levelView, bean.getSex(), bean.getWealthLevel(), bean.getCharmLevel());
        }
        if (manageMode) {
            holder.removeView.setVisibility(View.VISIBLE);
            if (isManager) {
                holder.removeView.setText("解除管理");
            } else {
                holder.removeView.setText("解除禁言");
            }
        } else {
            holder.removeView.setVisibility(View.GONE);
        }
        // Also set when the button is GONE, where it cannot be tapped; position is the one
        // captured at this bind.
        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRemove(isManager, position);
            }
        });
        return v;
    }

    /**
     * A null or empty appface shows the default face directly; otherwise the image is loaded as a
     * circle with the same default as its placeholder.
     */
    private void loadAvatar(LiveManageBean bean, ImageView imageView) {
        String avatarUrl = bean.getAppface();
        if (avatarUrl != null && avatarUrl.length() > 0) {
            CommonUtils.loadCircleImage(context, avatarUrl, R.drawable.default_newblogfaceico, imageView);
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_newblogfaceico));
        }
    }

    /**
     * Mystery users get a MysteryDialog instead of a profile; others open UserInfoActivity with
     * touid and appface extras.
     */
    private void openProfile(LiveManageBean bean) {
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

    class ManageHolder {
        ImageView photoView;
        ImageView authView;
        TextView nameView;
        TextView sexView;
        TextView levelView;
        TextView removeView;
    }

}
