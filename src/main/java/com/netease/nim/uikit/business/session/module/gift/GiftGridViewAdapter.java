/*
 * Renders one page of gift cells for a GridView, filling each cell with a name, an optional
 * coloured tag, a price or count line and an animated image loaded through Fresco. The text and
 * image depend on the concrete GiftModel type: IMGiftBean.IMGift shows its coin price with a
 * currency suffix, and BackpackGetResponse.BackpackGet shows an owned count. Recycled cells keep
 * their child views in a Holder stored in the view tag, so getView only inflates when the grid has
 * no view to reuse.
 */
package com.netease.nim.uikit.business.session.module.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.bean.GiftModel;
import com.zenroro.club.sv.bean.http.BackpackGetResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.shenyu.club.R;

import java.util.List;

/**
 * 礼物GridView适配器
 */
public class GiftGridViewAdapter extends BaseAdapter {

  /**
   * The list is read directly by getCount and getView; in this package it is the page window
   * handed in by GiftPagerAdapter.
   */
  private Context context;
  private List<GiftModel> gifts;

  public GiftGridViewAdapter(Context context, List<GiftModel> gifts) {
    this.context = context;
    this.gifts = gifts;
  }

  @Override
  public int getCount() {
    return gifts.size();
  }

  @Override
  public Object getItem(int position) {
    return gifts.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id because the adapter keeps no stable ids of its own.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // Recycled views arrive with their Holder already attached, so findViewById runs once per
    // created cell rather than on every bind.
    Holder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout. nim_gift_item_layout, null);
      holder = new Holder();
      holder.giftImg = (SimpleDraweeView) convertView.findViewById(R.id.gift_img);
      holder.giftNameText = (TextView) convertView.findViewById(R.id.gift_name);
      holder.giftEnergyText = (TextView) convertView.findViewById(R.id.gift_energy);
      holder.giftTagText = (TextView) convertView.findViewById(R.id.gift_tag);
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }
    // Because cells are reused, every branch below sets the tag visibility explicitly, so a tag
    // from a previous gift does not stay on screen.
    GiftModel giftModel = gifts.get(position);
    // The tag shows only when unit_name is non-empty and bg is 1 to 4; for example, a non-empty
    // name with bg 5 reaches the final else and is hidden again.
    if (!TextUtils.isEmpty(giftModel.getUnit_name())){
      holder.giftTagText.setVisibility(View.VISIBLE);
      holder.giftTagText.setText(giftModel.getUnit_name());
      if (giftModel.getBg()==1){
        holder.giftTagText.setBackgroundResource(R.drawable.room_gift_tag1);
        // Styles 1 and 4 use opaque white text and styles 2 and 3 use opaque black, matching the
        // four tag backgrounds.
        holder.giftTagText.setTextColor(0xffffffff);
      }else if (giftModel.getBg()==2){
        holder.giftTagText.setBackgroundResource(R.drawable.room_gift_tag2);
        holder.giftTagText.setTextColor(0xff000000);
      }else if (giftModel.getBg()==3){
        holder.giftTagText.setBackgroundResource(R.drawable.room_gift_tag3);
        holder.giftTagText.setTextColor(0xff000000);
      }else if (giftModel.getBg()==4){
        holder.giftTagText.setBackgroundResource(R.drawable.room_gift_tag4);
        holder.giftTagText.setTextColor(0xffffffff);
      }else {
        holder.giftTagText.setVisibility(View.GONE);
      }
    }else {
      holder.giftTagText.setVisibility(View.GONE);
    }

    holder.giftNameText.setText(giftModel.getName());
    // The url stays null for GiftModel types other than the two handled below, and then the energy
    // text and image are left as they were.
    String url = null;
    if (giftModel instanceof IMGiftBean.IMGift){
      IMGiftBean.IMGift imGift = (IMGiftBean.IMGift) giftModel;
      url = imGift.getGiftUrl();
      // Effect 0 appends the energy currency name and effect 1 the integral name, so a coin of 10
      // with effect 0 reads as "10" followed by the energy name; other effect values leave the
      // text unchanged.
      if (imGift.getEffect() == 0) {
          holder.giftEnergyText.setText(imGift.getCoin() + CurrencyNames.getEnergyName());
      } else if (imGift.getEffect() == 1) {
        holder.giftEnergyText.setText(imGift.getCoin() + CurrencyNames.getIntegralName());
      }
    }else if (giftModel instanceof BackpackGetResponse.BackpackGet){
      BackpackGetResponse.BackpackGet backpackGet = (BackpackGetResponse.BackpackGet) giftModel;
      url = backpackGet.getPic();
      // Backpack items show how many are owned, such as "×3" for a num of 3.
      holder.giftEnergyText.setText("×" + backpackGet.getNum());
    }
    if (url != null){
      // Passing the old controller lets Fresco reuse it for the recycled view, and auto-play
      // starts animated images as soon as they load.
      AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
              .setAutoPlayAnimations(true)
              .setUri(url)
              .setOldController(holder.giftImg.getController())
              .build();
      holder.giftImg.setController(controller);
    }
    return convertView;
  }

  /**
   * Caches the four child views of one cell; an instance is stored as the cell's tag.
   */
  class Holder {

    SimpleDraweeView giftImg;

    TextView giftNameText;

    TextView giftEnergyText;

    TextView giftTagText;
  }
}
