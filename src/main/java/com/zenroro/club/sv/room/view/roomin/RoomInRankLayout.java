/*
 * Shows room entry banners of two kinds, a rank banner and an honor banner, from one inflated
 * layout. addRankEntry packs its arguments into a RoomIn; in queue mode the entry is stored in
 * pendingQueue, otherwise showEntry renders it at once. showEntry switches which section is
 * visible, fills it, slides the view in and schedules hideRunnable. hideRunnable either shows the
 * next queued entry or hides the view, so queued entries play one after another, showDuration
 * apart.
 */
package com.zenroro.club.sv.room.view.roomin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.RoomIn;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.gift.widget.AnimHelper;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

import java.util.Deque;
import java.util.LinkedList;

/**
 * 房间进场-榜位 勋章
 * */

public class RoomInRankLayout extends LinearLayout {

    private RelativeLayout rootParent;
    private LinearLayout rankLayout;
    private TextView tipsText;
    private ImageView rankImage;
    private TextView rankNickname;

    private RelativeLayout honorParent;
    private ImageView honorBg;
    private ImageView honorImage;
    private TextView honorTips;
    private TextView honorNickname;



    private Context context;

    //展示时间
    private int showDuration = 3 * 1000;
    //队列
    private Deque<RoomIn> pendingQueue;
    //进场队列模式
    private boolean queueMode;


    public RoomInRankLayout(Context context) {
        super(context);
        initViews(context);
    }

    public RoomInRankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RoomInRankLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @TargetApi(21)
    public RoomInRankLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.roomin_rank_layout, this,true);
        this.rootParent = (RelativeLayout) view.findViewById(R.id.room_in_rank_parent);
        this.rankLayout = (LinearLayout) view.findViewById(R.id.room_in_rank_playout);
        this.tipsText = (TextView) view.findViewById(R.id.room_in_rank_tips);
        this.rankNickname = (TextView) view.findViewById(R.id.room_in_rank_nickname);
        this.rankImage = (ImageView) view.findViewById(R.id.room_in_rank_img);

        this.honorParent = (RelativeLayout) view.findViewById(R.id.room_in_honor_parent);
        this.honorBg = (ImageView) view.findViewById(R.id.room_in_honor_bg);
        this.honorImage = (ImageView) view.findViewById(R.id.room_in_honor_img);
        this.honorTips = (TextView) view.findViewById(R.id.room_in_honor_tips);
        this.honorNickname = (TextView) view.findViewById(R.id.room_in_honor_nickname);
        // Held as a Deque so hideRunnable can take from the head with pollFirst while new entries
        // join the tail.
        this.pendingQueue = new LinkedList<RoomIn>();
    }

    /**
     * 进场动画
     * */
    public void addRankEntry(int showType, String uid, int rank, String tips, String nickname, int sex, RoomHonor honor) {
        // sex is stored as the background type, which showEntry reads as 1, 2 or 3.
        RoomIn roomIn = new RoomIn();
        roomIn.setShowType(showType);
        roomIn.setUid(uid);
        roomIn.setTips(tips);
        roomIn.setNickname(nickname);
        roomIn.setRank(rank);
        roomIn.setBgType(sex);
        if(honor != null) {
            roomIn.setHonor(honor);
            // The honor id and title are copied only when the honor has a room part; otherwise
            // they keep whatever values RoomIn starts with.
            if(honor.getRoom() != null) {
                roomIn.setHonorId(honor.getRoom().getHid());
                roomIn.setHonorTitle(honor.getRoom().getTitle());
            }
        }

        // Queue mode keeps at most one pending entry per uid. An older one is removed and the new
        // one goes to the tail, so a user who enters twice is shown once, at the later position.
        // Queued entries are shown only when hideRunnable runs.
        if(queueMode) {
            RoomIn item = findByUid(uid);
            if(item != null) {
                this.pendingQueue.remove(item);
            }
            this.pendingQueue.add(roomIn);
        }else {
            // Outside queue mode the new entry replaces whatever is on screen at once.
            showEntry(roomIn);
        }
    }
    private void showEntry(RoomIn item) {
        setVisibility(View.VISIBLE);
        // Removes the previous entry's hide, so each showing gets the full showDuration from its
        // own animation start.
        cancelHide();

        // Show type 0 is the rank banner and 1 is the honor banner. Any other value leaves both
        // sections as the previous entry set them, and only the animation runs.
        if(item.getShowType() == 0) {
            this.rootParent.setVisibility(View.VISIBLE);
            this.honorParent.setVisibility(View.GONE);
            // Only ranks 1 to 3 have images; any other rank keeps the previous image.
            if (item.getRank() == 1) {
                this.rankImage.setImageResource(R.drawable.roomin_rank_no1);
            } else if (item.getRank() == 2) {
                this.rankImage.setImageResource(R.drawable.roomin_rank_no2);
            } else if (item.getRank() == 3) {
                this.rankImage.setImageResource(R.drawable.roomin_rank_no3);
            }
            this.tipsText.setText(item.getTips());
            this.rankNickname.setText(item.getNickname());
            // Values outside 1 to 3 keep the previous background.
            if(item.getBgType() == 1) {   //boy
                rankLayout.setBackgroundResource(R.drawable.roomin_rank_boy);
            }else if(item.getBgType() == 2) { //girl
                rankLayout.setBackgroundResource(R.drawable.roomin_rank_girl);
            }else if(item.getBgType() == 3) { //local
                rankLayout.setBackgroundResource(R.drawable.roomin_rank_local);
            }
            this.rankNickname.setTextColor(context.getResources().getColor(R.color.color_fff608));
        }else if(item.getShowType() == 1){
            this.rootParent.setVisibility(View.GONE);
            this.honorParent.setVisibility(View.VISIBLE);
            // Both images come from URLs that ServerConfig builds from "room" and the honor id;
            // the background load appends "_bg" to the id. placeholder(0) sets no placeholder,
            // dontAnimate skips the crossfade, and RESOURCE caches the decoded, transformed image
            // on disk. The application context ties the load to the app rather than to an
            // activity's lifecycle.
            Glide.with(context.getApplicationContext())
                    .load(ServerConfig.getHonorImageUrl("room", item.getHonorId()))
                    .apply(new RequestOptions()
                            .placeholder(0)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(this.honorImage);
            Glide.with(context.getApplicationContext())
                    .load(ServerConfig.getHonorImageUrl("room", item.getHonorId() + "_bg"))
                    .apply(new RequestOptions()
                            .placeholder(0)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(this.honorBg);

            this.honorTips.setText(item.getHonorTitle());
            this.honorNickname.setText(item.getNickname());
            // The color must be a form Color.parseColor accepts, such as "#FF0000". Empty, missing
            // or unparseable values fall back to the default color.
            if(item.getHonor() != null && !TextUtils.isEmpty(item.getHonor().getColor())) {
                try {
                    this.honorNickname.setTextColor(Color.parseColor(item.getHonor().getColor()));
                } catch (IllegalArgumentException e) {
                    this.honorNickname.setTextColor(context.getResources().getColor(R.color.color_fff608));
                }
            }else {
                this.honorNickname.setTextColor(context.getResources().getColor(R.color.color_fff608));
            }
        }
        // The start value is minus the screen width from ScreenUtils, so it does not depend on
        // this view having been laid out.
        ObjectAnimator objectAnimator = AnimHelper.createSlideAnimator(this, -ScreenUtils.screenWidth, 0, 350, new OvershootInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setAlpha(1);
                // Each entry stays showDuration, 3000 ms, counted from its animation start. With
                // one entry showing and two queued, the view hides about 9000 ms after the first
                // one starts.
                postDelayed(hideRunnable, showDuration);
            }
        });
        objectAnimator.start();
    }
    //隐藏
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Takes the oldest pending entry. showEntry posts this runnable again, so the queue
            // drains one entry per showing.
            RoomIn roomIn = RoomInRankLayout.this.pendingQueue.pollFirst();
            if(roomIn != null) {
                showEntry(roomIn);
            }else {
                // Reached only when the queue is empty.
                setVisibility(View.GONE);
            }
        }
    };
    //取消隐藏
    public void cancelHide() {
        // Removes only pending posts of hideRunnable; the next showEntry posts a new one.
        removeCallbacks(this.hideRunnable);
    }


    /**
     * Scans the pending entries in order, comparing each stored uid with equals, and returns the
     * first match or null.
     */
    private RoomIn findByUid(String uid) {
        for(RoomIn item : pendingQueue) {
            if(item.getUid().equals(uid)) {
                return item;
            }
        }
        return null;
    }


}
