/*
 * Pages emotion icons through a ViewPager. Each page is a prebuilt GridView from gridViews, filled
 * by a SimpleAdapter that maps each row's "emotion_face" value onto the emotion_face view. Clicks
 * on every grid go to the one shared itemClickListener.
 */
package com.zenroro.club.sv.live.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PagerEmotionAdapter extends PagerAdapter {
	private Context context;
    private ArrayList<ArrayList<HashMap<String, Object>>> emotionPages;
	private ArrayList<View> gridViews; // Grid列表
	private AdapterView.OnItemClickListener itemClickListener; // 表情选择监听
	private boolean adaptersBound;
	
	@Override
	public int getCount() {
		// Null page data means zero pages.
		return null != emotionPages ? emotionPages.size() : 0;
	}

	/**
	 * PagerAdapter内定的方法，返回值表示 instantiateItem()方法所创建出来的对象是否与页面对应，即页面与数据的关联性。
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	
	/**
	 * 在容器(PagerAdapter所对应的ViewPager)中取出Grid，即在当前位置创建出页面
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		try {
			GridView gv = (GridView) gridViews.get(position);
			gv.setOnItemClickListener(itemClickListener);
            // When adaptersBound is true, grids keep whatever adapter they already have and only
            // the click listener is set again.
            if (!adaptersBound) {
                SimpleAdapter simple = new SimpleAdapter(context, emotionPages.get(position), R.layout.emotion_grid_item,
                        new String[] { "emotion_face" }, new int[] { R.id.emotion_face });
                gv.setAdapter(simple);
            }
			container.addView(gv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gridViews.get(position);
	}
	
	/**
	 * 在容器(PagerAdapter所对应的ViewPager)中销毁Grid
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position instead of casting object; both are the same view because
		// instantiateItem returns gridViews.get(position).
		container.removeView(gridViews.get(position)); // 删除页卡
	}

}
