/*
 * Floats heart images up from the bottom center of the layout. Each addHeart call that passes the
 * 30 ms limit adds an ImageView with a random drawable and plays a 500 ms fade and grow. The heart
 * then moves along a random cubic Bezier path to the top over 3000 ms while fading out, and is
 * removed at the end. The path's start, control points and end come from the sizes cached in
 * onMeasure, so hearts depend on the layout having been measured.
 */
package com.zenroro.club.sv.room.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.shenyu.club.R;

import java.util.Random;

public class RoomHeartLayout extends RelativeLayout {
    /**
     * One params object is shared by every heart. It is bottom-aligned and horizontally centered,
     * which places each heart before the path animator moves it.
     */
    private RelativeLayout.LayoutParams heartLayoutParams;
    /**
     * One of these four is picked at random for each heart's whole animation.
     */
    private Interpolator[] interpolators;
    private Interpolator linearInterpolator=new LinearInterpolator();
    private Interpolator accelerateInterpolator=new AccelerateInterpolator();
    private Interpolator decelerateInterpolator=new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator=new AccelerateDecelerateInterpolator();
    private Drawable[] heartDrawables;
    private int heartWidth;
    private int heartHeight;
    private int measuredHeight;
    private int measuredWidth;
    private Random random=new Random();
    private long lastHeartTime=0;

    public RoomHeartLayout(Context context) {
        super(context);
        init();
    }

    public RoomHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoomHeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @TargetApi(21)
    public RoomHeartLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 初始化
     */

    private void init() {
        // The 17 drawables are indexed 0 to 16, which matches random.nextInt(17) in addHeart.
        heartDrawables=new Drawable[17];
        Drawable heart1=getResources().getDrawable(R.drawable.room_heart1);
        Drawable heart2=getResources().getDrawable(R.drawable.room_heart2);
        Drawable heart3=getResources().getDrawable(R.drawable.room_heart3);
        Drawable heart4=getResources().getDrawable(R.drawable.room_heart4);
        Drawable heart5=getResources().getDrawable(R.drawable.room_heart5);
        Drawable heart6=getResources().getDrawable(R.drawable.room_heart6);
        Drawable heart7=getResources().getDrawable(R.drawable.room_heart7);
        Drawable heart8=getResources().getDrawable(R.drawable.room_heart8);
        Drawable heart9=getResources().getDrawable(R.drawable.room_heart9);
        Drawable heart10=getResources().getDrawable(R.drawable.room_heart10);
        Drawable heart11=getResources().getDrawable(R.drawable.room_heart11);
        Drawable heart12=getResources().getDrawable(R.drawable.room_heart12);
        Drawable heart13=getResources().getDrawable(R.drawable.room_heart13);
        Drawable heart14=getResources().getDrawable(R.drawable.room_heart14);
        Drawable heart15=getResources().getDrawable(R.drawable.room_heart15);
        Drawable heart16=getResources().getDrawable(R.drawable.room_heart16);
        Drawable heart17=getResources().getDrawable(R.drawable.room_heart17);
        heartDrawables[0]=heart1;
        heartDrawables[1]=heart2;
        heartDrawables[2]=heart3;
        heartDrawables[3]=heart4;
        heartDrawables[4]=heart5;
        heartDrawables[5]=heart6;
        heartDrawables[6]=heart7;
        heartDrawables[7]=heart8;
        heartDrawables[8]=heart9;
        heartDrawables[9]=heart10;
        heartDrawables[10]=heart11;
        heartDrawables[11]=heart12;
        heartDrawables[12]=heart13;
        heartDrawables[13]=heart14;
        heartDrawables[14]=heart15;
        heartDrawables[15]=heart16;
        heartDrawables[16]=heart17;
        // Hearts are drawn at two thirds of the first drawable's intrinsic size, using integer
        // math, so 90 by 81 px gives 60 by 54. Every heart uses this size whatever its drawable.
        heartHeight=heart1.getIntrinsicHeight()*2/3;
        heartWidth =heart1.getIntrinsicWidth()*2/3;
        heartLayoutParams=new LayoutParams(heartWidth,heartHeight);
        heartLayoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        heartLayoutParams.addRule(ALIGN_PARENT_BOTTOM,TRUE);
        interpolators=new Interpolator[4];
        interpolators[0]=linearInterpolator;
        interpolators[1]=accelerateInterpolator;
        interpolators[2]=decelerateInterpolator;
        interpolators[3]=accelerateDecelerateInterpolator;

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for the path start and control points, which are computed for each heart from
        // these values.
        measuredWidth =getMeasuredWidth();
        measuredHeight =getMeasuredHeight();

    }

    /**
     * 添加心形
     */

    public void addHeart(){
        //心形添加限速
        if(System.currentTimeMillis()-lastHeartTime<30){
            // A call within 30 ms of the last accepted one is dropped, which caps the rate near 33
            // hearts per second.
            return;
        }
        lastHeartTime=System.currentTimeMillis();
        ImageView imageView=new ImageView(getContext());
        imageView.setImageDrawable(heartDrawables[random.nextInt( 17)]);
        imageView.setLayoutParams(heartLayoutParams);
        addView(imageView);
        Animator set=createHeartAnimator(imageView);
        // The listener removes the heart from this layout once the whole animation ends.
        set.addListener(new RemoveViewListener(imageView));
        set.start();
    }
    /**
     * 创建心形动画
     */
    private Animator createHeartAnimator(View view){
        AnimatorSet set=createAlphaScaleAnimator(view);
        ValueAnimator bezierValueAnimator=createPathAnimator(view);
        AnimatorSet allSet=new AnimatorSet();
        allSet.playSequentially(set);
        allSet.playSequentially(set,bezierValueAnimator);
        // AnimatorSet.setInterpolator applies to its child animations. The random choice therefore
        // also replaces the linear interpolator of the fade and grow step.
        allSet.setInterpolator(interpolators[random.nextInt(4)]);

        allSet.setTarget(view);
        return allSet;
    }

    /**
     * 透明度动画和缩放动画
     */

    private AnimatorSet createAlphaScaleAnimator(View view) {
        // The heart starts at 20% alpha and scale and reaches full size in 500 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX=ObjectAnimator.ofFloat(view,View.SCALE_X,0.2f,1f);
        ObjectAnimator scaleY=ObjectAnimator.ofFloat(view,View.SCALE_Y,0.2f,1f);
        AnimatorSet set=new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(alpha,scaleX,scaleY);
        set.setTarget(view);
        return set;
    }

    /**
     * 创建路径动画
     */

    private ValueAnimator createPathAnimator(View view) {
        // The start is the heart's top-left corner at the bottom center: (470, 1746) for a 1000 by
        // 1800 layout and a 60 by 54 heart. The end has y 0 and a random x within the current
        // width. The first control point's y is halved, which keeps it in the upper part.
        ValueAnimator animator=ValueAnimator.ofObject(new PointFBezierEvaluator(randomControlPoint(2),randomControlPoint(1))
        ,new PointF((measuredWidth -heartWidth)/2,measuredHeight -heartHeight)
        ,new PointF(random.nextInt(getWidth()),0));
        animator.addUpdateListener(new PositionUpdateListener(view));
        animator.setTarget(view);
        animator.setDuration(3000);
        return animator;
    }
    /**
     * 获取随机的控制点
     */

    private PointF randomControlPoint(int yIndex) {
        PointF pointF=new PointF();
        // x falls in [0, measuredWidth - 100), and y in [0, measuredHeight - 100) divided by
        // yIndex. Random.nextInt needs a positive bound, so both measured sizes must exceed 100
        // px.
        pointF.x=random.nextInt(measuredWidth -100);
        pointF.y=random.nextInt(measuredHeight -100)/yIndex;
        return pointF;
    }

    /**
     * 位置更新监听器
     */
    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View view;

        public PositionUpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Positions come from PointFBezierEvaluator. Alpha falls from 1 to 0 along the path,
            // replacing the full alpha reached in the first step.
            PointF pointF=(PointF) animation.getAnimatedValue();
            view.setX(pointF.x);
            view.setY(pointF.y);
            view.setAlpha(1-animation.getAnimatedFraction());
        }
    }
    /**
     * 移除View监听器
     */
    private class RemoveViewListener extends AnimatorListenerAdapter {

        private View view;
        public RemoveViewListener(View view){
            this.view=view;
        }
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Calls removeView on the enclosing layout. onAnimationEnd runs after a cancel too, so
            // the heart is dropped in both cases.
            removeView(view);
        }
    }

}
