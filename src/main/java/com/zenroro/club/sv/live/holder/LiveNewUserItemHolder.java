/*
 * Binds one new-host entry on the live-hall recommend page, and the layout changes with whether
 * the host is online. Each bind loads the cover, then shows the live icon and an "N人在看" viewer
 * count only when the host is online, narrowing the region field to make room for them, and then
 * fills in the nickname and region. Tapping the cover sends a logged-out user to login, opens the
 * live room for an online host, and opens the profile page for an offline one. Any exception
 * during binding is logged and swallowed, so the row stays partly bound.
 */
package com.zenroro.club.sv.live.holder;

import android.content.Context;
import android.content.Intent;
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
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;

/**
 * 直播大厅推荐首页新主播
 */
public class LiveNewUserItemHolder extends BetterViewHolder {

    private ImageView avatarImage;
    private ImageView statusIcon;
    private TextView nicknameText;
    private TextView posText;
    private TextView viewNumText;

    private Context context;

    public LiveNewUserItemHolder(View itemView) {
        super(itemView, null);

        context = itemView.getContext();
        avatarImage = itemView.findViewById(R.id.live_new_item_img);
        statusIcon = itemView.findViewById(R.id.live_new_item_status);
        nicknameText = itemView.findViewById(R.id.live_new_item_nickname);
        posText = itemView.findViewById(R.id.live_new_item_pos);
        viewNumText = itemView.findViewById(R.id.live_new_item_view_num);
    }

    @Override
    public void bindItem(Visitable t, int position) {
        // Any failure here, including a bad cast, is logged through AppLogger, and views set
        // before the failure keep their new values.
        try {
            final HallMasterData data = (HallMasterData) t;

            bindAvatar(data, avatarImage);

            // Only 0 counts as offline and any other value counts as online. Offline rows let the
            // region use up to 12 ems, while online rows cap it at 4 to leave space for the count.
            if(data.getIsonline() == 0) {
                statusIcon.setVisibility(View.GONE);
                viewNumText.setVisibility(View.GONE);
                posText.setMaxEms(12);
            } else {
                statusIcon.setVisibility(View.VISIBLE);
                viewNumText.setVisibility(View.VISIBLE);
                // For example, a view_num of 35 produces "35人在看".
                setTextOrEmpty(data.getView_num() + "人在看", viewNumText);
                posText.setMaxEms(4);
            }

            setTextOrEmpty(data.getNickname(), nicknameText);
            setTextOrEmpty(data.getRegion(), posText);
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
    }

    /**
     * Glide.with(context) ties the load to the lifecycle of the item view's context.
     */
    private void bindAvatar(final HallMasterData data, ImageView imageView) {
        String roombg = data.getRoombg();

        // A null or empty cover shows the default image.
        if(roombg != null && roombg.length() > 0) {
            Glide.with(context).load(roombg)
                    .apply(new RequestOptions().placeholder(R.drawable.default_newblogface).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(imageView);
        } else {
            // Clearing first cancels any earlier load still pending for this recycled view, so
            // that load cannot later replace the default image.
            Glide.with(context).clear(imageView);
            imageView.setImageResource(R.drawable.default_newblogface);
        }

        // Login is checked at tap time, not at bind time, so logging in after the row was bound
        // still works.
        imageView.setOnClickListener(v->{
            if (!UserSession.getInstance().isLoggedIn()) {
                Intent it = new Intent(context, LoginActivity.class);
                context.startActivity(it);
                // The early return keeps a logged-out tap from also opening a room or a profile.
                return;
            }
            // 是否在线
            if(data.getIsonline() != 0) {
                // 在线状态，打开房间
                openRoom(data);
            } else {
                // 不在线跳转到用户信息页
                openUserInfo(data);
            }
        });
    }

    /**
     * Null and "" both clear the view, so stale text from a recycled row never stays visible.
     */
    private void setTextOrEmpty(String text, TextView textView) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    private void openRoom(HallMasterData data) {
        JumpRouter.jumpToLiveRoom(new WeakReference<Context>(context), data, false);
    }

    private void openUserInfo(HallMasterData data) {
        Intent it = new Intent(context, UserInfoActivity.class);
        // The profile screen receives the room id under "touid" and the avatar under "appface".
        it.putExtra("touid", data.getRoomid());
        it.putExtra("appface", data.getAppface());
        context.startActivity(it);
    }

}
