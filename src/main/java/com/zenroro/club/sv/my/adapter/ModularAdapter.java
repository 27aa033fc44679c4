/*
 * Binds each ModularModel into the item_my_modular layout: its icon resource and title are set,
 * and the overlay view is visible only when isOval is true.
 */
package com.zenroro.club.sv.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenroro.club.sv.bean.http.my.ModularModel;
import com.shenyu.club.R;

public class ModularAdapter extends BaseQuickAdapter<ModularModel, BaseViewHolder> {

    public ModularAdapter() {
        super(R.layout.item_my_modular);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModularModel item) {
        helper.setImageResource(R.id.iv_icon, item.getImage());
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setVisible(R.id.view_overlay, item.isOval());
    }
}
