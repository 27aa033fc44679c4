/*
 * Renders the comments under one dynamic as single rows of styled text: the commenter's name, then
 * either the comment text or, for gift comments, a gift line beside an animated gift image.
 * updateComments swaps the list and the dynamic's uid together and redraws every row. Binding tags
 * each row's TextView with a uid and a nickname, and the one shared span listener reads those tags
 * back on click to open a profile or a one-to-one chat.
 */
package com.zenroro.club.sv.sweetcircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.other.OnClickableSpanListener;
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.base.ui.view.CustomTextViewLayout;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleComment;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.List;

public class SweetCircleCommentAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Replaced by reference in the constructor and updateComments, and read directly by
     * getItemCount and binding.
     */
    private List<SweetCircleComment> comments;
    /**
     * Set only by updateComments, so it stays null until that call; rows written by the signed-in
     * user are tagged with it.
     */
    private String dynamicUid;

    public SweetCircleCommentAdapter(Context context, List<SweetCircleComment> comments) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.comments = comments;
    }

    /**
     * Both values go together because binding uses dynamicUid for the current user's own rows;
     * notifyDataSetChanged rebinds every visible row.
     */
    public void updateComments(String dynamicUid, List<SweetCircleComment> comments) {
        this.dynamicUid = dynamicUid;
        this.comments = comments;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sweet_circle_comment_item, parent, false);
        return new SweetCircleCommentAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A failure while binding, such as a gift id that Integer.valueOf cannot parse, is logged
        // rather than thrown, so the recycled holder keeps whatever it showed before for the parts
        // not yet set.
        try {
            ViewHolder viewHolder = (ViewHolder) holder;
            SweetCircleComment comment = comments.get(position);
            String contentString = null;
            int color = 0;
            // Only a type of exactly "gift" takes this branch; a null or any other type shows
            // plain content.
            if (comment.getType() != null && comment.getType().equals("gift")) {
                contentString = "送你“" + comment.getGiftname() + "”X" + comment.getGiftnum();
                color = 0xffff3473;
                viewHolder.giftImage.setVisibility(View.VISIBLE);

                // Handing Fresco the old controller lets it reuse that controller for the recycled
                // view; the gift id string is parsed to an int to build the image URL.
                AbstractDraweeController controller =
                        Fresco.newDraweeControllerBuilder()
                                .setAutoPlayAnimations(true)
                                .setUri(ServerConfig.getGiftImageUrl(Integer.valueOf(comment.getGiftid())))
                                .setOldController(viewHolder.giftImage.getController())
                                .build();
                viewHolder.giftImage.setController(controller);
            } else {
                contentString = comment.getContent();
                color = 0xff999999;
                // GONE is set on every plain row because a recycled holder may still be showing a
                // gift image.
                viewHolder.giftImage.setVisibility(View.GONE);
            }
            SimplifySpanBuild builder = new SimplifySpanBuild();
            // Both segments share one listener, which tells them apart by whether the clicked span
            // text contains the nickname.
            builder.append(new SpecialTextUnit(comment.getUname() + ":  ", 0xff333333)
                    .setClickableUnit(new SpecialClickableUnit(viewHolder.contentView, commentClickListener, false)))
                    .append(new SpecialTextUnit(contentString, color)
                            .setClickableUnit(new SpecialClickableUnit(viewHolder.contentView, commentClickListener, false)));

            // When the comment uid equals getUid() as a string, the row is tagged with
            // dynamicUid instead. Clicks on that row then target the dynamic's uid.
            if (comment.getUid().equals(UserSession.getInstance().getUid() + "")) {
                viewHolder.contentView.setTag(R.id.room_msg_tag_uid, dynamicUid);
            } else {
                viewHolder.contentView.setTag(R.id.room_msg_tag_uid, comment.getUid());
            }
            viewHolder.contentView.setTag(R.id.room_msg_tag_nickname, comment.getUname());
            viewHolder.contentView.setText(builder.build());
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Serves all rows and learns which row was clicked only from the uid and nickname tags. A span
     * containing the nickname opens the profile with the uid parsed as an int; any other span
     * opens a chat unless the tagged uid is the current user's. Content text that happens to
     * contain the nickname counts as a name click.
     */
    private OnClickableSpanListener commentClickListener = new OnClickableSpanListener() {
        @Override
        public void onClick(TextView textView, String sp) {
            String uid = (String) textView.getTag(R.id.room_msg_tag_uid);
            String nickname = (String) textView.getTag(R.id.room_msg_tag_nickname);
            if (sp.contains(nickname)) {//查看昵称
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("touid", Integer.valueOf(uid));
                context.startActivity(intent);
            } else if(!uid.equals(UserSession.getInstance().getUid() + "")){//查看内容
                //跳到聊天
                SessionHelper.startP2PChat(context, "" + uid, null, nickname);
            }
        }

        @Override
        public void onPressed(TextView textView) {

        }

        @Override
        public void onReleased(TextView textView) {

        }
    };

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView contentView;
        SimpleDraweeView giftImage;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.sweet_circle_comment_item_content);
            giftImage = itemView.findViewById(R.id.sweet_circle_comment_item_img);

            CustomTextViewLayout customTextViewLayout = itemView.findViewById(R.id.sweet_circle_comment_item_text_layout);
            // Caps the text area at screen width minus 80dp in pixels, e.g. a 1080 px screen at
            // density 3 gives 1080 − 240 = 840 px.
            customTextViewLayout.setMaxWidth((int) (ScreenUtils.screenWidth - ScreenUtil.dip2px(80)));
        }
    }
}
