/*
 * Shows a room's full-screen gift effects and runs them one at a time through two queues. Main
 * animations play in one slot: Fresco WebP in webpView or nobleView, SVGA from a file or URL in
 * svgaImageView, or a flash animation through flashHelper. Each of them ends by posting
 * finishGiftRunnable, which clears the WebP views and starts the next entry of pendingGifts.
 * Number-shape effects run separately: enqueueUrlGift loads a point list and a gift bitmap, plays
 * them on a GiftSurfaceView while surfaceActive is set, and onEffectFinished pulls the next entry
 * of pendingUrlGifts. Level-up and win tips are separate overlays that hide themselves on a timer.
 */
package com.zenroro.club.sv.room.view.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flashanimation.view.FlashView;
import com.king.view.giftsurfaceview.GiftSurfaceView;
import com.king.view.giftsurfaceview.json.PointListCache;
import com.king.view.giftsurfaceview.json.PointListLoader;
import com.zenroro.club.sv.bean.GiftInfo;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.gift.utils.GiftResources;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.room.chatmsg.FlashAnimController;
import com.zenroro.club.sv.room.session.MusicManager;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.room.session.RoomSessionConfig;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.shenyu.club.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Deque;
import java.util.LinkedList;

public class BigGiftPanel extends FrameLayout implements GiftSurfaceView.GiftSurfaceListener{
    private GiftSurfaceView giftSurfaceView;
    private FrameLayout numEffectContainer;
    private SimpleDraweeView webpView;//播放webp礼物动画
    private SVGAImageView svgaImageView;
    /**
     * Filled and shown only for gift 46, by the castle runnables below.
     */
    private ImageView castlePhoto1,castlePhoto2;
    private FlashView flashView;
    private SimpleDraweeView nobleView;

    private TextView winTipsView;
    private Context context;
    /**
     * Main-slot entries waiting their turn, each carrying giftId, appface and svgaurl.
     * finishGiftRunnable takes one entry off the head each time it runs.
     */
    private Deque<GiftInfo> pendingGifts = new LinkedList<>();
    /**
     * Set true as soon as SVGA parsing starts, before svgaImageView reports isAnimating, so
     * playGift queues new gifts during the decode. It is cleared on finish, on parse error and
     * when an exception is caught.
     */
    private boolean svgaPlaying;
    /**
     * True from the moment a gift bitmap arrives and the surface effect is set up until
     * onEffectFinished. While it is set, enqueueUrlGift only queues.
     */
    private boolean surfaceActive;
    private Deque<GiftInfo> pendingUrlGifts = new LinkedList<>();
    /**
     * Takes one number-effect entry off the head. An entry missing its url or file name is
     * dropped, and that run then starts nothing else. Passing the entry back into enqueueUrlGift
     * can put it at the tail again if the surface is busy or its points are not yet cached.
     */
    private Runnable urlQueueRunnable = new Runnable() {
        @Override
        public void run() {
            GiftInfo gift = pendingUrlGifts.pollFirst();
            if (gift != null && gift.getGiftUrl()!=null && gift.getGiftNumJsonFileName()!=null) {
                enqueueUrlGift(gift.getGiftId(), gift.getGiftUrl(), gift.getGiftNumJsonFileName());
            }
        }
    };

    /**
     * Fades both castle photos in together over 2000 ms. playGift schedules it 7000 ms after gift
     * 46 starts.
     */
    private Runnable showCastleRunnable = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator alpha1 = ObjectAnimator.ofFloat(castlePhoto1, "alpha", 0f, 1f);
            // OvershootInterpolator runs past the target value before settling back, which gives
            // the fade a slight bounce.
            alpha1.setInterpolator(new OvershootInterpolator());
            alpha1.setDuration(2000);

            ObjectAnimator alpha2 = ObjectAnimator.ofFloat(castlePhoto2, "alpha", 0f, 1f);
            alpha2.setInterpolator(new OvershootInterpolator());
            alpha2.setDuration(2000);

            AnimatorSet animSet = new AnimatorSet();
            animSet.play(alpha1).with(alpha2);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The photos become visible only when the fade begins. Before that they stay
                    // GONE, as hideCastleRunnable left them.
                    castlePhoto1.setVisibility(VISIBLE);
                    castlePhoto2.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animSet.start();
        }
    };

    /**
     * Fades both castle photos out over 2000 ms. It is scheduled 11500 ms after gift 46 starts, so
     * the photos are fully shown from about 9000 ms to 11500 ms.
     */
    private Runnable hideCastleRunnable = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator alpha1 = ObjectAnimator.ofFloat(castlePhoto1, "alpha", 1f, 0f);
            alpha1.setInterpolator(new OvershootInterpolator());
            alpha1.setDuration(2000);

            ObjectAnimator alpha2 = ObjectAnimator.ofFloat(castlePhoto2, "alpha", 1f, 0f);
            alpha2.setInterpolator(new OvershootInterpolator());
            alpha2.setDuration(2000);

            AnimatorSet animSet = new AnimatorSet();
            animSet.play(alpha1).with(alpha2);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Visibility drops to GONE only after the fade ends. Setting it earlier would
                    // cut the fade short.
                    castlePhoto1.setVisibility(GONE);
                    castlePhoto2.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animSet.start();
        }
    };

    /**
     * Every constructor goes through initViews, so the panel is built the same way from code or
     * from XML.
     */
    public BigGiftPanel(Context context) {
        super(context);
        initViews(context);
    }

    public BigGiftPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BigGiftPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BigGiftPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // With attachToRoot set to true, inflate returns this panel itself, so the lookups below
        // find the children of the inflated layout.
        View view = LayoutInflater.from(context).inflate(R.layout.big_gift_layout, this, true);
        webpView = (SimpleDraweeView) view.findViewById(R.id.room_gift_webp);
        nobleView = (SimpleDraweeView) view.findViewById(R.id.room_gift_noble);
        svgaImageView = (SVGAImageView) view.findViewById(R.id.room_gift_svga_image);
        // The SVGA view is emptied after it stops, so the last frame does not stay on screen
        // between gifts.
        svgaImageView.setClearsAfterStop(true);
        svgaImageView.setCallback(new com.opensource.svgaplayer.SVGACallback(){

            @Override
            public void onFinished() {
                // Clearing the flag here and then posting finishGiftRunnable lets the next
                // playGift see the SVGA slot as free.
                svgaPlaying = false;
                post(finishGiftRunnable);
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onRepeat() {

            }
        });
        numEffectContainer = (FrameLayout) view.findViewById(R.id.room_gift_num_effect);
        castlePhoto1 = (ImageView) view.findViewById(R.id.room_castle_photo1);
        castlePhoto2 = (ImageView) view.findViewById(R.id.room_castle_photo2);
        flashView = (FlashView) view.findViewById(R.id.room_card_flashview);
        // The flash end callback posts the same finishGiftRunnable, so flash gifts advance the
        // shared pendingGifts queue like WebP and SVGA gifts.
        flashHelper = new FlashAnimController(flashView, new FlashAnimController.AnimEndCallback() {
            @Override
            public void onAnimEnd() {
                post(finishGiftRunnable);
            }
        });
        // Started once here. clearAll later calls release on it.
        flashHelper.start();
        levelUpTipsLayout = (LinearLayout) view.findViewById(R.id.room_level_up_tips_layout);
        levelUpTipsContent = (LinearLayout) view.findViewById(R.id.room_level_up_tips_content_layout);
        levelUpPhoto = (ImageView) view.findViewById(R.id.room_level_up_tips_photo);
        levelUpTitle = (TextView) view.findViewById(R.id.room_level_up_tips_title);
        levelUpNickname = (TextView) view.findViewById(R.id.room_level_up_tips_nickname);
        levelUpContent = (TextView) view.findViewById(R.id.room_level_up_tips_content);
        winTipsView = (TextView) view.findViewById(R.id.room_win_tips);
    }

    /**
     * Starts two independent effects for one send. The main animation runs only for downloadable
     * gifts or when isLocal is 1. The number effect depends only on index, which picks a
     * point-list asset. For example, index 3 on a downloadable gift plays one animation, queues
     * two repeats, and also tries the number effect for 3.
     */
    public void enqueueGift(int giftId, int isLocal,int index,String appFace,String svgaUrl){
        if(GiftResources.isDownloadable(giftId) || isLocal==1){
            playGift(giftId, index,appFace,svgaUrl);
            GiftInfo info;
            // A special gift also appends a bare entry holding only giftId, placed after the
            // repeats that playGift just queued. When that entry plays, appface and svgaurl are
            // null.
            if(GiftResources.isSpecialGift(giftId)){
                info = new GiftInfo();
                info.setGiftId(giftId);
                pendingGifts.add(info);
            }

        }
        // A null path means this count has no number effect. The lookup runs even when the main
        // animation branch was skipped.
        String numJsonFile = PointListCache.assetPathFor(index);

        if(numJsonFile != null){
            String giftUrl;
            giftUrl = ServerConfig.getGiftImageUrl(giftId);
            enqueueUrlGift(giftId, giftUrl, numJsonFile);
        }
    }

    /**
     * Plays the number-shape effect right away only when the surface is idle and the point list is
     * already cached. Otherwise the gift goes to the tail of pendingUrlGifts and waits for
     * urlQueueRunnable.
     */
    public void enqueueUrlGift(final int giftId, final String giftUrl, final String numJsonFileName) {
        if (numJsonFileName == null){
            return;
        }

        if(surfaceActive) { //有一个效果在播放了，等效果结束后再播放此效果
            GiftInfo info = new GiftInfo();
            info.setGiftId(giftId);
            info.setGiftUrl(giftUrl);
            info.setGiftNumJsonFileName(numJsonFileName);
            pendingUrlGifts.add(info);
            return;
        }

        // The loader thread posts urlQueueRunnable when it finishes. That run polls the head of
        // the queue, which may be a different gift from this one. On IOException nothing is
        // posted, and the entry waits until a later urlQueueRunnable reaches it.
        if (PointListCache.getCachedPoints(numJsonFileName) == null){ //没有缓存该文件，先将数据加入队列，下次再循环执行
            GiftInfo info = new GiftInfo();
            info.setGiftId(giftId);
            info.setGiftUrl(giftUrl);
            info.setGiftNumJsonFileName(numJsonFileName);
            pendingUrlGifts.add(info);
            //开启线程加载点位文件，加载完成后重新处理队列
            new Thread() {
                @Override
                public void run() {
                    try {
                        PointListLoader.loadPoints(AppContext.getContext(), numJsonFileName);
                        post(urlQueueRunnable);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            return;
        }
        //有对应缓存，直接开始动画
        post(new Runnable() {
            @Override
            public void run() {
                Glide.with(AppContext.getContext()).asBitmap().load(giftUrl).apply(new RequestOptions().placeholder(0).priority(com.bumptech.glide.Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        playNumEffect(resource, transition);
                    }

                    public void playNumEffect(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            try {
                                // Set before setup, so enqueues that arrive while the effect runs
                                // are queued.
                                surfaceActive = true;
                                if(giftSurfaceView == null){
                                    giftSurfaceView = new GiftSurfaceView(AppContext.getContext());
                                }
                                // Bitmap scale is half of the screen height over 1920. A
                                // 1920-pixel-high screen gives 0.5, and a 960-pixel-high screen
                                // gives 0.25.
                                giftSurfaceView.setImageBitmap(resource, 0.5F * ScreenUtils.screenHeight / 1920.0F);
                                giftSurfaceView.setListener(BigGiftPanel.this);
                                // Each known file has its own run time and offsets. v66 runs 4500
                                // ms and the others run 3500 ms. The point scale is
                                // screenHeight/1920, and the y offset is screenHeight/3.8
                                // truncated. The x offset is screenWidth divided by 10, 6, 6, 7 or
                                // 5. On a 1080x1920 screen, v66 gets scale 1.0, x 108 and y 505,
                                // and v188 gets x 180. An unlisted file name keeps whatever
                                // settings the reused view already had.
                                if(numJsonFileName.equals("assets/json/v66.json")){
                                    giftSurfaceView.setRunTime(4500);
                                    giftSurfaceView.setPointScale(ScreenUtils.screenHeight / 1920.0F, (int) (ScreenUtils.screenWidth / 10.0F), (int) (ScreenUtils.screenHeight / 3.8F));
                                    // Of the five files, only v66 passes true as the second
                                    // argument of setListPoint.
                                    giftSurfaceView.setListPoint(PointListLoader.loadPoints(AppContext.getContext(),"assets/json/v66.json"), true);
                                }else if(numJsonFileName.equals("assets/json/v188.json")){
                                    giftSurfaceView.setRunTime(3500);
                                    giftSurfaceView.setPointScale(ScreenUtils.screenHeight / 1920.0F, (int) (ScreenUtils.screenWidth / 6.0F), (int) (ScreenUtils.screenHeight / 3.8F));
                                    giftSurfaceView.setListPoint(PointListLoader.loadPoints(AppContext.getContext(),"assets/json/v188.json"));
                                }else if(numJsonFileName.equals("assets/json/v520.json")){
                                    giftSurfaceView.setRunTime(3500);
                                    giftSurfaceView.setPointScale(ScreenUtils.screenHeight / 1920.0F, (int) (ScreenUtils.screenWidth / 6.0F), (int) (ScreenUtils.screenHeight / 3.8F));
                                    giftSurfaceView.setListPoint(PointListLoader.loadPoints(AppContext.getContext(),"assets/json/v520.json"));
                                }else if(numJsonFileName.equals("assets/json/v1314.json")){
                                    giftSurfaceView.setRunTime(3500);
                                    giftSurfaceView.setPointScale(ScreenUtils.screenHeight / 1920.0F, (int) (ScreenUtils.screenWidth / 7.0F), (int) (ScreenUtils.screenHeight / 3.8F));
                                    giftSurfaceView.setListPoint(PointListLoader.loadPoints(AppContext.getContext(),"assets/json/v1314.json"));
                                }else if(numJsonFileName.equals("assets/json/v9999.json")){
                                    giftSurfaceView.setRunTime(3500);
                                    giftSurfaceView.setPointScale(ScreenUtils.screenHeight / 1920.0F, (int) (ScreenUtils.screenWidth / 5.0F), (int) (ScreenUtils.screenHeight / 3.8F));
                                    giftSurfaceView.setListPoint(PointListLoader.loadPoints(AppContext.getContext(),"assets/json/v9999.json"));
                                }
                                // The surface view is reused across effects and added only while
                                // the container is empty. clearAll and stopAnimations empty the
                                // container and drop the view, so a new one is created and added
                                // next time.
                                if(numEffectContainer.getChildCount()==0)
                                    numEffectContainer.addView(giftSurfaceView);
                            giftSurfaceView.start();
                            } catch (Exception e) {
                                AppLogger.getInstance().logError(e);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });
            }
        });
    }

    /**
     * Plays one instance of a gift in the main slot, or queues it if the slot is busy. Once
     * playback has started, the remaining index-1 instances are queued behind it. The gift goes to
     * flash for id 4, to WebP for downloadable ids, and to SVGA for all other ids.
     */
    private void playGift(final int giftId, int index, final String appface, final String svgaurl){
        // The slot counts as busy when flashHelper.canPlay() returns true or an SVGA is decoding
        // or animating. In that case all index copies are queued, none are played, and the repeat
        // step at the end is skipped.
        if((flashHelper != null && flashHelper.canPlay())|| (svgaImageView!=null && (svgaPlaying || svgaImageView.isAnimating())) ){
            queueGiftRepeats(giftId, index,appface,svgaurl);
            return;
        }
        //如果播放webp，放入队列
        com.facebook.drawee.interfaces.DraweeController controller = webpView.getController();
        if(controller != null){
            Animatable animatable = controller.getAnimatable();
            if(animatable != null && animatable.isRunning()){
                queueGiftRepeats(giftId, index,appface,svgaurl);
                return;
            }
        }
        com.facebook.drawee.interfaces.DraweeController controller_noble = nobleView.getController();
        if(controller_noble != null){
            Animatable animatable = controller_noble.getAnimatable();
            if(animatable != null && animatable.isRunning()){
                queueGiftRepeats(giftId, index,appface,svgaurl);
                return;
            }
        }

        //特殊礼物需要播放flash动画，
        if(giftId == 4){
            String filePath = RoomSessionConfig.getFlashAnimPath(5);
            if(!TextUtils.isEmpty(filePath)) {
                playFlash(filePath);
            }
        }else if(GiftResources.isDownloadable(giftId)){
            post(new Runnable() {
                @Override
                public void run() {
                    // With no local resource, the queue still moves on: finishGiftRunnable runs 10
                    // ms later.
                    Uri giftUri = GiftResources.getGiftUri(giftId, AppContext.getContext());
                    if(giftUri == null){
                        postDelayed(finishGiftRunnable, 10);
                    }else {
                        com.facebook.drawee.controller.AbstractDraweeController draweeController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>(){
                            @Override
                            public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim) {
                                super.onFinalImageSet(id, imageInfo, anim);
                                if (anim != null) {
                                    anim.start();
                                    // The value from getPlayMillis is used as the playback length
                                    // in milliseconds before the next gift starts.
                                    postDelayed(finishGiftRunnable, GiftResources.getPlayMillis(giftId));
                                    // Removing earlier pending callbacks first keeps castle gifts
                                    // sent back to back from stacking their fade timelines.
                                    if(giftId == 46){
                                        removeCallbacks(showCastleRunnable);
                                        removeCallbacks(hideCastleRunnable);
                                        postDelayed(showCastleRunnable, 7000);
                                        postDelayed(hideCastleRunnable, 11500);
                                    }
                                }
                            }
                        }).setUri(giftUri).build();
                        // Gifts 48 and 50 play in nobleView. All other downloadable gifts play in
                        // webpView.
                        if(giftId == 48 || giftId == 50){
                            nobleView.setController(draweeController);
                        }else {
                            webpView.setController(draweeController);
                            //城堡特效
                            if(giftId == 46){
                                MusicManager.getInstance().play(MusicManager.MusicType.CASTLE_MUSIC);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // castlePhoto1 shows the avatar from RoomManager and
                                        // castlePhoto2 shows the sender's appface, both
                                        // circle-cropped.
                                        Glide.with(AppContext.getContext()).load(RoomManager.getInstance().getAvatarUrl()).
                                                apply(new RequestOptions().placeholder(0).transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).
                                                into(castlePhoto1);
                                        Glide.with(AppContext.getContext()).load(appface).
                                                apply(new RequestOptions().placeholder(0).transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).
                                                into(castlePhoto2);
                                    }
                                });
                            }else if(giftId == 84){
                                MusicManager.getInstance().play(MusicManager.MusicType.SHOUHU_MUSIC);
                            }
                        }
                    }
                }
            });
        }else {
            try {
                String path = GiftResources.getSvgaPath(giftId, AppContext.getContext());
                if (!TextUtils.isEmpty(path)) {
                    // The flag is set before the asynchronous decode so that busy checks made
                    // during parsing see the slot as taken.
                    svgaPlaying = true;
                    SVGAParser svgaParser = new SVGAParser(AppContext.getContext());
                    try {
                        // The gift id, as a string, is passed as the parser's key for this stream.
                        svgaParser.decodeFromInputStream(new FileInputStream(path), String.valueOf(giftId), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity videoItem) {
                                if (giftId == 6011) {
                                    MusicManager.getInstance().play(MusicManager.MusicType.FLY_MUSIC);
                                }else if(giftId == 84){
                                    MusicManager.getInstance().play(MusicManager.MusicType.SHOUHU_MUSIC);
                                }
                                com.opensource.svgaplayer.SVGADrawable drawable = new com.opensource.svgaplayer.SVGADrawable(videoItem);
                                svgaImageView.setImageDrawable(drawable);
                                svgaImageView.startAnimation();
                            }

                            @Override
                            public void onError() {
                                svgaPlaying = false;
                                post(finishGiftRunnable);
                            }
                        });
                    } catch (Exception e) {
                        AppLogger.getInstance().logError(e);
                        // In this case the flag is cleared but no finishGiftRunnable is posted, so
                        // the queue moves only when some other path posts it.
                        svgaPlaying = false;
                    }
                } else if (svgaurl != null) {
                    // Used only when no local SVGA file exists and a remote URL was given.
                    svgaPlaying = true;
                    //远程获取
                    SVGAParser parser = new SVGAParser(AppContext.getContext());
                    // A malformed URL throws from new URL. The outer catch then clears the flag
                    // and posts finishGiftRunnable.
                    parser.parse(new URL(svgaurl), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            if (giftId == 6011) {
                                MusicManager.getInstance().play(MusicManager.MusicType.FLY_MUSIC);
                            }else if(giftId == 84){
                                MusicManager.getInstance().play(MusicManager.MusicType.SHOUHU_MUSIC);
                            }
                            com.opensource.svgaplayer.SVGADrawable drawable = new com.opensource.svgaplayer.SVGADrawable(videoItem);
                            svgaImageView.setImageDrawable(drawable);
                            svgaImageView.startAnimation();
                        }

                        @Override
                        public void onError() {
                            svgaPlaying = false;
                            post(finishGiftRunnable);
                        }
                    });
                } else {
                    //没有文件，直接进入下一个礼物动画
                    post(finishGiftRunnable);
                }
            } catch (Exception e) {
                // Any exception from the lookup or the remote parse still advances the queue, so
                // one bad gift does not stall later ones.
                AppLogger.getInstance().logError(e);
                svgaPlaying = false;
                post(finishGiftRunnable);
            }
        }

        //判断剩余轮数
        if(index > 1) {
            queueGiftRepeats(giftId, index-1,appface,svgaurl);
        }
    }

    /**
     * Appends count identical entries to pendingGifts. A count of zero or less adds nothing.
     */
    private void queueGiftRepeats(int giftId, int count,String appface,String svgaUrl) {
        GiftInfo info;
        for (int i = 0; i < count; i++) {
            info = new GiftInfo();
            info.setGiftId(giftId);
            info.setAppface(appface);
            info.setSvgaurl(svgaUrl);
            pendingGifts.add(info);
        }
    }

    /**
     * The path is handed to flashHelper. When that animation ends, the callback set in initViews
     * posts finishGiftRunnable.
     */
    private void playFlash(String flashPath){
        if(flashView == null) return;
        flashHelper.setPendingAnim(flashPath);
    }

    /**
     * Runs after each main animation. It stops and detaches both Fresco controllers so the
     * isRunning checks in playGift see an idle slot, then plays the next queued entry with index
     * 1, because repeats were already expanded into separate entries. An entry with id 0 is
     * discarded, and that run starts nothing.
     */
    private Runnable finishGiftRunnable = new Runnable() {
        @Override
        public void run() {
            com.facebook.drawee.interfaces.DraweeController controller = webpView.getController();
            if (controller != null) {
                Animatable animatable = controller.getAnimatable();
                if (animatable != null) {
                    animatable.stop();
                }
            }
            webpView.setController(null);
            com.facebook.drawee.interfaces.DraweeController controller_noble = nobleView.getController();

            if (controller_noble != null) {
                Animatable animatable = controller_noble.getAnimatable();
                if (animatable != null) {
                    animatable.stop();
                }
            }
            nobleView.setController(null);
            GiftInfo info = pendingGifts.pollFirst();//移除队列第一个元素，并返回之
            if(info != null && info.getGiftId() != 0){
                playGift(info.getGiftId(),1,info.getAppface(),info.getSvgaurl()); //播放之前预增加的特殊礼物动画
            }
        }
    };

    /**
     * Full teardown: it empties both queues, drops the surface view, stops flash and SVGA,
     * releases flashHelper, and cancels every runnable this panel schedules.
     */
    public void clearAll(){
        pendingGifts.clear();
        pendingUrlGifts.clear();
        //取消其他变化
        numEffectContainer.removeAllViews();
        if(giftSurfaceView != null){
            if (giftSurfaceView.getHolder() != null) {
                // The surface is released and the reference dropped only when getHolder returns
                // non-null. Otherwise the view stays referenced even though it was removed from
                // the container.
                giftSurfaceView.getHolder().getSurface().release();
                giftSurfaceView = null;
            }
        }
        flashView.stop();
        if(svgaImageView.isAnimating()){
            svgaImageView.stopAnimation(true);
        }
        //释放flash动画
        if(flashHelper != null) {

            flashHelper.release();
        }

        // Cancelling these stops delayed hides, castle fades and queue advances from firing after
        // the panel has been cleared.
        removeCallbacks(hideWinTipsRunnable);
        removeCallbacks(hideLevelUpTipsRunnable);
        removeCallbacks(finishGiftRunnable);
        removeCallbacks(urlQueueRunnable);
        removeCallbacks(showCastleRunnable);
        removeCallbacks(hideCastleRunnable);
    }

    /**
     * Like clearAll for the queues, surface, flash view and SVGA, but it also stops running WebP
     * animatables. It leaves their controllers attached, does not release flashHelper, and cancels
     * no posted runnables, so callbacks scheduled earlier can still run.
     */
    public void stopAnimations(){
        pendingGifts.clear();
        pendingUrlGifts.clear();
        numEffectContainer.removeAllViews();
        if(giftSurfaceView != null){
            if (giftSurfaceView.getHolder() != null) {
                giftSurfaceView.getHolder().getSurface().release();
                giftSurfaceView = null;
            }
        }
        flashView.stop();
        if(svgaImageView.isAnimating()){
            svgaImageView.stopAnimation(true);
        }
        if(webpView != null){
            com.facebook.drawee.interfaces.DraweeController controller = webpView.getController();
            if(controller != null){
                Animatable animatable = controller.getAnimatable();
                if(animatable != null && animatable.isRunning()){
                    animatable.stop();
                }
            }
        }
        if(nobleView != null){
            com.facebook.drawee.interfaces.DraweeController controller = nobleView.getController();
            if(controller != null){
                Animatable animatable = controller.getAnimatable();
                if(animatable != null && animatable.isRunning()){
                    animatable.stop();
                }
            }
        }
    }

    /**
     * Posted 5000 ms after a level-up tip is shown.
     */
    private Runnable hideLevelUpTipsRunnable = new Runnable() {
        @Override
        public void run() {
            levelUpTipsLayout.setVisibility(GONE);
        }
    };

    /**
     * Posted 3000 ms after a win tip is shown.
     */
    private Runnable hideWinTipsRunnable = new Runnable() {
        @Override
        public void run() {
            winTipsView.setVisibility(GONE);
        }
    };

    //房间等级提升提示
    private LinearLayout levelUpTipsLayout, levelUpTipsContent;
    private ImageView levelUpPhoto;
    private TextView levelUpTitle, levelUpNickname, levelUpContent;
    /**
     * Created and started in initViews. playGift consults canPlay as part of its busy check, and
     * clearAll releases it.
     */
    private FlashAnimController flashHelper;
    /**
     * Only the types "cost" and "rcost" show a tip, and any other type is ignored. getType must
     * not be null, because equals is called on it. "cost" uses the energy currency name and the
     * boy background; "rcost" uses the charm title and the girl background.
     */
    public void showLevelUpTips(RoomLevelUpTips roomLevelUpTips){
        if(roomLevelUpTips.getType().equals("cost")){
            // Cancelling the pending hide first gives every new tip a full 5000 ms on screen, even
            // if an earlier tip was still showing.
            removeCallbacks(hideLevelUpTipsRunnable);
            postDelayed(hideLevelUpTipsRunnable, 5000);
            levelUpTipsLayout.setVisibility(VISIBLE);
            levelUpTitle.setText(CurrencyNames.getEnergyName()+ "等级升级");
            levelUpTipsContent.setBackgroundResource(R.drawable.room_level_up_tips_boy);
            levelUpNickname.setText(roomLevelUpTips.getNickname());
            levelUpContent.setText(CurrencyNames.getEnergyName() + "等级升级至" + roomLevelUpTips.getLevel() + "级");
            CommonUtils.loadCircleImage(AppContext.getContext(), roomLevelUpTips.getAppface(),
                    R.drawable.default_newblogfaceico, levelUpPhoto);
        }else if(roomLevelUpTips.getType().equals("rcost")){ //魅力等级
            removeCallbacks(hideLevelUpTipsRunnable);
            postDelayed(hideLevelUpTipsRunnable, 5000);
            levelUpTipsLayout.setVisibility(VISIBLE);
            levelUpTitle.setText("魅力等级升级");
            levelUpTipsContent.setBackgroundResource(R.drawable.room_level_up_tips_girl);
            levelUpNickname.setText(roomLevelUpTips.getNickname());
            levelUpContent.setText(String.valueOf("魅力等级升级至" + roomLevelUpTips.getLevel() + "级"));
            CommonUtils.loadCircleImage(AppContext.getContext(), roomLevelUpTips.getAppface(),
                    R.drawable.default_newblogfaceico, levelUpPhoto);
        }
    }

    /**
     * Shows a win message for 3000 ms. The string resource is formatted with the escaped name, the
     * count and the formatted coin amount, and the result is parsed as HTML.
     */
    public void showWinTips(String name, int count, int coin){
        // 昵称转义，避免被当作HTML解析
        String safeName = name == null ? null : TextUtils.htmlEncode(name);
        // count and coin are wrapped in a colored font tag. The coin amount goes through
        // CommonUtils.formatCount first.
        String tips = String.format(context.getString(R.string.live_win_tips), safeName,  "<font color='#ff5676'>"+count+"</font>", "<font color='#ff5676'>"+ CommonUtils.formatCount(coin)+"</font>");
        winTipsView.setText(Html.fromHtml(tips));
        winTipsView.setVisibility(VISIBLE);
        // Restarting the timer means a second win within 3000 ms keeps the view up for a full 3000
        // ms from the latest call.
        removeCallbacks(hideWinTipsRunnable);
        postDelayed(hideWinTipsRunnable, 3000);
    }

    /**
     * Called by GiftSurfaceView when an effect ends. Clearing surfaceActive before posting
     * urlQueueRunnable lets the next queued number effect start instead of being queued again.
     */
    @Override
    public void onEffectFinished() {
        if(this.surfaceActive){
            this.surfaceActive = false;
        }
        post(urlQueueRunnable);
    }
}
