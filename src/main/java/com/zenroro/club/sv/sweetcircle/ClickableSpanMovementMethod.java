/*
 * Lets a TextView react to presses on ClickableSpan text: pressing a span highlights it, and
 * releasing fires its click. On ACTION_DOWN the touch point is mapped to a text offset, and the
 * spans found there are kept in a field. ACTION_UP clicks the first kept span and removes the
 * highlight. Any other action except a move only clears the highlight. Every event is then passed
 * to Touch.onTouchEvent so the text can still scroll.
 */
package com.zenroro.club.sv.sweetcircle;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenroro.club.sv.msg.AppContext;
import com.shenyu.club.R;

public class ClickableSpanMovementMethod extends BaseMovementMethod{

	public final String tag = ClickableSpanMovementMethod.class.getSimpleName();
	/**
	 * Spans under the last ACTION_DOWN point, read again when ACTION_UP arrives.
	 */
	private ClickableSpan[] clickableSpans;
	/**
	 * Background span added on press and removed on release or cancel; only the latest one is
	 * tracked.
	 */
	private BackgroundColorSpan highlightSpan;
	private boolean normalState = true;

	private int highlightColor; //点击高亮颜色
	private int backgroundColor;//点击之后的背景颜色

	public ClickableSpanMovementMethod() {
		backgroundColor = AppContext.getContext().getResources().getColor(R.color.transparent);
		highlightColor =AppContext.getContext().getResources().getColor(R.color.gray_cc);
	}

	public ClickableSpanMovementMethod(int highlightColor) {
		this.highlightColor = highlightColor;
		backgroundColor = AppContext.getContext().getResources().getColor(R.color.transparent);
	}

	private void setNormalState(boolean state){
		normalState = state;
	}
	
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
 
			// Turns view coordinates into layout coordinates by removing padding and adding
			// scroll; for example x=50 with 10 padding and 5 scroll gives 45.
			int touchX = x - widget.getTotalPaddingLeft();
			int touchY = y - widget.getTotalPaddingTop();
			touchX += widget.getScrollX();
			touchY += widget.getScrollY();
			
			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(touchY);
			int off = layout.getOffsetForHorizontal(line, touchX);
 
			// A zero-width query at off returns the spans that cover that character; only the
			// first one is highlighted and clicked.
			clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);
			if (clickableSpans.length > 0) {
				setNormalState(false);
				Selection.setSelection(buffer,
						buffer.getSpanStart(clickableSpans[0]),
						buffer.getSpanEnd(clickableSpans[0]));
				// 设置当前点击位置为highlightColor
				highlightSpan = new BackgroundColorSpan(highlightColor);
				buffer.setSpan(highlightSpan,
						buffer.getSpanStart(clickableSpans[0]),
						buffer.getSpanEnd(clickableSpans[0]),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				setNormalState(true);
				widget.setBackgroundColor(backgroundColor);
			}
		} else if (action == MotionEvent.ACTION_UP) {
			if (clickableSpans.length > 0) {
				// 执行点击事件
				clickableSpans[0].onClick(widget);
				if( highlightSpan != null){
					buffer.removeSpan(highlightSpan);
				}
			}
			Selection.removeSelection(buffer);
			widget.setBackgroundResource(R.color.transparent);
		} else if(action != MotionEvent.ACTION_MOVE){
			if( highlightSpan != null){
				buffer.removeSpan(highlightSpan);
			}
			widget.setBackgroundResource(R.color.transparent);
		}
		return Touch.onTouchEvent(widget, buffer, event);

	}
}
