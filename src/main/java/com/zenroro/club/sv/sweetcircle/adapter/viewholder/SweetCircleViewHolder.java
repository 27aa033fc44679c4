/*
 * Base holder for one feed post: the shared header, text, action bar and comment list, plus a
 * ViewStub whose content each subclass picks. The constructor calls inflateStub before any other
 * lookup, so the subclass layout is in the tree first. Subclass field initializers run only after
 * this constructor returns, so a subclass field given an explicit initial value would overwrite
 * what inflateStub set. Each holder also gets its own comment list with an empty adapter.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.view.LikeView;
import com.zenroro.club.sv.sweetcircle.adapter.SweetCircleCommentAdapter;
import com.zenroro.club.sv.sweetcircle.view.ExpandTextView;
import com.shenyu.club.R;

import java.util.ArrayList;

/**
 * 甜圈列表
 */
public abstract class SweetCircleViewHolder extends RecyclerView.ViewHolder {
    /**
     * The type given by the creator, stored unchanged and also passed to inflateStub.
     */
    public int viewType;
    public ImageView photo;
    public TextView name;
    public TextView level;
    public View recommend;

    public TextView status;
    public TextView time;
    public View follow;

    public ExpandTextView content;

    public ImageView love;
    public LikeView loveAnim;
    public TextView loveNum;
    public TextView viewNum;
    public View gift;
    public View msg;
    public View option;

    public View commentLayout;
    public RecyclerView commentList;
    public View commentMore;

    public SweetCircleViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        // Each subclass shown here throws if the stub is null, so every item layout must contain
        // the sweet_circle_list_item_viewstub id.
        this.inflateStub(viewType, (ViewStub) itemView.findViewById(R.id.sweet_circle_list_item_viewstub));

        this.photo = (ImageView) itemView.findViewById(R.id.sweet_circle_list_item_photo);
        this.name = (TextView) itemView.findViewById(R.id.sweet_circle_list_item_name);
        this.level = (TextView) itemView.findViewById(R.id.sweet_circle_list_item_level);
        this.recommend = itemView.findViewById(R.id.sweet_circle_list_item_recommend);

        this.status = (TextView) itemView.findViewById(R.id.sweet_circle_list_item_status);
        this.time = (TextView) itemView.findViewById(R.id.sweet_circle_list_item_time);
        this.follow = itemView.findViewById(R.id.sweet_circle_list_item_follow);

        this.content = (ExpandTextView) itemView.findViewById(R.id.sweet_circle_list_item_content);

        this.love = (ImageView) itemView.findViewById(R.id.sweet_circle_list_item_love);
        this.loveAnim = (LikeView) itemView.findViewById(R.id.sweet_circle_list_item_love_anim);
        this.loveNum = (TextView) itemView.findViewById(R.id.sweet_circle_list_item_love_num);
        this.viewNum = (TextView) itemView.findViewById(R.id.sweet_circle_list_item_view_num);
        this.gift = itemView.findViewById(R.id.sweet_circle_list_item_gift);
        this.msg = itemView.findViewById(R.id.sweet_circle_list_item_msg);
        this.option = itemView.findViewById(R.id.sweet_circle_list_item_option);

        this.commentLayout = itemView.findViewById(R.id.sweet_circle_list_item_comment_layout);

        this.commentList = (RecyclerView) itemView.findViewById(R.id.sweet_circle_list_item_comment_list);
        // The comment list must exist in the layout, since it is used here without a null check.
        // Nested scrolling is turned off so the comments do not scroll on their own inside the
        // feed.
        commentList.setNestedScrollingEnabled(false);
        // Tells RecyclerView that adapter changes do not change the comment list's own size.
        commentList.setHasFixedSize(true);
        // Each holder gets its own adapter over a new empty list, so the comment rows of different
        // posts never share one data list.
        SweetCircleCommentAdapter adapter = new SweetCircleCommentAdapter(itemView.getContext(), new ArrayList<>());
        this.commentList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        this.commentList.setAdapter(adapter);

        this.commentMore = itemView.findViewById(R.id.sweet_circle_list_item_comment_more);
    }

    /**
     * Runs from the base constructor before this subclass's constructor body and field
     * initializers. Implementations inflate the stub and cache views from it.
     */
    public abstract void inflateStub(int viewType, ViewStub viewStub);
}
