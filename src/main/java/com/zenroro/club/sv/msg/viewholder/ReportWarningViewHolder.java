/*
 * Renders a fixed notice that the other side's chat used sensitive words, with an HTML-styled
 * report phrase. The whole text view is clickable and opens MsgChatSettingActivity for the
 * message's session. Like the other warning holders, it hides the head image and returns true from
 * onItemLongClick.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zenroro.club.sv.msg.activity.MsgChatSettingActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.shenyu.club.R;

public class ReportWarningViewHolder extends MsgViewHolderBase {

    protected TextView warningText;

    @Override
    protected void inflateContentView() {
        warningText = (TextView) view.findViewById(R.id.im_msg_warn_text);
        warningText.setText(Html.fromHtml("对方聊天内容涉及敏感词汇，若冒犯到你，可点击 <strong><font color='#ff464a'>举报ta<font/></strong> "));
    }

    @Override
    protected void bindContentView() {
        // The listener is set on every bind, not at inflation, because it must read the message
        // bound at that moment and a holder can be reused for another session.
        warningText.setOnClickListener(v -> {
            Intent intent = new Intent(context, MsgChatSettingActivity.class);
            intent.putExtra("account",message.getSessionId());
            // The display name is looked up by session id when the notice is tapped, not when it
            // is bound.
            intent.putExtra("nickname", UserInfoHelper.getUserDisplayName(message.getSessionId()));
            context.startActivity(intent);
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_msg_warn_layout;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean onItemLongClick() {
        // 覆盖长按事件
        return true;
    }

}
