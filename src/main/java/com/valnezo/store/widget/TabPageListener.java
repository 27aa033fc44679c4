package com.valnezo.store.widget;

import android.support.v4.view.ViewPager;

import com.ixdetec.bqmmsdk.event.analytics.EventActions;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.valnezo.store.StoreController;

/** Tells the keyboard's pages which tab is shown and records the tap on a tab. */
class TabPageListener extends ViewPager.SimpleOnPageChangeListener {
    final DTStoreKeyboard keyboard;

    TabPageListener(DTStoreKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onPageSelected(int position) {
        keyboard.pagerAdapter.selectPage(position);
        BQMMEventParam param = new BQMMEventParam();
        param.setIndex(position);
        StoreController.queueSendEvent(EventActions.EventAction.clickTabAt.toString(), param);
    }
}
