/*
 * Maps list items to layouts and layouts to holders in two steps. type picks a layout resource id
 * from the item's runtime class; the adapter inflates that layout and feeds the same id back to
 * onCreateViewHolder, which builds the matching holder. For a RecommendBanner, type returns the
 * banner layout id, and onCreateViewHolder then returns a NewLikeBannerHolder wrapping the
 * inflated view. Both methods must list the same layout ids, since that id is the only link
 * between them.
 */
package com.zenroro.club.sv.bean.recyclerview;

import android.view.View;

import com.zenroro.club.sv.base.ui.view.lrecyclerview.DiverHolder;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.recyclerview.diver.Diver;
import com.zenroro.club.sv.bean.recyclerview.live.NewLiveList;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendBanner;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendMyList;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendSkill;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendVideoShow;
import com.zenroro.club.sv.live.holder.LiveHallItemHolder;
import com.zenroro.club.sv.live.holder.LiveTopNewListHolder;
import com.zenroro.club.sv.newlike.holder.NewLikeBannerHolder;
import com.zenroro.club.sv.newlike.holder.NewLikeRecommendHolder;
import com.zenroro.club.sv.newlike.holder.NewLikeTopMyListHolder;
import com.zenroro.club.sv.newlike.holder.NewLikeTopSkillHolder;
import com.zenroro.club.sv.newlike.holder.NewLikeTopVideoShowHolder;
import com.shenyu.club.R;

public class ListTypeFactory {

    /**
     * Checks run top to bottom and the first matching instanceof wins; an item that matches none
     * of the eight classes gets 0.
     */
    public int type(Visitable visitable){
        if (visitable instanceof RecommendVideoShow){
            return R.layout.new_like_top_boy_videoshow_layout;
        } else if (visitable instanceof RecommendMyList) {
            return R.layout.new_like_top_my_list_layout;
        } else if (visitable instanceof RecommendSkill) {
            return R.layout.new_like_top_skill_layout;
        } else if (visitable instanceof RecommendItem){
            return R.layout.new_like_recommend_item_layout;
        } else if (visitable instanceof RecommendBanner){
            return R.layout.new_like_top_banner_layout;
        } else if (visitable instanceof Diver){
            return R.layout.lrecyclerview_diver_layout;
        } else if (visitable instanceof HallMasterData){
            return R.layout.hall_list_item_layout;
        } else if (visitable instanceof NewLiveList){
            return R.layout.live_hall_top_new_layout;
        }

        return 0;
    }

    /**
     * The type must be one of the ids that type can return; any other value leaves holder null.
     * Three holders receive this factory, which BetterViewHolder keeps in typeFactory for the
     * subclass.
     */
    public BetterViewHolder onCreateViewHolder(View itemView, int type){
        BetterViewHolder holder = null;

        switch (type){
            case R.layout.new_like_top_boy_videoshow_layout:
                holder = new NewLikeTopVideoShowHolder(itemView);
                break;
            case R.layout.new_like_top_my_list_layout:
                holder = new NewLikeTopMyListHolder(itemView);
                break;
            case R.layout.new_like_top_skill_layout:
                holder = new NewLikeTopSkillHolder(itemView,this);
                break;
            case R.layout.new_like_recommend_item_layout:
                holder = new NewLikeRecommendHolder(itemView,this);
                break;
            case R.layout.new_like_top_banner_layout:
                holder = new NewLikeBannerHolder(itemView);
                break;
            case R.layout.lrecyclerview_diver_layout:
                holder = new DiverHolder(itemView);
                break;
            case R.layout.hall_list_item_layout:
                holder = new LiveHallItemHolder(itemView);
                break;
            case R.layout.live_hall_top_new_layout:
                holder = new LiveTopNewListHolder(itemView,this);
                break;
        }

        return holder;
    }

    public void clickItem(int position){

    }
}
