/*
 * Computes points on a cubic Bezier curve for ValueAnimator.ofObject, using two fixed control
 * points given at construction and the animator's start and end values as the curve's ends.
 */
package com.zenroro.club.sv.room.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 贝塞尔估值器
 */
public class PointFBezierEvaluator implements TypeEvaluator {
    private PointF control1,control2;
    public PointFBezierEvaluator(PointF control1,PointF control2){
        this.control1=control1;
        this.control2=control2;
    }
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values are cast to PointF, so this evaluator works only with animators whose values
        // are PointF.
        return interpolate(fraction,(PointF)startValue,(PointF)endValue);
    }

    /**
     * 贝塞尔三次方函数
     */
    public PointF interpolate(float fraction,PointF leftPointF,PointF rightPoint){
        // These are the cubic weights. At fraction 0.5 they are 0.125, 0.375, 0.375 and 0.125 for
        // start, control1, control2 and end. A new PointF is returned for every frame.
        float leftFraction=1-fraction;
        PointF result=new PointF();
        result.x=leftFraction*leftFraction*leftFraction*(leftPointF.x)+3* leftFraction *leftFraction*fraction*(control1.x)
                +3*leftFraction*fraction*fraction*(control2.x)+fraction*fraction*fraction*(rightPoint.x);
        result.y=leftFraction*leftFraction*leftFraction*(leftPointF.y)+3* leftFraction *leftFraction*fraction*(control1.y)
                +3*leftFraction*fraction*fraction*(control2.y)+fraction*fraction*fraction*(rightPoint.y);
        return result;
    }
}
