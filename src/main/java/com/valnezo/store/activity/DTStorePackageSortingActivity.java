/*
 * Shows the downloaded emoji packages in a drag-to-sort list and offers back and finish buttons.
 * setRootView builds the layout that initWidget then reads, so it must run first. initWidget wires
 * the title-bar buttons, the progress dialog and the drag listener, and it subscribes the activity
 * to the package store. refreshPackages reloads the list from the store on each resume and on each
 * store notification, creating the adapter once and only swapping its data after that. adapter,
 * progressDialog and sortChanged are package-visible because the separate listener classes read
 * them, and onDestroy unsubscribes from the store.
 */
package com.valnezo.store.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.sdk.helper.ActivityHelper;
import com.ixdetec.baseframe.ui.KJActivity;
import com.ixdetec.bqmmsdk.adapter.SortingAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.event.EmojiPackageStore;
import com.ixdetec.bqmmsdk.resourceutil.LocalizedStrings;
import com.ixdetec.bqmmsdk.ui.SortingLayout;
import com.ixdetec.bqmmsdk.view.ThemeResource;
import com.ixdetec.bqmmsdk.widget.list.DragSortListView;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class DTStorePackageSortingActivity
		extends
			KJActivity
		implements
			Observer {

	private SortingLayout contentLayout;

	private LinearLayout backButton;
	private TextView sortButton;
	private TextView titleTextView;
	private DragSortListView packageListView;

	private List<EmojiPackage> packages;
	/**
	 * Null until the first refresh that finds packages, and reused after that, so the list keeps a
	 * single adapter.
	 */
	SortingAdapter adapter;

	ProgressDialog progressDialog;

	/**
	 * Read by SortingFinishListener, which writes the new order to the store only when this is
	 * true.
	 */
	boolean sortChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.setup(this);
	}

	@Override
	public void setRootView() {
		contentLayout = new SortingLayout(this);
		setContentView(contentLayout);
	}

	@Override
	public void initData() {
		super.initData();

		packages = EmojiPackageStore.getInstance().getDownloadedPackages();

	}

	@Override
	public void initWidget() {
		super.initWidget();
		
		// The title view's tag maps role names to view ids. If a key is missing, the null Integer
		// is unboxed and the lookup throws a NullPointerException.
		Map<String, Integer> viewIds = (Map<String, Integer>) contentLayout.titleView
				.getTag();
		backButton = (LinearLayout) contentLayout.findViewById(viewIds
				.get("titleViewButtonBack"));
		sortButton = (TextView) contentLayout
				.findViewById(viewIds.get("titleViewTextViewSort"));
		titleTextView = (TextView) contentLayout.findViewById(viewIds
				.get("titleViewTextViewText"));
		packageListView = contentLayout.packageListView;

		// 返回
		backButton.setClickable(true);
		backButton.setOnClickListener(new SortingBackListener(this));
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("更新中……");
		progressDialog.setCanceledOnTouchOutside(false);

		sortButton.setText(LocalizedStrings.text.sortFinish);
		sortButton.setTextColor(ThemeResource
				.getColor("bqmm_sort_finish_button_color", -15022369));
		sortButton.setVisibility(View.VISIBLE);
		sortButton.setOnClickListener(new SortingFinishListener(this));

		titleTextView.setText(LocalizedStrings.text.sortTitle);

		packageListView.setDragListener(packageListener);


		// Removed again in onDestroy. While registered, each store notification calls update,
		// which refreshes the list.
		EmojiPackageStore.getInstance().addObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		refreshPackages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshPackages();
	}

	private void refreshPackages() {
		packages = EmojiPackageStore.getInstance().getDownloadedPackages();
		// A null or empty list only changes the tip text and leaves the list view's visibility and
		// any existing adapter as they were.
		if (packages != null && packages.size() > 0) {
			contentLayout.tipTextView.setText(LocalizedStrings.text.sortTip);
			if (adapter == null) {
				adapter = new SortingAdapter(packages, this);
				packageListView.setAdapter(adapter);
				packageListView.setDragEnabled(true);
			} else {
				adapter.setPackages(packages);
			}
			packageListView.setVisibility(View.VISIBLE);
		} else {
			contentLayout.tipTextView.setText(LocalizedStrings.text.noPackageTip);
		}
	}
	
	@Override
	protected void onDestroy() {
		EmojiPackageStore.getInstance().deleteObserver(this);
		super.onDestroy();
	}


	/**
	 * Field initializers run during construction, before onCreate, so this listener already exists
	 * when initWidget hands it to the list.
	 */
	private DragSortListView.DragListener packageListener = new SortingDragListener(this);
}
