/*
 * Holds the views of one comment row: a text view and an image, both looked up once when the
 * holder is built. It also caps the width of the text layout around them, so long comments wrap
 * inside the row.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.base.ui.view.CustomTextViewLayout;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

/**
 * 评论item
 */

public class SweetCircleCommentHolder extends RecyclerView.ViewHolder {

    public TextView content;
    public SimpleDraweeView image;


    public SweetCircleCommentHolder(View itemView) {
        super(itemView);
        this.content = (TextView) itemView.findViewById(R.id.sweet_circle_comment_item_content);
        this.image = (SimpleDraweeView) itemView.findViewById(R.id.sweet_circle_comment_item_img);
        CustomTextViewLayout custom = (CustomTextViewLayout) itemView.findViewById(R.id.sweet_circle_comment_item_text_layout);
        // The cap is the screen width less 80 dp. For example, at density 3 on a 1080 px screen,
        // 1080 - 240 = 840 px.
        custom.setMaxWidth((int) (ScreenUtils.screenWidth - ScreenUtil.dip2px(80)));
    }
}
