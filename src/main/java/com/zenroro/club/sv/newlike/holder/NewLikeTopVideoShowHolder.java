/*
 * Binds a video-show entry to an animation image and a count label, skipping an image reload when
 * the url has not changed.
 */
package com.zenroro.club.sv.newlike.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.recyclerview.BetterViewHolder;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendVideoShow;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

public class NewLikeTopVideoShowHolder extends BetterViewHolder {

    private ImageView animation;
    private TextView numView;

    /**
     * Holds the url of the last image loaded into this holder. Because it starts empty, the first
     * non-empty url always loads.
     */
    private String lastImg = "";
    public NewLikeTopVideoShowHolder(View itemView) {
        super(itemView, null);
        animation = itemView.findViewById(R.id.new_like_top_video_animation);
        numView = itemView.findViewById(R.id.new_like_top_video_num);
    }

    @Override
    public void bindItem(Visitable visitData, int position) {
        RecommendVideoShow videoShow = (RecommendVideoShow) visitData;

        // An empty url is ignored and keeps the old image, and a url equal to lastImg is not
        // reloaded.
        if(!TextUtils.isEmpty(videoShow.getImg())&&!videoShow.getImg().equals(lastImg)){

            lastImg = videoShow.getImg();
            CommonUtils.loadBitmapImage(animation.getContext(),videoShow.getImg(),0,animation);

        }

        // An empty count text leaves the previous text in place.
        if(!TextUtils.isEmpty(videoShow.getNumText())){
            numView.setText(String.valueOf(videoShow.getNumText()));

        }

    }
}
