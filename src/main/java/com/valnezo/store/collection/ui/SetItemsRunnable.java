/*
 * Runnable posted by onChanged that carries an item list to the UI thread and replaces the
 * settings grid's items with it.
 */
package com.valnezo.store.collection.ui;

import java.util.ArrayList;

class SetItemsRunnable implements Runnable {
    final CollectionSettingView page;
    final ArrayList items;

    SetItemsRunnable(CollectionSettingView page, ArrayList items) {
        this.page = page;
        this.items = items;
    }

    @Override
    public void run() {
        page.collectionGrid.setItems(items);
    }
}
