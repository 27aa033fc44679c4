/*
 * Renders a fixed notice with no avatar, warning that sharing property or account details such as
 * bank cards or phone numbers may involve fraud risk, with the risk phrase styled through HTML. It
 * binds nothing per message and returns true from onItemLongClick.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.text.Html;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.shenyu.club.R;

public class FraudWarningViewHolder extends MsgViewHolderBase {

    private TextView warningText;

    @Override
    protected void inflateContentView() {
        // The text is set once when the view is inflated, because it never depends on the message.
        warningText = (TextView) view.findViewById(R.id.im_msg_warn_text);
        warningText.setText(Html.fromHtml("警惕！涉及财产或账户等信息(如银行卡，手机号)，可能存在 <strong><font color='#ff464a'>欺诈风险！<font/></strong> "));
    }

    @Override
    protected void bindContentView() {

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
