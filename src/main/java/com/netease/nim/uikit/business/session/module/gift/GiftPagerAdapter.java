/*
 * Splits a gift list into pages of GIFT_ITEM_COUNT_PER_GRID_VIEW items, each shown as a 4-column
 * GridView backed by GiftGridViewAdapter over a subList window of the list. The list is copied and
 * the page count is fixed at construction, so later changes to the caller's list only appear
 * through a new adapter. Each grid is tagged with its page index and shares one click listener.
 * The ViewPager reports the current page through setPrimaryItem, and getPrimaryItem hands it out
 * so a caller can refresh the visible grid.
 */
package com.netease.nim.uikit.business.session.module.gift;

import static com.netease.nim.uikit.business.session.module.gift.GiftPagerConstants.GIFT_ITEM_COUNT_PER_GRID_VIEW;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenroro.club.sv.bean.GiftModel;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物分页适配器
 */
public class GiftPagerAdapter extends PagerAdapter {

  private final Context context;
  private final ViewPager viewPager;
  private final List<GiftModel> gifts;
  private final int gridViewCount;
  private final AdapterView.OnItemClickListener giftOnItemListener;

  private View mCurrentView;

  public GiftPagerAdapter(ViewPager viewPager, List<GiftModel> gifts, AdapterView.OnItemClickListener giftOnItemListener) {
    this.context = viewPager.getContext();
    // The copy is shallow, so changes made to an element's fields by the caller still show in the
    // pages.
    this.gifts = new ArrayList<>(gifts);
    this.viewPager = viewPager;

    // Ceiling division: 17 gifts give (17 + 7) / 8 = 3 pages, and an empty list gives 0 pages.
    gridViewCount = (gifts.size() + GIFT_ITEM_COUNT_PER_GRID_VIEW - 1) / GIFT_ITEM_COUNT_PER_GRID_VIEW;
    // An offscreen limit equal to the page count keeps every page attached once it has been built.
    this.viewPager.setOffscreenPageLimit(gridViewCount);
    this.giftOnItemListener = giftOnItemListener;
  }

  @Override
  public int getCount() {
    return gridViewCount;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public int getItemPosition(Object object) {
    // Returning POSITION_NONE tells ViewPager on notifyDataSetChanged that every page has lost its
    // position and must be instantiated again.
    return POSITION_NONE;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // The end index is clamped for the last page: with 17 gifts, page 2 spans 16 to min(24, 17) =
    // 17, which is one gift.
    int endIndex = (position + 1) * GIFT_ITEM_COUNT_PER_GRID_VIEW > gifts.size() ? gifts.size() : ((position + 1) * GIFT_ITEM_COUNT_PER_GRID_VIEW);
    // subList is a view over the copied list, so the grid adapter reads the same element objects.
    List<GiftModel> pageGifts = gifts.subList(position * GIFT_ITEM_COUNT_PER_GRID_VIEW, endIndex);

    GridView gridView = createGridView(pageGifts, position);
    container.addView(gridView);
    return gridView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
  }

  @Override
  public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    super.setPrimaryItem(container, position, object);
    // ViewPager calls this as the current page settles, so the field tracks the GridView being
    // shown.
    mCurrentView = (View) object;
  }

  /**
   * Returns null until ViewPager has set a primary page.
   */
  public View getPrimaryItem() {
    return mCurrentView;
  }

  /**
   * 创建礼物GridView
   */
  private GridView createGridView(List<GiftModel> pageGifts, int position) {

    GiftGridViewAdapter giftGridViewAdapter = new GiftGridViewAdapter(context, pageGifts);
    GridView gridView = new GridView(context);
    gridView.setAdapter(giftGridViewAdapter);
    // Four columns with eight gifts per page give two rows per page.
    gridView.setNumColumns(4);
    gridView.setSelector(R.color.transparent);
    gridView.setHorizontalSpacing(0);
    gridView.setVerticalSpacing(0);
    gridView.setGravity(Gravity.CENTER);
    // The listener receives this grid as its parent, so the tag gives the page index needed to
    // turn an in-grid position into a list position.
    gridView.setTag(position);
    gridView.setOnItemClickListener(giftOnItemListener);
    return gridView;
  }
}
