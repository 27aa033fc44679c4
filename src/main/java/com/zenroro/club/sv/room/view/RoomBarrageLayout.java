/*
 * Shows scrolling chat barrages in two rows. addBarrage builds an item view at once with
 * createBarrageView, then posts it through the handler with a one second delay. The handler
 * attaches it to the bottom or top row, alternating by barrageCount, and animates it from the
 * right screen edge until it has fully left on the left. It removes the view when the animation
 * ends. Both rows are sized to the screen width in initView, which every constructor runs before
 * any barrage can be added.
 */
package com.zenroro.club.sv.room.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

public class RoomBarrageLayout extends LinearLayout {

    private Context context;
    RelativeLayout topContainer;
    RelativeLayout bottomContainer;
    /**
     * Counts the barrages added so far, and its parity picks the row. After Integer.MAX_VALUE it
     * wraps to negative values, where % 2 gives -1 or 0, so the rows still alternate.
     */
    int barrageCount = 0;
    /**
     * Used as the starting translation of each barrage, so it begins just off the right edge.
     */
    int screenWidth;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final int index = msg.what;
            final View v = (View) msg.obj;
            if (index == 0) {
                bottomContainer.addView(v);
            } else {
                topContainer.addView(v);
            }
            // Measuring with 0 specs (UNSPECIFIED) gives the view's natural width before layout,
            // and that width sets how far the view must travel.
            v.measure(0, 0);
            final int width = v.getMeasuredWidth();
            // The distance is screenWidth + width, covered in a fixed 8000 ms, so wider items move
            // faster. On a 1080 px screen a 300 px item covers 1380 px, about 172 px per second.
            ValueAnimator valueAnimator = ObjectAnimator.ofFloat(v, "translationX", new float[]{screenWidth, -width});
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removal uses the same index that chose the row when adding. An exception
                    // here is logged instead of escaping the animator callback.
                    try {
                        if (index == 0) {
                            bottomContainer.removeView(v);
                        } else {
                            topContainer.removeView(v);
                        }
                    } catch (Exception e) {
                        AppLogger.getInstance().logError(e);
                    }
                    super.onAnimationEnd(animation);
                }
            });
            valueAnimator.setDuration(8000);
            valueAnimator.start();
        }
    };

    public RoomBarrageLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public RoomBarrageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public RoomBarrageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.room_barrage_layout, this);
        screenWidth = (int) ScreenUtils.screenWidth;
        topContainer = (RelativeLayout) view.findViewById(R.id.room_barrage_container1);
        topContainer.getLayoutParams().width = (int) ScreenUtils.screenWidth;
        bottomContainer = (RelativeLayout) view.findViewById(R.id.room_barrage_container2);
        bottomContainer.getLayoutParams().width = (int) ScreenUtils.screenWidth;
    }

    /**
     * Only views already attached are removed. Messages that addBarrage queued in the last second
     * are still delivered afterwards and still appear.
     */
    public void clearBarrages() {
        if (0 < topContainer.getChildCount()) {
            topContainer.removeAllViews();
        }
        if (0 < bottomContainer.getChildCount()) {
            bottomContainer.removeAllViews();
        }
    }

    public void addBarrage(int showType, int vip, RoomHonor honor, int rCostType, int isRecharge, int costLevel, int rCostLevel, String nickname, String content, OnClickListener listener) {
        // The row is fixed now, before the delay, so consecutive calls land in alternate rows in
        // call order.
        int index = barrageCount % 2;
        Message msg = handler.obtainMessage();
        msg.what = index;
        msg.obj = createBarrageView(showType, vip, honor, rCostType, isRecharge, costLevel, rCostLevel, nickname, content, listener);
        handler.sendMessageDelayed(msg, 1000);
        barrageCount++;
    }

    /**
     * Builds one item with its level tags, honor badges, nickname and message, choosing colors
     * from vip and the honor color. The view is inflated without a parent and gets its row's
     * layout params when the handler adds it.
     */
    private View createBarrageView(int showType, int vip, RoomHonor honor, int rCostType, int isRecharge, int costLevel, int rCostLevel, String nickname, String content, OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View barrageView = inflater.inflate(R.layout.room_barrage_item_layout, null);
        LinearLayout layout = (LinearLayout) barrageView.findViewById(R.id.room_barrage_item_layout);
        LinearLayout honorLayout = (LinearLayout) barrageView.findViewById(R.id.room_barrage_item_honor_layout);
        TextView levelTv = (TextView) barrageView.findViewById(R.id.room_barrage_item_cost_level);
        TextView rLevelTv = (TextView) barrageView.findViewById(R.id.room_barrage_item_rcost_level);
        TextView nameTv = (TextView) barrageView.findViewById(R.id.room_barrage_item_nickname);
        TextView msgTv = (TextView) barrageView.findViewById(R.id.room_barrage_item_msg);
        // showType 1 hides both level tags. Any other value shows the cost level, and shows the
        // second level only when rCostType is 2.
        if (showType == 1) {
            levelTv.setVisibility(View.GONE);
            rLevelTv.setVisibility(View.GONE);
        } else {
            levelTv.setVisibility(View.VISIBLE);
            if (rCostType == 2) {
                rLevelTv.setVisibility(View.VISIBLE);
                rLevelTv.setText(String.valueOf(rCostLevel));
            } else {
                rLevelTv.setVisibility(View.GONE);
            }
            levelTv.setText(String.valueOf(costLevel));
        }
        nameTv.setText(nickname + ": ");
        msgTv.setText(content);
        String honorColor = null;
        // A null honor or an empty badge list hides the badge row. Otherwise the row is cleared
        // first, then one image per badge is added in list order.
        if (honor != null) {
            if (honor.getU() != null && honor.getU().size() > 0) {
                honorLayout.setVisibility(View.VISIBLE);
                honorLayout.removeAllViews();
                for (HonorRoom honorRoom : honor.getU()) {
                    int width = honorRoom.getWidth();
                    // The badge width is half the given width in dp, using integer division (61
                    // gives 30 dp). The height is fixed at 15 dp, with a 4 dp gap after each
                    // badge.
                    LayoutParams params = new LayoutParams(ScreenUtil.dip2px(width / 2), ScreenUtil.dip2px(15));
                    params.rightMargin = ScreenUtil.dip2px(4);
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    honorLayout.addView(imageView);
                    Glide.with(context.getApplicationContext())
                            .load(ServerConfig.buildHonorImageUrl("user", honorRoom.getHid()))
                            .apply(new RequestOptions().placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(imageView);
                }
            } else {
                honorLayout.setVisibility(View.GONE);
            }
            // The honor color is kept only if Color.parseColor accepts it. Any value it rejects
            // becomes null, so the name falls back to the default gray below.
            honorColor = honor.getColor();
            try {
                Color.parseColor(honorColor);
            } catch (RuntimeException e) {
                honorColor = null;
            }
        } else {
            honorLayout.setVisibility(View.GONE);
        }
        if (1 == vip) {
            layout.setBackgroundResource(R.drawable.room_danmu_vip_bg);
            // honorColor is empty here unless Color.parseColor accepts it, such as "#RRGGBB".
            if (TextUtils.isEmpty(honorColor)) {
                nameTv.setTextColor(context.getResources().getColor(R.color.gray_de));
            } else {
                nameTv.setTextColor(Color.parseColor(honorColor));
            }
            msgTv.setTextColor(Color.WHITE);
        } else {
            // Non-vip items have no background, and both texts get the overlay text style.
            layout.setBackgroundResource(0);
            if (TextUtils.isEmpty(honorColor)) {
                nameTv.setTextColor(context.getResources().getColor(R.color.gray_de));
            } else {
                nameTv.setTextColor(Color.parseColor(honorColor));
            }
            msgTv.setTextColor(context.getResources().getColor(R.color.color_f3ff32));
          nameTv.setTextAppearance(context, R.style.overlayTextStyle);
          msgTv.setTextAppearance(context, R.style.overlayTextStyle);
        }
        // The message view is given the text width measured with its own paint, plus 10 px, so its
        // width follows the length of the content.
        float width = msgTv.getPaint().measureText(content);
        ((LayoutParams) msgTv.getLayoutParams()).width = (int) width + 10;
        // The same listener handles a click anywhere on the item.
        barrageView.setOnClickListener(listener);
        return barrageView;
    }
}
