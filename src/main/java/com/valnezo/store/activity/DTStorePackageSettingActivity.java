/*
 * Shows the user's downloaded emoji packages under a title bar that has a back button and a sort
 * button, and keeps that list current. setRootView builds the vertical root and the title view,
 * and initWidget reads both, so it must run after it. initWidget fills PackageListAdapter from the
 * EmojiPackageStore singleton and then registers this activity as the store's observer. Each later
 * store notification reloads the adapter on the UI thread, until onDestroy unregisters the
 * activity.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetec.baseframe.ui.KJActivity;
import com.ixdetec.bqmmsdk.adapter.PackageListAdapter;
import com.ixdetec.bqmmsdk.event.EmojiPackageStore;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;
import com.ixdetec.bqmmsdk.resourceutil.LocalizedStrings;
import com.ixdetec.bqmmsdk.ui.TitleViewFactory;
import com.valnezo.store.StoreController;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/** "My packages": the downloaded packages, each with a delete button, and a button to sort them. */
public class DTStorePackageSettingActivity extends KJActivity implements Observer {
    private LinearLayout root;
    private View titleView;
    PackageListAdapter adapter;

    @Override
    public void setRootView() {
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xfff6f6f6);
        titleView = TitleViewFactory.create(this);
        root.addView(titleView);
        setContentView(root);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initWidget() {
        // TitleViewFactory keeps its child view ids in the title view's tag as a map from name to
        // id. Each key looked up below must be present, or unboxing the null id throws.
        Map<String, Integer> ids = (Map<String, Integer>) titleView.getTag();
        ((TextView) titleView.findViewById(ids.get("titleViewTextViewText"))).setText(LocalizedStrings.text.myPackagesText);
        titleView.findViewById(ids.get("titleViewButtonBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                StoreController.queueTrackEvent(EventActions.EventAction.clickBackOnMyEmojisPage.toString());
            }
        });
        TextView sort = (TextView) titleView.findViewById(ids.get("titleViewTextViewSort"));
        sort.setText(LocalizedStrings.text.sortTitle);
        sort.setTextColor(0xffffffff);
        sort.setVisibility(View.VISIBLE);
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPage(DTStorePackageSettingActivity.this, new Intent(DTStorePackageSettingActivity.this, DTStorePackageSortingActivity.class));
                StoreController.queueTrackEvent(EventActions.EventAction.clickSortOnMyEmojisPage.toString());
            }
        });
        ListView list = new ListView(this);
        adapter = new PackageListAdapter(EmojiPackageStore.getInstance().getDownloadedPackages(), this);
        list.setAdapter(adapter);
        // A height of 0 with weight 1 makes the list take all the height left below the title bar.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Registered only after the adapter exists, because update dereferences it.
        EmojiPackageStore.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // The store may notify from any thread, so the adapter refresh is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setPackages(EmojiPackageStore.getInstance().getDownloadedPackages());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Without this, the singleton store would keep a reference to the destroyed activity and
        // keep calling update on it.
        EmojiPackageStore.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
