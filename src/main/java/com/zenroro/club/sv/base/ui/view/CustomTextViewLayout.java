/*
 * A ViewGroup that lays out a TextView and a second tag view so the tag follows the end of the
 * text, or sits below it when it doesn't fit. onMeasure requires exactly two children, the first a
 * TextView. It runs layoutText to cache line count and last-line geometry, then stores one of
 * three modes in layoutMode. onLayout reads that mode and the cached geometry, so it depends on a
 * prior onMeasure.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class CustomTextViewLayout extends ViewGroup {

	private int maxWidth = ScreenUtil.dip2px(216);
	/**
	 * Mode 1 puts text and tag on one row sized to the text, mode 2 is text at maxWidth with the
	 * tag after its last line, and mode 3 puts the tag on its own row below the text.
	 */
	private int layoutMode;//1,2,3
	private int lineCount;
	/**
	 * These line fields are filled by layoutText and reused by both onMeasure and onLayout.
	 */
	private int lastLineTop;
	private int lastLineBottom;
	private float lastLineRight;
	private float singleLineWidth;
	private int leftMargin;

	public CustomTextViewLayout(Context context) {
		this(context, null);
	}

	public CustomTextViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomTextViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setMaxWidth(int maxWidth){
		this.maxWidth = maxWidth;
	}
	public void setLeftMargin(int leftMargin){
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getChildCount();
		final int msWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (count != 2) {
			throw new RuntimeException("CustomLayout child count must is 2");
		}
		if (!(getChildAt(0) instanceof TextView)) {
			throw new RuntimeException("CustomLayout first child view not a TextView");
		}

		// measure
		TextView text_content = (TextView)getChildAt(0);
		// Lines are counted against maxWidth rather than the measure spec, and single-line mode is
		// set before measuring so the TextView's measured height matches that count.
		layoutText(text_content.getText(),maxWidth,text_content.getMeasuredWidth(), text_content.getPaint());
		if(lineCount<=1){
			text_content.setSingleLine(true);
		}else{
			text_content.setSingleLine(false);
		}

		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int textHeight = text_content.getMeasuredHeight();

		View mView_youhui = getChildAt(1);
		//没有优惠券标签
		if(mView_youhui.getVisibility() == View.GONE){
			if(lineCount<=1){
				setMeasuredDimension((int)singleLineWidth+leftMargin, textHeight);
				layoutMode = 1;
			}else{
				setMeasuredDimension(maxWidth, textHeight);
				layoutMode = 2;
			}
		}else{
			int youhuiWidth = mView_youhui.getMeasuredWidth();
			int youhuiHeight = mView_youhui.getMeasuredHeight();
			if(lineCount<=1){//单行
				// With maxWidth 200, text 120 wide and a tag 60 wide give 180, so mode 1 measures
				// 180 wide and as tall as the taller child; a tag 90 wide gives 210, so mode 3
				// stacks them.
				if((int)singleLineWidth+leftMargin+youhuiWidth<=maxWidth){
					setMeasuredDimension((int)singleLineWidth+leftMargin+youhuiWidth,Math.max(textHeight, youhuiHeight));
					layoutMode = 1;
				}else{
					setMeasuredDimension(maxWidth,textHeight+youhuiHeight);
					layoutMode = 3;
				}
			}else{//多行
				if((int)lastLineRight+youhuiWidth<=maxWidth){
					// The tag's top aligns with the last line's top, so a tag taller than the
					// remaining text height makes the view taller than the text.
					int totalHeight = Math.max(textHeight, (lastLineTop+youhuiHeight));
					setMeasuredDimension(maxWidth, totalHeight);
					layoutMode=2;
				}else{
					setMeasuredDimension(maxWidth,textHeight+youhuiHeight);
					layoutMode=3;
				}
			}
		}


	
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		TextView text_content = (TextView)getChildAt(0);
		View mView_youhui = getChildAt(1);
		int textHeight = text_content.getMeasuredHeight();
		if(layoutMode==1){
			text_content.layout(0, 0, (int)singleLineWidth+leftMargin, textHeight);
			if(mView_youhui.getVisibility() == View.VISIBLE){
				// The tag is shifted 2dp left and 1dp down so it tucks against the end of the
				// text.
				mView_youhui.layout((int)singleLineWidth+leftMargin - ScreenUtil.dip2px(2),ScreenUtil.dip2px(1),(int)singleLineWidth+leftMargin + mView_youhui.getMeasuredWidth()-ScreenUtil.dip2px(2), mView_youhui.getMeasuredHeight()+ScreenUtil.dip2px(1));
			}
		}else if(layoutMode==2){
			text_content.layout(0, 0, maxWidth, textHeight);
			if(mView_youhui.getVisibility() == View.VISIBLE){
				// Here the tag starts at the last line's right edge, 3dp below that line's top.
				mView_youhui.layout((int)lastLineRight-ScreenUtil.dip2px(2),(lastLineTop+ScreenUtil.dip2px(3)),(int)lastLineRight + mView_youhui.getMeasuredWidth()-ScreenUtil.dip2px(2), (lastLineTop+ScreenUtil.dip2px(3)) + mView_youhui.getMeasuredHeight());
			}
		}else if(layoutMode==3){
			text_content.layout(0, 0, maxWidth, textHeight);
			// Mode 3 is only chosen when the tag is not GONE, so no visibility check is made here.
			mView_youhui.layout(0, textHeight, mView_youhui.getMeasuredWidth(), textHeight+mView_youhui.getMeasuredHeight());
		}

	}

	/**
	 * 获取文本布局后的信息。
	 */
	private void layoutText(CharSequence text, int width,int textWidth, TextPaint t_paint) {
		// The line spacing multiplier is 1 with no extra spacing and no font padding; empty text
		// still yields one line, so index lineCount-1 is 0.
		Layout layout = new StaticLayout(text, t_paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		lineCount = layout.getLineCount();
		lastLineTop = layout.getLineTop(lineCount-1);
		lastLineBottom = layout.getLineBottom(lineCount-1);
		lastLineRight = layout.getLineRight(lineCount-1);
		if(lineCount<=1) {
			// For one line the width is measured from the whole string, and lastLineRight is
			// capped by both the layout width and the TextView's current measured width.
			singleLineWidth = t_paint.measureText(text.toString());
			lastLineRight = Math.min(width,textWidth);
		}
	}

}
