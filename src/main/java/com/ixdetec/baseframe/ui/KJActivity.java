/*
 * Base for store screens: subclasses must supply the layout in setRootView and may override the
 * three empty hooks, which onCreate runs after super.onCreate. startPage opens another screen from
 * any Context, both overloads ending in from.startActivity.
 */
package com.ixdetec.baseframe.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base activity of the store screens: onCreate builds the screen in the order setRootView,
 * initExtras, initData, initWidget.
 */
public abstract class KJActivity extends Activity {
    public Activity activity;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields point to this instance and are set before the hooks run, so subclasses can
        // use them inside them.
        activity = this;
        context = this;
        setRootView();
        initExtras();
        initData();
        initWidget();
    }

    public abstract void setRootView();

    public void initExtras() {
    }

    public void initData() {
    }

    public void initWidget() {
    }

    public void startPage(Context from, Class<?> target) {
        startPage(from, new Intent(from, target));
    }

    public void startPage(Context from, Intent intent) {
        from.startActivity(intent);
    }
}
