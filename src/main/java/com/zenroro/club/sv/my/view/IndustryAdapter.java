/*
 * Shows each industry of the given list as a row with its name; an item whose isOnClick is true is
 * drawn black with the checkmark showing, and any other item is drawn gray without it. Rows are
 * inflated once and then reused through a ViewHolder kept in the row's tag.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.my.IndustryResponse;
import com.shenyu.club.R;

import java.util.List;

/**
 * IndustryAdapter.
 */
public class IndustryAdapter extends BaseAdapter {

    private Context context;//上下文

    /**
     * The caller's list is stored as given, not copied, so getCount and getView always read its
     * current contents; after changing it, the owner has to ask the list view to redraw.
     */
    private List<IndustryResponse.Industry> industries; // 全部行业
    private int selectedPosition = -1;// 选中的位置

    public IndustryAdapter(Context context, List<IndustryResponse.Industry> industrys) {
        this.context = context;
        this.industries = industrys;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, because getCount calls size on it.
        return industries.size();
    }

    @Override
    public Object getItem(int position) {
        return industries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a null convertView inflates a new row and looks up its views. A recycled row
        // already carries its holder as its tag, so findViewById runs once per row, not once per
        // bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.industry_item_layout, null);
            holder.textView = (TextView) convertView.findViewById(R.id.industryText);
            holder.selectedImage= (ImageView) convertView.findViewById(R.id.selectedimg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IndustryResponse.Industry item = industries.get(position);
        if (item != null) {

            holder.textView.setText(item.getName());
        }
        // Text color and checkmark are set in both branches because a recycled row still shows the
        // previous item's state.
        if (item.isOnClick()){
            holder.textView.setTextColor(Color.BLACK);
            holder.selectedImage.setVisibility(View.VISIBLE);
        }else{
            holder.textView.setTextColor(context.getResources().getColor(R.color.gray_99));
            holder.selectedImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds a row's text and checkmark views so that getView can reach them without searching the
     * row again.
     */
    class ViewHolder {
        TextView textView;
        ImageView selectedImage;
    }

}
