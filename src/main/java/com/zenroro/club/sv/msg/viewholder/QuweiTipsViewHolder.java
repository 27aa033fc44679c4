/*
 * Shows a centred tips item in the chat, drawn without a head image. inflateContentView looks up
 * the tips layout, and bindContentView, which needs that lookup done first, makes a tap on it call
 * showQuweiLayout on the adapter's event listener. onItemLongClick returns true for every long
 * press.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.view.View;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.shenyu.club.R;

public class QuweiTipsViewHolder extends MsgViewHolderBase{

    private View tipsLayout;

    @Override
    protected void inflateContentView() {
        tipsLayout = view.findViewById(R.id.im_msg_quwei_tips_layout);
    }

    @Override
    protected void bindContentView() {
        tipsLayout.setOnClickListener(view -> getAdapter().getEventListener().showQuweiLayout());
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_msg_quwei_tips_layout;
    }
}
