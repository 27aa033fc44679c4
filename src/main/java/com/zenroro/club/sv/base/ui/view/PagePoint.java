/*
 * A horizontal, centered row of indicator dots, one per page. setPointCount rebuilds the row with
 * the first dot selected. setPointSelected then moves the selected drawable from the remembered
 * index to a new one. Call setPointCount first, because it resets selectedIndex to 0.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shenyu.club.R;

public class PagePoint extends LinearLayout{
	//当前选择
	private int selectedIndex;
	private Context context;
	public PagePoint(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * 设置指示点的数量,并把他们摆放在布局中
	 */
	public void setPointCount(int count)
	{
		removeAllViews();
		// With 0 or 1 pages the row has no children and is hidden. It uses INVISIBLE, not GONE, so
		// it still takes up layout space.
		if(count<=1)
		{
			setVisibility(View.INVISIBLE);
		}else {
			setVisibility(View.VISIBLE);
			for (int i = 0; i < count; i++) {
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				ImageView view=new ImageView(context);
				// The gap goes only before dots after the first, so 3 dots get 2 gaps.
				if(i!=0)
				{
					params.leftMargin=getResources().getDimensionPixelSize(R.dimen.point_gap);
				}
				view.setLayoutParams(params);
				view.setBackgroundResource(i==0?R.drawable.point_select:
					R.drawable.point);
				selectedIndex=0;
				addView(view);
			}
		}
	}
	/**
	 * 设置当前被选点
	 */
	public void setPointSelected(int index)
	{
		// getChildAt returns null for an index outside the child range, so an out-of-range call
		// leaves the selection unchanged.
		ImageView imageView=(ImageView) getChildAt(index);
		if(imageView==null){
			return;
		}
		// The old dot must be reset first. This relies on selectedIndex still naming an existing
		// child.
		getChildAt(selectedIndex).setBackgroundResource(R.drawable.point);
		imageView.setBackgroundResource(R.drawable.point_select);
		selectedIndex=index;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is reported as not handled, so it is never consumed here.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			return false;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
