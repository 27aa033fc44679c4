/*
 * Binds a recommend-banner item to a rolling banner view inside a list row. The constructor looks
 * up the banner view once, rounds it and sends header clicks to JumpRouter with the clicked banner
 * and its type. bindItem then only swaps the banner source and sets visibility and margins for
 * each item.
 */
package com.zenroro.club.sv.newlike.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zenroro.club.sv.base.ui.view.RollHeaderBannerView;
import com.zenroro.club.sv.bean.Banner;
import com.zenroro.club.sv.bean.recyclerview.BetterViewHolder;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendBanner;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;

public class NewLikeBannerHolder extends BetterViewHolder {


    private RollHeaderBannerView bannerView;

    public NewLikeBannerHolder(View itemView) {
        super(itemView, null);
        bannerView = itemView.findViewById(R.id.new_like_top_banner_view);

        bannerView.setRound(true);
        bannerView.setOnHeaderViewClickListener(new RollHeaderBannerView.OnHeaderViewClickListener() {
            @Override
            public void onHeaderClick(Banner banner, int bannerType) {
                // The context is passed inside a WeakReference together with the banner and the
                // type the banner view reports.
                JumpRouter.jumpByBanner(new WeakReference<Context>(bannerView.getContext()), banner, bannerType);
            }
        });
    }

    @Override
    public void bindItem(Visitable visitData, int position) {
        RecommendBanner banner = (RecommendBanner) visitData;
        // The cast assumes the banner sits in a FrameLayout, and the params object is edited in
        // place below.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
        // A non-empty home list shows the banner with a 30dp top margin. A null or empty list
        // hides it and drops the top margin to 0, keeping 10dp on both sides.
        if(banner.getHome()!=null&&banner.getHome().size()>0){
            bannerView.setDisPlay(true);
            bannerView.setSource(banner.getHome());
            params.setMargins(ScreenUtil.dip2px(10),ScreenUtil.dip2px(30),ScreenUtil.dip2px(10),0);
        }else{
            bannerView.setDisPlay(false);
            params.setMargins(ScreenUtil.dip2px(10),0,ScreenUtil.dip2px(10),0);
        }

    }
}
