/*
 * Banner carousel that pages through Banner images in a ViewPager, with a dot indicator and
 * optional automatic scrolling. setSource copies the list, resets the dots and starts the timer.
 * The adapter reports an effectively endless page count when there is more than one banner, and
 * maps each page index back to a banner by modulo. AutoScrollTask, the page-change callbacks and
 * onDetachedFromWindow share the scheduled flag to start and stop the 3-second timer.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenroro.club.sv.base.ui.view.imageview.RoundedImageView;
import com.zenroro.club.sv.bean.Banner;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目banner
 *
 */
public class RollHeaderBannerView extends FrameLayout implements ViewPager.OnPageChangeListener {
	private Context context; 
	private ViewPager viewPager;  //广告图片控件
	private PagePoint pagePoint; //圆点

	/**
	 * The only list the adapter reads; setSource replaces its contents in place.
	 */
	private List<Banner> banners;//广告数据源
	private BannerAdapter adapter = null;
	private OnHeaderViewClickListener clickListener;
	private Handler handler = null;
	private AutoScrollTask autoScroller = null;
	private RelativeLayout container;
	/**
	 * Read when each page view is built, so changing it affects only pages created afterward.
	 */
	private boolean roundCorners;
	
	private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;	

	public RollHeaderBannerView(Context context) {
		this(context, null);
	}

	public RollHeaderBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RollHeaderBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
		initFields();
		registerListeners();
	}
	
	public void setRound(boolean round){
		this.roundCorners = round;
	}
	
	public void setImageScaleType(ImageView.ScaleType type){
		this.scaleType = type;
	}

	//初始化view
	private void initViews() {
		// The layout inflates into this view, so the lookups below search its children.
		View.inflate(context, R.layout.banner_layout, this);
		viewPager=(ViewPager)findViewById(R.id.banner_viewpager);
		pagePoint=(PagePoint)findViewById(R.id.banner_point);
		container = (RelativeLayout) findViewById(R.id.rl_cn);
		//布局比例
		container.getLayoutParams().height = (int) (ScreenUtils.screenWidth
				* 300.0F / 1095.0F);
	}
	
	public void setHeight(int height) {
		container.getLayoutParams().height = height;
	}

	//初始化变量
	private void initFields() {
		autoScroller = new AutoScrollTask();
		handler = new Handler();
		adapter = new BannerAdapter();
		banners = new ArrayList<Banner>();
		viewPager.setAdapter(adapter);
	}



	//注册viewpager监听器
	private void registerListeners() {
		viewPager.addOnPageChangeListener(this);
	}
	
	/**
	 * A null list is ignored and keeps the current banners. The list is copied, so later changes
	 * to the caller's list are not seen until this is called again.
	 */
	public void setSource(List<Banner> bannerList){
		if(bannerList!=null){
			banners.clear();
			banners.addAll(bannerList);
			adapter.notifyDataSetChanged();
			pagePoint.setPointCount(bannerList.size());
			pagePoint.setPointSelected(0);
			startAutoScroll();
		}
	}

	public void setDisPlay(boolean isDisplay) {
		if (isDisplay) {
			container.setVisibility(View.VISIBLE);
		} else {
			container.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Receives the tapped banner and that banner's own type value.
	 */
	public interface OnHeaderViewClickListener{
		void onHeaderClick(Banner banner, int bannerType);
	}
	
	/**
	 * Must be set before any banner is tapped, because page clicks call it without a null check.
	 */
	public void setOnHeaderViewClickListener(OnHeaderViewClickListener listener){
		this.clickListener = listener;
	}
	
	public void startAutoScroll(){
		autoScroller.start();
	}
	
	public void stopAutoScroll(){
		autoScroller.stop();
	}

	//自动滚动task	
	private class AutoScrollTask implements Runnable{
		/**
		 * True while a run is posted or pending; it stops start from queuing a second timer.
		 */
		boolean scheduled = false;
		public void start(){
			// A single banner never auto-scrolls. removeCallbacks clears any stale post before the
			// new one is queued.
			if(!scheduled && banners!=null && banners.size()>1){
				scheduled = true;
				handler.removeCallbacks(this);
				handler.postDelayed(this, 3000L);
			}
		}
		
		public void stop(){
			if(scheduled){
				handler.removeCallbacks(this);
				scheduled = false;
			}
		}
		
		@Override
		public void run() {
			if(scheduled){
				// Moves one page to the right with animation. With the large page count, indices
				// keep growing and the modulo wraps them back through the banners.
				viewPager.setCurrentItem(viewPager.getCurrentItem()+1, true);
				handler.postDelayed(this, 3000L);
			}
		}
	}

	//viewpager 适配器
	private class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// One banner gives exactly one page, which also disables swiping. More than one
			// returns Integer.MAX_VALUE so paging never hits an end.
			if(banners == null || banners.size()<=0) {
				return 0;
			} else {
				return banners.size()>1?Integer.MAX_VALUE:banners.size();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			RoundedImageView iv = new RoundedImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if(roundCorners)
				iv.setRoundValue(UIUtil.dip2px(context, 10.0));
			else
				iv.setRoundValue(0);
			// position % size turns the virtual page index into a banner; with 3 banners, page 7
			// shows banner 1.
			CommonUtils.loadBitmapImage(context, banners.get(
					position % banners.size()).getImgUrl(), R.drawable.default_hall_banner, iv);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onHeaderClick(banners.get(
							position % banners.size()), banners.get(
									position % banners.size()).getType());
				}
			});
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes only the ImageView that instantiateItem returned, since that view is the
			// page key.
			if(object!=null && object instanceof ImageView){
				ImageView iv = (ImageView)object;
				container.removeView(iv);
			}
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		switch(state) {
		case ViewPager.SCROLL_STATE_DRAGGING:
			// A user drag cancels the timer. Returning to idle starts it again, giving a fresh
			// 3-second wait after each manual or automatic page change.
			autoScroller.stop();
			break;
		case ViewPager.SCROLL_STATE_IDLE:
			autoScroller.start();
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Maps the virtual index to a dot the same way the adapter maps it to a banner.
		pagePoint.setPointSelected(position%banners.size());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the timer so the handler does not keep posting page changes for a view that has
		// left the window.
		stopAutoScroll();
	}
}
