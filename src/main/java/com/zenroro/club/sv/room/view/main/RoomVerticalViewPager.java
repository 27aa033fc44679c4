/*
 * Vertical pager that leaves touches to its children in two cases: whenever paging is switched off
 * through setForbiddenHand, and for a whole gesture that starts in the bottom-left area of the
 * screen. onInterceptTouchEvent marks such a gesture on ACTION_DOWN and clears the mark on
 * ACTION_UP or ACTION_CANCEL; only unmarked gestures reach the base pager's interception.
 */
package com.zenroro.club.sv.room.view.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class RoomVerticalViewPager extends VerticalViewPager {
    /**
     * Stays true from a bottom-left ACTION_DOWN until that gesture ends, so its later moves also
     * skip paging.
     */
    private boolean touchIntercepted = false;
    //判断是否对触摸有反应
    private boolean forbiddenHand = false;
    /**
     * Read once at construction; with screen height 1920 px and density 3 the area starts at y
     * 1170 and ends at x 735.
     */
    private float bottomTouchY = ScreenUtils.screenHeight - ScreenUtil.dip2px(250f);
    private float leftTouchX = ScreenUtil.dip2px(245);
    public RoomVerticalViewPager(@NonNull Context context) {
        this(context, null);
    }

    public RoomVerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForbiddenHand(boolean forbiddenHand){
        this.forbiddenHand = forbiddenHand;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(forbiddenHand){
            return false;
        }
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                // 左下角区域的触摸不交给翻页处理
                if(ev.getY() >= bottomTouchY && ev.getX() < leftTouchX){
                    touchIntercepted = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchIntercepted = false;
                break;
        }
        boolean intercept = false;
        if(!touchIntercepted){
            intercept = super.onInterceptTouchEvent(ev);
        }
        return intercept;
    }
}
