/*
 * Renders one red bag page: avatar, nickname, title, task text, and either a snatched marker or a
 * snatch button whose face switches between a label and a countdown. bind fills the views from a
 * bag and decides whether it can be snatched. Only the page at position 0 can become snatchable:
 * at once when its countdown is zero or less, otherwise when a CountDownTimer finishes. Other
 * pages show their countdown as fixed text. Clicks go to an OnBagActionListener, and snatch clicks
 * pass through only while canSnatch is true. The timer is cancelled on rebind and when the view
 * leaves its window.
 */
package com.zenroro.club.sv.room.view.redbag;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.RedBagListResponse;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.shenyu.club.R;

/**
 * <p>
 * 红包列表，单页视图
 * <p>
 */
public class RedBagListItemLayout extends RelativeLayout {

    private Context context;

    /**
     * Gate for snatch clicks; it is changed only through setCanSnatch, so the button face always
     * matches it.
     */
    private boolean canSnatch;
    private int bagId;
    private OnBagActionListener listener;
    /**
     * Only the first page's cooldown creates a timer; null whenever none is running.
     */
    private CountDownTimer countDownTimer;

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView titleView;
    private TextView tipsView;

    private View snatchedView;
    private View snatchButton;
    private TextView snatchLabel;
    private TextView timerView;

    public RedBagListItemLayout(Context context) {
        this(context, null, 0);
    }

    public RedBagListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedBagListItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this layout itself, so the lookups below search this view's children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_red_bag_list_item_layout, this);
        avatarView = rootView.findViewById(R.id.dialog_red_bag_item_photo);
        nicknameView = rootView.findViewById(R.id.dialog_red_bag_item_nickname);
        titleView = rootView.findViewById(R.id.dialog_red_bag_item_title);
        tipsView = rootView.findViewById(R.id.dialog_red_bag_item_tips);
        snatchedView = rootView.findViewById(R.id.dialog_red_bag_item_snatched);
        snatchButton = rootView.findViewById(R.id.dialog_red_bag_item_btn);
        snatchLabel = rootView.findViewById(R.id.dialog_red_bag_item_snatch);
        timerView = rootView.findViewById(R.id.dialog_red_bag_item_timer);
        snatchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during the cooldown, or before bind has set a listener, do nothing.
                if (canSnatch && listener != null) {
                    listener.onSnatchClick(bagId);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from writing to a view that is no longer shown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void bind(RedBagListResponse.RedBag bag, int position, OnBagActionListener listener) {
        // Cancels any timer from an earlier bind first, so two timers never write the same label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // A null bag leaves the views and the listener as they were.
        if (bag == null) {
            return;
        }
        this.listener = listener;
        this.bagId = bag.getId();

        CommonUtils.loadCircleImage(context, bag.getAppface(), 0, avatarView);
        // Empty text fields keep whatever the layout already shows.
        if (!TextUtils.isEmpty(bag.getNickname())) {
            nicknameView.setText(bag.getNickname());
        }
        if (!TextUtils.isEmpty(bag.getTitle())) {
            titleView.setText(bag.getTitle());
        }
        if (!TextUtils.isEmpty(bag.getTasktitle())) {
            tipsView.setText(bag.getTasktitle());
        }

        if (bag.getSnatched() == 1) {
            // 已经抢到
            snatchedView.setVisibility(VISIBLE);
            snatchButton.setVisibility(GONE);
        } else {
            snatchedView.setVisibility(GONE);
            snatchButton.setVisibility(VISIBLE);
            int countdown = bag.getCountdown();
            if (position == 0) {
                if (countdown <= 0) {
                    // 第一项红包已经冷却完成
                    setCanSnatch(true);
                } else {
                    // 第一项红包，冷却时间
                    setCanSnatch(false);
                    // Example: a countdown of 5 gives a 5000 ms timer that ticks each 1000 ms.
                    // Each tick formats the remaining time plus one second, and onFinish shows one
                    // second before switching to the snatch label.
                    countDownTimer = new CountDownTimer(countdown * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            timerView.setText(TimeUtil.formatTime(millisUntilFinished + 1000));
                        }

                        @Override
                        public void onFinish() {
                            timerView.setText(TimeUtil.formatTime(1 * 1000));
                            setCanSnatch(true);
                        }
                    };
                    countDownTimer.start();
                }
            } else {
                // Later pages show their full cooldown once, with no timer, and stay unsnatchable.
                timerView.setText(TimeUtil.formatTime(countdown * 1000));
                setCanSnatch(false);
            }
        }

        // Only task id 2 makes the tips text clickable, routing the tap to onTaskClick.
        if (bag.getTaskid() == 2) {
            tipsView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RedBagListItemLayout.this.listener != null) {
                        RedBagListItemLayout.this.listener.onTaskClick();
                    }
                }
            });
        }
    }

    /**
     * 设置是否可以抢红包
     *
     * @param canSnatch true:抢红包，false:显示倒计时
     */
    private void setCanSnatch(boolean canSnatch) {
        this.canSnatch = canSnatch;
        if (canSnatch) {
            snatchLabel.setVisibility(VISIBLE);
            timerView.setVisibility(GONE);
        } else {
            snatchLabel.setVisibility(GONE);
            timerView.setVisibility(VISIBLE);
        }
    }

    /**
     * Implemented by the list dialog: onSnatchClick receives the bound bag id, and onTaskClick the
     * tap on the tips text.
     */
    public interface OnBagActionListener {
        void onSnatchClick(int id);

        void onTaskClick();
    }
}
