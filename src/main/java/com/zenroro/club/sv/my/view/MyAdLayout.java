/*
 * Shows up to two ad rows from a MyAds list, filling each row's image, title and description and
 * opening the ad's link when the row is tapped. The layout is inflated in the constructor, child
 * views are looked up in onFinishInflate, and the view starts hidden. setAds needs those lookups
 * to have run, which happens when this view is itself inflated from a layout file. A null or empty
 * list hides the whole view, one item shows only the first row, and two or more show both rows and
 * the divider; items after the second are never shown.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.MyAds;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyAdLayout extends RelativeLayout {

	/**
	 * Kept for the clicks, which start the download route or the web activity from it.
	 */
	private Context context;

	private View adLayout1;
	private View adLayout2;
	private TextView title1;
	private TextView title2;
	private TextView desc1;
	private TextView desc2;
	private ImageView image1;
	private ImageView image2;

	private View dividerLine;
	private View iconView;

	public MyAdLayout(Context context) {
		this(context, null, 0);
	}

	public MyAdLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.context = context;

		// ViewGroups skip their own drawing by default; clearing that flag lets this view's draw
		// pass run.
		setWillNotDraw(false);
		// attachToRoot is true, so the layout's views become children of this view and the lookups
		// in onFinishInflate find them.
		LayoutInflater.from(context).inflate(R.layout.my_ad_item, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		adLayout1 = findViewById(R.id.my_ad_layout1);
		adLayout2 = findViewById(R.id.my_ad_layout2);
		title1 = (TextView) findViewById(R.id.my_ad_title1);
		title2 = (TextView) findViewById(R.id.my_ad_title2);
		desc1 = (TextView) findViewById(R.id.my_ad_desc1);
		desc2 = (TextView) findViewById(R.id.my_ad_desc2);
		image1 = (ImageView) findViewById(R.id.my_ad_img1);
		image2 = (ImageView) findViewById(R.id.my_ad_img2);
		dividerLine = findViewById(R.id.my_ad_line);
		iconView = findViewById(R.id.my_ad_icon);
		// Stays hidden until setAds receives a list with at least one item.
		setVisibility(View.GONE);
	}

	public void setAds(MyAds myAds) {
		// A null MyAds, a null list and an empty list all end here, so rows are never filled from
		// missing data.
		if (myAds == null || myAds.getList() == null || myAds.getList().size() == 0) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			// Only a flag of exactly 1 shows the icon; every other value hides it.
			if (myAds.getFlg() == 1) {
				iconView.setVisibility(View.VISIBLE);
			} else {
				iconView.setVisibility(View.GONE);
			}
			// Final so the click listeners can capture it; they read items 0 and 1 from it when
			// tapped, not when this method runs.
			final List<MyAds.MyAd> list = myAds.getList();
			adLayout1.setVisibility(View.VISIBLE);
			adLayout1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openAdLink(list.get(0).getTitle(), list.get(0).getLink());
				}
			});
			CommonUtils.loadCenterCropImage(AppContext.getContext(), list.get(0).getIcon(), 0, image1);
			title1.setText(list.get(0).getTitle());
			desc1.setText(list.get(0).getDesc());
			// Example: a list of one item hides row two and the divider; a list of three fills
			// rows one and two only.
			if (list.size() > 1) {
				dividerLine.setVisibility(View.VISIBLE);
				adLayout2.setVisibility(View.VISIBLE);
				adLayout2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openAdLink(list.get(1).getTitle(), list.get(1).getLink());
					}
				});
				CommonUtils.loadCenterCropImage(AppContext.getContext(), list.get(1).getIcon(), 0, image2);
				title2.setText(list.get(1).getTitle());
				desc2.setText(list.get(1).getDesc());
			} else {
				adLayout2.setVisibility(View.GONE);
				dividerLine.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Link must not be null, since endsWith is called on it. The .apk check is case-sensitive, so
	 * "a.APK" opens the web activity instead of the download route.
	 */
	private void openAdLink(String title, String link) {
		if (link.endsWith(".apk")) {
			JumpRouter.jumpByType(new WeakReference<Context>(context), "download_file", link);
		} else {
			Intent intent = new Intent(context, BannerWebViewActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("get", true);
			intent.putExtra("hall_master_data", link);
			context.startActivity(intent);
		}
	}
}
