/*
 * Splits a gift list into pages of GIFTS_PER_PAGE items and shows each page as a GridView in a
 * ViewPager. The constructor computes the page count, slices the list and inflates one grid per
 * page up front. instantiateItem then attaches a new GiftGridAdapter over that page's slice each
 * time the page is added. setPrimaryItem records the page on screen, which callers read through
 * getCurrentView.
 */
package com.zenroro.club.sv.live.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenroro.club.sv.bean.GiftModel;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerAdapter extends PagerAdapter {

    /**
     * Read while slicing in the constructor; changing it later does not re-split pages that
     * already exist.
     */
    public static int GIFTS_PER_PAGE = 8;
    private int pageCount = 0;
    private Context context;
    private List<GiftModel> gifts;
    private ArrayList<View> pageViews = new ArrayList<View>();
    private List<ArrayList<GiftModel>> pages = new ArrayList<ArrayList<GiftModel>>();
    private GiftSelectListener giftSelectListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;

    private View currentView;

    public GiftPagerAdapter(Context context, List<GiftModel> gifts, GiftSelectListener giftSelectListener, AdapterView.OnItemLongClickListener itemLongClickListener) {
        this.context = context;
        this.gifts = gifts;
        this.giftSelectListener = giftSelectListener;
        this.itemLongClickListener = itemLongClickListener;
        if (gifts != null) {
            // Ceiling division: 17 gifts give (17 + 7) / 8 = 3 pages and 0 gifts give 0. A null
            // list keeps pageCount at 0, so no views are inflated.
            pageCount = (gifts.size() + GIFTS_PER_PAGE - 1) / GIFTS_PER_PAGE;
            splitIntoPages(this.gifts);
        }
        createPageViews(pageCount);
    }

    private void splitIntoPages(List<GiftModel> gifts) {
        int giftsCount = gifts.size();
        for(int i=0; i<giftsCount;) {
            ArrayList<GiftModel> pageList = new ArrayList<>();

            // Clamps the last page to the list end: for 17 gifts the pages start at 0, 8 and 16,
            // and the last one holds a single gift.
            int iMax = ((i + GIFTS_PER_PAGE) > giftsCount) ? giftsCount : (i + GIFTS_PER_PAGE);
            for (int j=i;j< iMax;j++) {
                pageList.add(gifts.get(j));
            }
            pages.add(pageList);

            i = iMax;
        }
    }

    private void createPageViews(int pageCount) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i=0;i<pageCount;i++){
            // instantiateItem casts each inflated root to GridView, so gift_page_layout's root
            // must be one.
            pageViews.add(inflater.inflate(R.layout.gift_page_layout, null));
        }
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);

        // Updated on each primary-item change, so getCurrentView returns null until the pager has
        // settled on a page.
        this.currentView = (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gv = (GridView) pageViews.get(position);
        gv.setOnItemLongClickListener(itemLongClickListener);
        gv.setAdapter(new GiftGridAdapter(context, pages.get(position), giftSelectListener));
        container.addView(gv);
        return pageViews.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged and
        // instantiate it again.
        return POSITION_NONE;
    }

    public View getCurrentView(){
        return currentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface GiftSelectListener{
        public void onGiftSelected(GiftModel gift);
    }
}
