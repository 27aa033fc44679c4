/*
 * Shows one of two leaderboards, picked by an int tab argument. The screen has a row of period
 * chips, three fixed podium slots, a list for every later rank and a bottom bar with the user's
 * own rank. After the view is created, loadTabData fills the chips, resets the podium to
 * placeholders and posts a ranking request for the first chip; each chip tap posts a new request.
 * Each reply goes through showRankingData, which fills the podium, hands the rest to the list
 * adapter and records the chip in currentSubTitle, which list binding reads. The coupons field
 * keeps the podium entries for slot taps, and rankingRequestId lets only the latest request update
 * the screen.
 */
package com.zenroro.club.sv.my.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.bean.CouponHttpResponse;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.RanKingSubTitleModel;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.my.view.RankingImageView;
import com.zenroro.club.sv.room.dialog.MysteryDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 排行榜中的富豪榜或者女神榜;其中包括富豪榜或者女神榜的二级分类
 */
public class RankingListFragment extends BaseFragment implements View.OnClickListener
        , BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    //二级分类标签列表
    private RecyclerView subTitleList;
    /**
     * Horizontal manager for the chip row; scrollToCenter later moves the row through subTitleList
     * after a chip tap.
     */
    private LinearLayoutManager layoutManager;
    private SubTitleAdapter subTitleAdapter;
    private RelativeLayout bottomLayout;
    /**
     * Most recent slide-in animation of the bottom bar; hideBottomBar cancels it if still running
     * so the two never drive translationY at the same time.
     */
    private AnimatorSet showAnimator;

    /**
     * Stores the tab in the fragment arguments, which the framework keeps across recreation, and
     * onViewCreated reads it back. Only the values 0 and 1 produce chips in loadTabData.
     */
    public static RankingListFragment newInstance(int tab) {
        Bundle bundle = new Bundle();
        bundle.putInt("tab", tab);
        RankingListFragment fragment = new RankingListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ranking_list, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before loadTabData runs, since it writes to the adapters and podium
        // views straight away.
        initViews(view);
        int tab = getArguments().getInt("tab");
        loadTabData(tab);
    }

    /**
     * Podium slots: index 0 is first place, 1 second and 2 third, matching the coupons indexes
     * that onClick reads. The array length of 3 also sets how many entries showRankingData keeps
     * out of the list.
     */
    private RankingImageView[] rankingImages = new RankingImageView[3];
    private TextView[] nameViews = new TextView[3];
    private TextView[] levelViews = new TextView[3];
    private TextView[] valueViews = new TextView[3];
    private TextView[] valueLabelViews = new TextView[3];

    /**
     * Bottom bar views for the current user's avatar, value and rank.
     */
    private ImageView myAvatarView;
    private TextView myStarNumberView;
    private TextView myStarView;
    /**
     * Adapter for every rank from fourth place on.
     */
    private CouponRankAdapter couponAdapter;

    /**
     * 初始化view
     *
     * @param view
     */
    private void initViews(View view) {
        //--------顶部二级分类标签列表
        subTitleList = (RecyclerView) view.findViewById(R.id.rv_sub_title);
        // Chips are laid out in a single horizontally scrolling line.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        subTitleList.setLayoutManager(layoutManager);
        subTitleAdapter = new SubTitleAdapter();
        subTitleAdapter.setOnItemClickListener(this);
        subTitleList.setAdapter(subTitleAdapter);
        //--------rank top
        rankingImages[0] = (RankingImageView) view.findViewById(R.id.mv_j_image);
        rankingImages[0].setOnClickListener(this);
        rankingImages[1] = (RankingImageView) view.findViewById(R.id.mv_y_image);
        rankingImages[1].setOnClickListener(this);
        rankingImages[2] = (RankingImageView) view.findViewById(R.id.mv_t_image);
        rankingImages[2].setOnClickListener(this);

        nameViews[0] = (TextView) view.findViewById(R.id.tv_j_name);
        nameViews[1] = (TextView) view.findViewById(R.id.tv_y_name);
        nameViews[2] = (TextView) view.findViewById(R.id.tv_t_name);

        levelViews[0] = (TextView) view.findViewById(R.id.tv_j_level);
        levelViews[1] = (TextView) view.findViewById(R.id.tv_y_level);
        levelViews[2] = (TextView) view.findViewById(R.id.tv_t_level);

        valueViews[0] = (TextView) view.findViewById(R.id.tv_j_ml);
        valueViews[1] = (TextView) view.findViewById(R.id.tv_y_ml);
        valueViews[2] = (TextView) view.findViewById(R.id.tv_t_ml);

        valueLabelViews[0] = (TextView) view.findViewById(R.id.tv_j_ml_title);
        valueLabelViews[1] = (TextView) view.findViewById(R.id.tv_y_ml_title);
        valueLabelViews[2] = (TextView) view.findViewById(R.id.tv_t_ml_title);
        //-----------------------我的排名
        bottomLayout = (RelativeLayout) view.findViewById(R.id.mycouponbottom);
        myAvatarView = (ImageView) view.findViewById(R.id.myuserimg);
        myStarNumberView = (TextView) view.findViewById(R.id.myuserstarnumber);
        myStarView = (TextView) view.findViewById(R.id.myuserstar);
        RecyclerView couponRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        couponRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        couponAdapter = new CouponRankAdapter();
        // Row taps open the user, while taps on the chat and live icons registered in convert
        // arrive at onItemChildClick.
        couponAdapter.setOnItemClickListener(this);
        couponAdapter.setOnItemChildClickListener(this);
        couponRecyclerView.setAdapter(couponAdapter);

    }

    /**
     * @param tab
     */
    private void loadTabData(int tab) {
        // Tab 0 builds cost chips for day, newcomers, week and month; tab 1 builds rcost chips
        // with two extra hourly ones. Any other value adds no chips. After the switch, the chip at
        // selectedPosition (0 at start) is first shown as empty placeholders and then requested.
        switch (tab) {
            case 0:
                //分类标签
                subTitleAdapter.addData(new RanKingSubTitleModel("今日富豪", "今日贡献", "cost", "day"));
                subTitleAdapter.addData(new RanKingSubTitleModel("新晋富豪", "今日贡献", "cost", "rookie"));
                subTitleAdapter.addData(new RanKingSubTitleModel("本周富豪", "本周贡献", "cost", "week"));
                subTitleAdapter.addData(new RanKingSubTitleModel("本月富豪", "本月贡献", "cost", "month"));
                break;
            case 1:
                //分类标签
                subTitleAdapter.addData(new RanKingSubTitleModel("今日女神", "今日魅力", "rcost", "day"));
                subTitleAdapter.addData(new RanKingSubTitleModel("新晋女神", "今日魅力", "rcost", "rookie"));
                subTitleAdapter.addData(new RanKingSubTitleModel("本小时女神", "小时魅力", "rcost", "hour"));
                // Shares type and dayType with the chip above; loadRankingData tells the two apart
                // by the leading character of the title and sends last=1 for this one.
                subTitleAdapter.addData(new RanKingSubTitleModel("上小时女神", "小时魅力", "rcost", "hour"));
                subTitleAdapter.addData(new RanKingSubTitleModel("本周女神", "本周魅力", "rcost", "week"));
                subTitleAdapter.addData(new RanKingSubTitleModel("本月女神", "本月魅力", "rcost", "month"));
                break;
            default:
                break;
        }
        //默认选择第一个
        RanKingSubTitleModel sub = subTitleAdapter.getItem(subTitleAdapter.selectedPosition);
        //显示默认数据
        showRankingData(sub, null);
        //加载数据
        loadRankingData(sub);


    }

    /**
     * Podium tap: slot i maps to coupons.get(i) only when at least i+1 entries were loaded, so a
     * placeholder slot does nothing. A mystery entry (ismystery 1) opens MysteryDialog instead of
     * the profile.
     */
    @Override
    public void onClick(View v) {
        //点击排行榜中的会员
        CouponHttpResponse.CouponClass currentCoupon = null;
        switch (v.getId()) {
            case R.id.mv_j_image:
                if (coupons.size() > 0) {
                    currentCoupon = coupons.get(0);
                }
                break;
            case R.id.mv_y_image:
                if (coupons.size() > 1) {
                    currentCoupon = coupons.get(1);
                }
                break;
            case R.id.mv_t_image:
                if (coupons.size() > 2) {
                    currentCoupon = coupons.get(2);
                }
                break;
            default:
                break;
        }
        if (currentCoupon != null) {
            if (currentCoupon.getIsmystery() == 1) {
                MysteryDialog dialog = new MysteryDialog(getActivity());
                dialog.show();
            } else {
                //跳转用户详情
                Intent intent = new Intent(getContext(), UserInfoActivity.class);
                // The profile screen receives the uid, numid and face URL as extras.
                intent.putExtra("touid", currentCoupon.getUid());
                intent.putExtra("numid", currentCoupon.getNumid());
                intent.putExtra("appface", currentCoupon.getAppface());
                startActivity(intent);
            }
        }
    }

    /**
     * Handles taps from both adapters: chip taps change the selection and reload, and all other
     * taps are list rows below the podium, treated like podium taps.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == subTitleAdapter) {
            subTitleAdapter.setSelected(position);
            // A full refresh is needed so the old chip loses its highlight and the new one gains
            // it, because convert compares each position with selectedPosition.
            subTitleAdapter.notifyDataSetChanged();
            scrollToCenter(view);
            RanKingSubTitleModel sub = subTitleAdapter.getItem(position);
            // Unlike the first load, the previous rankings stay visible until the reply arrives
            // and replaces them.
            loadRankingData(sub);
        } else {
            //点击了排行榜中下面某一项
            CouponHttpResponse.CouponClass currentCoupon = (CouponHttpResponse.CouponClass) adapter.getItem(position);
            if (currentCoupon != null) {
                if (currentCoupon.getIsmystery() == 1) {
                    MysteryDialog dialog = new MysteryDialog(getActivity());
                    dialog.show();
                } else {
                    //跳转用户详情
                    Intent intent = new Intent(getContext(), UserInfoActivity.class);
                    intent.putExtra("touid", currentCoupon.getUid());
                    intent.putExtra("numid", currentCoupon.getNumid());
                    intent.putExtra("appface", currentCoupon.getAppface());
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is looked up by position in whichever adapter fired; only the list adapter
        // registers child clicks.
        CouponHttpResponse.CouponClass item = (CouponHttpResponse.CouponClass) adapter.getItem(position);
        switch (view.getId()) {
            // Chat icon: mystery users get a toast instead, and others open a peer chat keyed by
            // the uid as a string and titled with their nickname.
            case R.id.iv_liao:
                if (item != null) {
                    if (item.getIsmystery() == 1) {
                        CommonUtils.showToast(getContext(), "不支持和神秘人聊天哦");
                    } else {
                        SessionHelper.startP2PChat(getActivity(), item.getUid() + "", null, item.getNickname());
                    }
                }
                break;
            case R.id.animation_iv:
                // The live icon passes the user's uid as the room id to look up.
                openRoomByRoomId(String.valueOf(item.getUid()));
                break;
        }
    }

    // 将点击的Title居中
    public void scrollToCenter(View view) {

        //获取点击view宽度
        int itemWidth = view.getWidth();
        //获取屏幕宽度
        int winWidth = getResources().getDisplayMetrics().widthPixels;

        //计算view距中心偏差值
        int viewLeft = view.getLeft();
        // Gap between the item's left edge and the left edge that would center it on the screen.
        // With a 1080 px screen, a 200 px item and left 700, toCenter = 700 - (540 - 100) = 260,
        // so scrolling by 260 puts the left edge at 440 and the center at 540. A negative result
        // scrolls back. The display width is used, so this centers within the list only when the
        // list spans the screen.
        int toCenter = viewLeft - (winWidth / 2 - itemWidth / 2);

        //滚动RecyclerView使点击view居中
        subTitleList.scrollBy(toCenter, 0);
    }

    /**
     * Podium entries now shown, in rank order, for onClick to look up; cleared on each new request
     * and refilled by showRankingData.
     */
    private List<CouponHttpResponse.CouponClass> coupons = new ArrayList<>();
    /**
     * Chip whose data is on screen; set by showRankingData and read by CouponRankAdapter.convert
     * and the bottom bar label.
     */
    private RanKingSubTitleModel currentSubTitle;
    /**
     * Counts ranking requests; each callback compares its captured id with the latest one so that
     * older replies are dropped. Tapping week (id 2) and then month (id 3) makes a late week reply
     * see 2 != 3 and return.
     */
    private int rankingRequestId;

    /**
     * 加载排行的数据信息
     *
     * @param sub
     */
    public void loadRankingData(RanKingSubTitleModel sub) {
        // Clearing here leaves podium taps inert until the new reply refills the list.
        coupons.clear();
        final int requestId = ++rankingRequestId;
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("type", sub.type);
        params.put("daytype", sub.dayType);
        if (sub.title.startsWith("上")) {
            //上小时榜单
            params.put("last", "1");
        }
        ApiClient.post(ServerConfig.getApiUrl("/rank/getrank"), new RequestParams(params), new JsonResponseHandler(CouponHttpResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (requestId != rankingRequestId) {
                    return;
                }
                // Resets podium, list and bottom bar first, so a reply whose result isn't 1, or
                // whose rank is empty, leaves placeholders and a hidden bar.
                showRankingData(sub, null);
                if (response.getResult() == 1) {
                    CouponHttpResponse couponHttpResponse = (CouponHttpResponse) response;
                    CouponHttpResponse.Coupon data = couponHttpResponse.getData();
                    // Only a non-empty rank list replaces the placeholders.
                    if (data != null && data.getRank() != null && data.getRank().size() > 0) {
                        List<CouponHttpResponse.CouponClass> rank = data.getRank();
                        showRankingData(sub, rank);
                    }
                    if (data == null) {
                        return;
                    }
                    //我的
                    CommonUtils.loadCenterCropImage(getContext(), data.getMy_appface(), R.drawable.default_newblogfaceico, myAvatarView);
                    myStarNumberView.setText(currentSubTitle.subTitle + data.getMy_value());
                    // A positive my_rank is shown with the number highlighted through HTML; zero
                    // or less reads as not ranked.
                    if (data.getMy_rank() > 0) {
                        myStarView.setText(Html.fromHtml("排 <font color='#ff5676'>" + data.getMy_rank() + "</font> 位"));
                    } else {
                        myStarView.setText("未上榜");
                    }
                    showBottomBar();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (requestId != rankingRequestId) {
                    return;
                }
                // On a network failure the screen falls back to placeholders and the bar slides
                // away.
                showRankingData(sub, null);
            }
        });
    }

    /**
     * Fetches chat room info for the id and, on result 1 with data, opens the live room through
     * JumpRouter; failures are ignored.
     */
    private void openRoomByRoomId(String roomId) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", roomId);
        ApiClient.post(ServerConfig.getApiUrl("/live/room/user_chatroom_info"), new RequestParams(params), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse infoResponse = (ChatRoomUserInfoResponse) response;
                    if (infoResponse.getData() != null) {
                        // The activity is handed to the router wrapped in a WeakReference.
                        JumpRouter.jumpToLiveRoom(new WeakReference<Context>(getActivity()), parseRoomData(infoResponse.getData()), false);

                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Copies the room fields JumpRouter needs into a HallMasterData. The master's icon and name
     * become the face and nickname, and the push stream value is stored as pull_stream.
     */
    private HallMasterData parseRoomData(ChatRoomUserInfoResponse.ChatRoomUserInfo roomUserInfo) {
        HallMasterData nextData = new HallMasterData();
        nextData.setRoomid(roomUserInfo.getRoomid());
        nextData.setNumid(roomUserInfo.getNumid());
        nextData.setAppface(roomUserInfo.getMasterIcon());
        nextData.setNickname(roomUserInfo.getMasterName());
        nextData.setRoomname(roomUserInfo.getRoomname());
        nextData.setChatRoomid(roomUserInfo.getChatRoomid());
        nextData.setPull_stream(roomUserInfo.getPushStream());
        nextData.setRoombg(roomUserInfo.getRoombg());
        return nextData;
    }

    /**
     * 显示排行数据:前三名单独显示,其余交给列表
     *
     * @param sub
     * @param coupons
     */
    private void showRankingData(RanKingSubTitleModel sub, List<CouponHttpResponse.CouponClass> coupons) {
        // Recorded first so that list binding, which runs after setNewData, labels rows for this
        // chip.
        this.currentSubTitle = sub;
        // Null means reset: the bar slides away and an empty list drives every slot to its
        // placeholder.
        if (coupons == null) {
            hideBottomBar();
            coupons = new ArrayList<>();
        }
        for (int i = 0; i < rankingImages.length; i++) {
            // Slots past the list's size get the placeholder image, waiting text and hidden value,
            // label and level views. INVISIBLE keeps their space, so the podium layout doesn't
            // shift.
            if (i < coupons.size()) {
                CouponHttpResponse.CouponClass couponClass = coupons.get(i);
                loadAvatar(rankingImages[i], couponClass.getAppface());
                nameViews[i].setText(couponClass.getNickname());
                valueViews[i].setText(String.valueOf(couponClass.getValue()));
                // The label and level badge kind follow the chip type: cost gives the contribution
                // label and badge kind 1, anything else gives the charm label and kind 2.
                valueLabelViews[i].setText(sub.type.equals("cost") ? "贡献" : "魅力");
                valueViews[i].setVisibility(View.VISIBLE);
                valueLabelViews[i].setVisibility(View.VISIBLE);
                levelViews[i].setVisibility(View.VISIBLE);
                //等级
                CommonUtils.setLevelBadge(levelViews[i], sub.type.equals("cost") ? 1 : 2, couponClass.getLevel());
                // Appends to the field, not the parameter; the field was emptied by
                // loadRankingData's clear before any reply reaches here.
                this.coupons.add(couponClass);
            } else {
                rankingImages[i].setImageResource(R.drawable.default_dynamic_bg);
                nameViews[i].setText("虚位以待");
                valueViews[i].setVisibility(View.INVISIBLE);
                valueViews[i].setText("");
                valueLabelViews[i].setVisibility(View.INVISIBLE);
                valueLabelViews[i].setText("");
                levelViews[i].setVisibility(View.INVISIBLE);
                levelViews[i].setText("");
            }
        }
        //剩下的排行榜
        for (int i = 0; i < rankingImages.length; i++) {
            if (coupons.size() > 0) {
                coupons.remove(0);
            }
        }
        couponAdapter.setNewData(coupons);
    }

    /**
     * 加载头像
     *
     * @param view
     * @param face
     */
    private void loadAvatar(final ImageView view, String face) {
        // Loads into a custom target so the podium view gets the drawable directly, and a failed
        // load shows the same image as an empty slot.
        Glide.with(getContext()).load(face).into(new SimpleTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                setDrawable((Drawable) resource, transition);
            }

            private void setDrawable(@android.support.annotation.NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                view.setImageDrawable(drawable);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                view.setImageResource(R.drawable.default_dynamic_bg);
            }
        });
    }

    /**
     * Loading is driven from onViewCreated, so this hook does nothing.
     */
    @Override
    public void lazyLoad() {

    }

    /**
     * Chip adapter that highlights the chip at selectedPosition; position 0 stays selected until
     * setSelected changes it.
     */
    private class SubTitleAdapter extends BaseQuickAdapter<RanKingSubTitleModel, BaseViewHolder> {
        private int selectedPosition = 0;

        /**
         * Only stores the index; the caller must refresh the adapter for the highlight to move.
         */
        public void setSelected(int position) {
            selectedPosition = position;
        }

        public SubTitleAdapter() {
            super(R.layout.item_ranking_sub_title);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, RanKingSubTitleModel t) {
            helper.setText(R.id.tv_title, t.title);
            TextView titleView = helper.getView(R.id.tv_title);
            // The selected chip gets the filled background with purple text, and the others get
            // the outlined background with white text.
            if (helper.getAdapterPosition() == selectedPosition) {
                //选中
                titleView.setBackgroundResource(R.drawable.bg_radius_14_ffffff);
                titleView.setTextColor(Color.parseColor("#ff7d4bf9"));
            } else {
                titleView.setBackgroundResource(R.drawable.bg_radius_14_ffffff_line);
                titleView.setTextColor(Color.parseColor("#ffffffff"));
            }

            // The first chip gets 15dp on its left and the last chip 15dp on its right, with 5dp
            // elsewhere, so the row's edges line up while inner gaps total 10dp. A single chip
            // takes the first-chip branch.
            if (helper.getAdapterPosition() == 0) {
                ((LinearLayout.LayoutParams) titleView.getLayoutParams()).setMargins(ScreenUtil.dip2px(15), 0, ScreenUtil.dip2px(5), 0);
            } else if (helper.getAdapterPosition() == getData().size() - 1) {
                ((LinearLayout.LayoutParams) titleView.getLayoutParams()).setMargins(ScreenUtil.dip2px(5), 0, ScreenUtil.dip2px(15), 0);
            } else {
                ((LinearLayout.LayoutParams) titleView.getLayoutParams()).setMargins(ScreenUtil.dip2px(5), 0, ScreenUtil.dip2px(5), 0);
            }
        }
    }

    /**
     * 贡献榜/魅力榜的排行榜适配器
     */
    private class CouponRankAdapter extends BaseQuickAdapter<CouponHttpResponse.CouponClass, BaseViewHolder> {

        /**
         * List adapter for ranks after the podium; binding reads currentSubTitle, so that field
         * must be set before data arrives.
         */
        public CouponRankAdapter() {
            super(R.layout.item_ranking);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, CouponHttpResponse.CouponClass item) {
            helper.setText(R.id.tv_title, item.getNickname());
            TextView levelView = helper.getView(R.id.tv_level);
            // Positions start at 0 right after the three podium entries, so position 0 shows rank
            // 4.
            helper.setText(R.id.tv_no, String.valueOf(helper.getAdapterPosition() + 4));
            CommonUtils.setLevelBadge(levelView, currentSubTitle.type.equals("cost") ? 1 : 2, item.getLevel());
            helper.setText(R.id.tv_ml, Html.fromHtml((currentSubTitle.type.equals("cost") ? "贡献" : "魅力") + " <font color='#FFA32B'>" + item.getValue() + "</font>"));
            loadFace(item, helper.getView(R.id.iv_photo));
            LinearLayout linearLayout = helper.getView(R.id.user_honor);
            // Honor badges are rebuilt on every bind, clearing old children first because rows are
            // recycled. Each badge is half its given width in dp by 15dp high, with a 4dp gap; a
            // width of 60 gives 30dp.
            if (item.getHonor() != null && item.getHonor().getU() != null && item.getHonor().getU().size() > 0) {
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout.removeAllViews();
                for (HonorRoom honorRoom : item.getHonor().getU()) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(honorRoom.getWidth() / 2), ScreenUtil.dip2px(15));
                    params.rightMargin = ScreenUtil.dip2px(4);
                    ImageView imageView = new ImageView(RankingListFragment.this.getContext());
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(RankingListFragment.this.getContext()).load(ServerConfig.buildHonorImageUrl("user", honorRoom.getHid())).into(imageView);
                    linearLayout.addView(imageView);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            // Registers the chat and live icons so their taps reach onItemChildClick.
            helper.addOnClickListener(R.id.iv_liao);
            helper.addOnClickListener(R.id.animation_iv);

            // Each branch gives setGone opposite flags for the two icons, so exactly one of the
            // chat icon and the live animation is visible, switching on whether isLive is 0.
            if (item.getIsLive() == 0) {
                helper.setGone(R.id.iv_liao, true);
                helper.setGone(R.id.animation_iv, false);

            } else {
                helper.setGone(R.id.animation_iv, true);
                helper.setGone(R.id.iv_liao, false);
                SimpleDraweeView simpleDraweeView = helper.getView(R.id.animation_iv);
                simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(Uri.parse("res://" + RankingListFragment.this.getContext().getPackageName() + "/" + R.drawable.animation_rank_yes))
                        .setOldController(simpleDraweeView.getController())
                        .build());
            }
        }

        /**
         * Loads only a non-empty face URL, center-cropped, with the default face as placeholder.
         */
        private void loadFace(CouponHttpResponse.CouponClass item, ImageView faceView) {
            String faceUrl = item.getAppface();
            if (faceUrl != null && faceUrl.length() > 0) {
                CommonUtils.loadCenterCropImage(getActivity(), faceUrl, R.drawable.default_newblogfaceico, faceView);
            }
        }
    }

    /**
     * Most recent slide-out animation; showBottomBar cancels it if it is running.
     */
    private AnimatorSet hideAnimator;

    /**
     * 显示底部栏
     */
    private void showBottomBar() {
        // Stops a slide-out in progress so it won't fight the slide-in over translationY.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }
        showAnimator = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        if (bottomLayout != null) {
            // Starts from the current offset, so a cancelled slide-out reverses smoothly back to 0
            // over 500 ms. Without the bar, the set has no animators and nothing moves.
            animators.add(ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getTranslationY(), 0));
        }
        showAnimator.setDuration(500);
        showAnimator.playTogether(animators);
        showAnimator.start();
    }

    /**
     * 隐藏底部栏
     */
    private void hideBottomBar() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            return;
        }
        hideAnimator = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        if (bottomLayout != null) {
            // Slides the bar down by its own height from wherever it stands, over 300 ms; a bar
            // not yet laid out has height 0 and doesn't move.
            animators.add(ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getTranslationY(), bottomLayout.getHeight()));
        }
        hideAnimator.setDuration(300);
        hideAnimator.playTogether(animators);
        hideAnimator.start();
    }
}
