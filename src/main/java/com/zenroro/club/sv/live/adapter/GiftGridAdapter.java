/*
 * Fills a grid of gift cells from a list of GiftModel items that may be shop gifts or backpack
 * items. A tapped cell is reported to the GiftSelectListener passed in from the pager adapter.
 * getView binds the tag and the name first. It then branches on the concrete model type to pick
 * the image URL and the price or count text, and finally hands the URL to a Fresco controller.
 */
package com.zenroro.club.sv.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.bean.GiftModel;
import com.zenroro.club.sv.bean.http.BackpackGetResponse;
import com.zenroro.club.sv.bean.http.GetGiftListResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.shenyu.club.R;

import java.util.ArrayList;

public class GiftGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, in which case getCount reports zero; getItem and getView assume a valid
     * position.
     */
    private ArrayList<GiftModel> gifts;
    /**
     * May be null; taps are then ignored.
     */
    private GiftPagerAdapter.GiftSelectListener listener;

    public GiftGridAdapter(Context context, ArrayList<GiftModel> gifts, GiftPagerAdapter.GiftSelectListener listener) {
        this.context = context;
        this.gifts = gifts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return gifts != null ? gifts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    final public class GiftViewHolder {
        private SimpleDraweeView icon;
        private TextView priceView;
        private TextView nameView;
        private TextView tagView;// 标签
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        // Only one layout is used, so any recycled view is reused with its stored holder.
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_grid_item, null);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.gift_icon);
            holder.priceView = (TextView) convertView.findViewById(R.id.gift_price);
            holder.nameView = (TextView) convertView.findViewById(R.id.gift_name);
            holder.tagView = (TextView) convertView.findViewById(R.id.gift_tag);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        final GiftModel model = gifts.get(position);
        // The listener is reset on each bind so a recycled cell reports its current model.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGiftSelected(model);
                }
            }
        });

        String url = null;

        // The tag appears only with a non-empty unit name and a bg value of 1 to 4. Each of these
        // values picks its own background and a white or black text color, and any other value
        // hides the tag.
        if (!TextUtils.isEmpty(model.getUnit_name())) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(model.getUnit_name());
            if (model.getBg() == 1){
                holder.tagView.setBackgroundResource(R.drawable.room_gift_tag1);
                holder.tagView.setTextColor(Color.WHITE);
            }else if (model.getBg() == 2){
                holder.tagView.setBackgroundResource(R.drawable.room_gift_tag2);
                holder.tagView.setTextColor(Color.BLACK);
            }else if (model.getBg() == 3){
                holder.tagView.setBackgroundResource(R.drawable.room_gift_tag3);
                holder.tagView.setTextColor(Color.BLACK);
            }else if (model.getBg() == 4){
                holder.tagView.setBackgroundResource(R.drawable.room_gift_tag4);
                holder.tagView.setTextColor(Color.WHITE);
            }else{
                holder.tagView.setVisibility(View.GONE);
            }
        } else {
            holder.tagView.setVisibility(View.GONE);

        }

        holder.nameView.setText(model.getName());

        // Shop gifts show a price. Gift id 999 gets a fixed label in a highlight color. Otherwise
        // effect 0 appends the energy currency name and effect 1 the integral name, e.g. coin 10
        // with effect 0 shows 10 followed by the energy name.
        if (model instanceof GetGiftListResponse.Gift) {
            GetGiftListResponse.Gift gift = (GetGiftListResponse.Gift) model;
            url = gift.getGiftUrl();
            if (gift.getGiftid() == 999) {
                holder.priceView.setText("吸粉神器");
                holder.priceView.setTextColor(context.getResources().getColor(R.color.color_ff156a));

            } else {
                if(gift.getEffect()==0){
                    holder.priceView.setText(String.valueOf(gift.getCoin() + CurrencyNames.getEnergyName()));
                }else if(gift.getEffect()==1){
                    holder.priceView.setText(String.valueOf(gift.getCoin() + CurrencyNames.getIntegralName()));
                }
                holder.priceView.setTextColor(context.getResources().getColor(R.color.gray_99));
            }
        } else if (model instanceof BackpackGetResponse.BackpackGet) {
            // Backpack items show their count instead of a price, e.g. num 3 gives ×3.
            BackpackGetResponse.BackpackGet gift = (BackpackGetResponse.BackpackGet) model;
            url = gift.getPic();
            holder.priceView.setText(String.valueOf("×" + gift.getNum()));
        }


        // setOldController lets Fresco reuse the cell's existing controller, and animated images
        // start playing on their own.
        if (url != null) {
            com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                    .setUri(url).setOldController(holder.icon.getController()).build();
            holder.icon.setController(controller);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }
}
