/*
 * Shows one gift-win banner. It inflates a child layout with a background panel, an animated gift
 * icon, a light image, a sender photo and a rich-text line, then slides that content in for the
 * GiftWinInfo bound by bindGift. bindGift must run before slideIn, because slideIn and its start
 * listener read the bound gift's URLs and id. When the icon finishes sliding in, a hide runnable
 * is posted for 2500 ms. When it runs, the registered GiftAnimationListener receives this view's
 * index so the owner can call slideOut. The showing and available flags are set here on slide-in
 * and reset by the owner, which reads them to decide whether this view may take another gift.
 */
package com.zenroro.club.sv.gift.widget.giftwin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.gift.widget.AnimHelper;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.bean.RichTextParse;
import com.shenyu.club.R;

import java.io.IOException;
import java.util.List;
import java.util.Timer;

public class GiftWinFrameLayout extends FrameLayout implements Handler.Callback {

    private GiftWinInfo gift;
    /**
     * Passed to the listener when the hide runnable fires; defaults to 1 until the owner calls
     * setIndex.
     */
    private int index = 1;
    /**
     * Created with this view as its callback, on the looper of the thread that constructs the
     * view; releaseHandler nulls it for good.
     */
    private Handler handler = new Handler(this);
    /**
     * Set to true when the panel's slide-in starts; cleared only through setCurrentShowStatus.
     */
    private boolean showing = false;
    /**
     * Set to false at the same moment showing becomes true, and back to true only through
     * setAvailable, so a view stays unavailable through its whole slide-out.
     */
    private boolean available = true;
    private Timer timer;

    RelativeLayout giftLayout;
    SimpleDraweeView animGiftIcon;
    ImageView lightImage;
    ImageView photoImage;
    TextView contentText;
    private Runnable hideRunnable;
    private GiftAnimationListener animationListener;
    private LayoutInflater inflater;

    private Context context;
    private RequestOptions requestOptions;


    /**
     * Used by layout inflation; the child views do not exist until onFinishInflate runs initViews.
     */
    public GiftWinFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        // One option set is reused for every photo load: a circle crop, the default face
        // placeholder, no crossfade, and caching of every disk variant.
        requestOptions = new RequestOptions()
                .transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
                .placeholder(R.drawable.default_newblogfaceico)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public GiftWinFrameLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the root's XML layout attributes are not applied; addView
        // then attaches it with this FrameLayout's default layout params.
        View view = inflater.inflate(R.layout.view_item_gift_win, null);
        giftLayout = view.findViewById(R.id.gift_win_layout);
        animGiftIcon = view.findViewById(R.id.gift_win_ico);
        lightImage = view.findViewById(R.id.gift_win_light);
        photoImage = view.findViewById(R.id.gift_win_photo);
        contentText = view.findViewById(R.id.gift_win_content);

        addView(view);
    }

    /**
     * Type 1 and type 2 pick different panel backgrounds; any other value leaves the background as
     * it is, and a call made before inflation does nothing.
     */
    public void setGiftBg(int type) {
        if (giftLayout == null) {
            return;
        }

        if (type == 1) {
            giftLayout.setBackgroundResource(R.drawable.gift_win_local_room_bg);
        } else if (type == 2) {
            giftLayout.setBackgroundResource(R.drawable.gift_win_other_room_bg);
        }
    }

    public ImageView getAnimGift() {
        return animGiftIcon;
    }

    /**
     * hide this view
     */
    public void fadeOut() {
        // hide the view
        ObjectAnimator fadeout = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        // With zero delay and zero duration, alpha jumps to 0 on the next animation frame instead
        // of fading; slideIn's start listener sets it back to 1.
        fadeout.setStartDelay(0);
        fadeout.setDuration(0);
        fadeout.start();
    }

    /**
     * hide all the icon views
     */
    public void hideIcons() {
        // Called first by slideIn so the gift icon stays hidden until its own slide animator
        // starts.
        animGiftIcon.setVisibility(INVISIBLE);
        lightImage.setVisibility(INVISIBLE);
    }

    /**
     * Returns false only for a null gift, which leaves the previously bound gift in place. When
     * the messages are null, the content text keeps whatever it showed before.
     */
    public boolean bindGift(GiftWinInfo gift) {
        if (gift == null) {
            return false;
        }

        this.gift = gift;
        if (gift.getMessages() != null) {
            List<RichMessage> list = gift.getMessages();
            SpannableStringBuilder spannableStringBuilder = RichTextParse.parse(context, list);
            contentText.setText(spannableStringBuilder);
        }
        return true;
    }

    public GiftWinInfo getGift() {
        return gift;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks every message as handled, so the Handler does not fall through to
        // its own handleMessage.
        if (msg.what == 1002) {
            scheduleHide();
            cancelHide();
        }
        return true;
    }

    /**
     * 通知动画已完成
     */
    private void notifyAnimationFinished() {
        // Drops any pending hide before reporting index, so the listener hears about this run once
        // per scheduled hide.
        cancelHide();
        if (animationListener != null) {
            animationListener.onAnimationFinished(index);
        }
    }

    /**
     * 取消延时消失的计时任务
     */
    private void cancelHide() {
        cancelTimer();
        if (hideRunnable != null) {
            // Removes only the runnable currently referenced; scheduleHide overwrites that
            // reference each time it is called.
            handler.removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        Log.i("GiftFrameLayout", "index : " + index);
        return index;
    }

    public void setGiftAnimationListener(GiftAnimationListener listener) {
        this.animationListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setCurrentShowStatus(boolean showing) {
        this.showing = showing;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * Returns null when no gift has been bound yet; the next method behaves the same way.
     */
    public String getCurrentSendUserId() {
        if (gift != null) {
            return gift.getSenderId();
        }
        return null;
    }

    public String getCurrentGiftId() {
        if (gift != null) {
            return gift.getGiftId();
        }
        return null;
    }

    /**
     * Requires a bound gift. The new count is stored on that GiftWinInfo only and does not change
     * the displayed text.
     */
    public void setGiftCount(String count) {
        gift.setCount(count);
    }

    public void setSendGiftTime(long time) {
        gift.setSendTime(time);
    }

    /**
     * Unboxes the stored Long, so the bound gift must have a non-null send time.
     */
    public long getSendGiftTime() {
        return gift.getSendTime();
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void releaseHandler() {
        if (handler != null) {
            // Drops every pending hide runnable and message. Because the field is then null, later
            // scheduleHide calls post nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    /**
     * 设置连送计数延时关闭任务
     */
    private class HideRunnable implements Runnable {

        @Override
        public void run() {
            // Runs on the handler's thread 2500 ms after scheduleHide posted it.
            notifyAnimationFinished();
        }
    }

    /**
     * 动画实现该接口，通知动画列表对象预约播放下一个动画
     */
    public interface GiftAnimationListener {
        /**
         * Receives the value last given to setIndex on the reporting view.
         */
        void onAnimationFinished(int index);
    }

    /**
     * Builds two 400 ms slides, one for the panel and one for the icon, both from -getWidth() to
     * 0, and returns the set from AnimHelper.playAnimators.
     */
    public AnimatorSet slideIn() {
        // hide all the icons
        hideIcons();
        ObjectAnimator enterAnimator = AnimHelper.createSlideAnimator(giftLayout,
                -getWidth(), 0.0f, 400, new OvershootInterpolator());
        enterAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Undoes fadeOut and marks the view busy before loading the photo. An empty icon
                // URL loads the placeholder drawable itself. The application context keeps the
                // Glide request from being bound to an Activity's lifecycle.
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
                setAlpha(1f);
                showing = true;
                available = false;
                if (TextUtils.isEmpty(gift.getIconUrl())) {
                    Glide.with(context.getApplicationContext())
                            .load(R.drawable.default_newblogfaceico)
                            .apply(requestOptions).into(photoImage);
                } else {
                    Glide.with(context.getApplicationContext())
                            .load(gift.getIconUrl())
                            .apply(requestOptions).into(photoImage);
                }

            }
        });

        // A non-empty animation URL gets a Fresco controller that plays animated images
        // automatically and reuses the icon's old controller. Otherwise a bitmap is decoded from
        // the asset whose file name is the gift id, and an IOException leaves that bitmap null.
        if (!TextUtils.isEmpty(gift.getAnimationUrl())) {
            PipelineDraweeControllerBuilder controllerBuilder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true);
            com.facebook.drawee.controller.AbstractDraweeController controller = controllerBuilder.setUri(gift.getAnimationUrl())
                    .setOldController(animGiftIcon.getController()).build();
            animGiftIcon.setController(controller);
        } else {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(getContext().getAssets().open(gift.getGiftId()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            animGiftIcon.setImageDrawable(new BitmapDrawable(bitmap));
        }

        ObjectAnimator iconEnter = AnimHelper.createSlideAnimator(animGiftIcon,
                -getWidth(), 0, 400, new DecelerateInterpolator());

        iconEnter.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                animGiftIcon.setVisibility(VISIBLE);
            }

            // Starting the light effect and posting the 2500 ms hide here means the countdown
            // begins only after the icon has landed.
            @Override
            public void onAnimationEnd(Animator animation) {
                AnimHelper.startLightAnimation(lightImage);
                scheduleHide();
            }
        });
        return AnimHelper.playAnimators(enterAnimator, iconEnter);
    }

    /**
     * 设置连送礼物的在指定延时后，自动关闭的延时Runnable
     */
    public void scheduleHide() {
        // A new runnable replaces the stored reference on every call; if releaseHandler has run,
        // nothing is posted.
        hideRunnable = new HideRunnable();
        if (handler != null) {
            handler.postDelayed(hideRunnable, 2500);
        }
    }

    public AnimatorSet slideOut() {
        // create the exit action
        ObjectAnimator exitUpAni = AnimHelper.createMoveAnimator(this,
                0, -100, 500, 0);
        exitUpAni.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is made INVISIBLE when the upward exit ends. The manager's listener on
                // the returned set then marks the view available again and shows the next gift.
                setVisibility(INVISIBLE);
            }
        });
        return AnimHelper.playAnimators(exitUpAni, AnimHelper.createMoveAnimator(this,
                100, 0, 0, 0));
    }


}
