/*
 * Shows one sticker author's page. It has a title bar, a header with the author's icon, name and
 * optional description taken from the launching intent, and an expandable list holding a single
 * category of that author's packages. Package data is applied in updatePackages, which only a
 * UiHandler message reaches, and that call also builds the real adapter. While the activity is
 * resumed, a DownloadObserver tracks download events, updates each package's downstate and
 * progress, and redraws the matching visible download button. Both helpers hold the activity
 * weakly and do nothing once it is gone.
 */
package com.valnezo.store.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.sdk.helper.ActivityHelper;
import com.ixdetec.bqmmsdk.adapter.StorePackageListAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmsdk.event.EmojiPackageStore;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.download.event.DownloadEvent;
import com.ixdetec.bqmmsdk.download.event.DownloadEvent.State;
import com.ixdetec.bqmmsdk.download.event.DownloadListener;
import com.ixdetec.bqmmsdk.resourceutil.LocalizedStrings;
import com.ixdetec.bqmmsdk.ui.AuthorHeaderView;
import com.ixdetec.bqmmsdk.ui.TitleViewFactory;
import com.ixdetec.bqmmsdk.image.ImageLoader;
import com.ixdetec.bqmmsdk.widget.DownloadProgressButton;
import com.ixdetec.bqmmsdk.view.ThemeResource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class DTStoreAuthorHomepageActivity extends Activity implements Observer {
	/**
	 * Null until the first updatePackages call; the download observer ignores events until then.
	 */
	private StorePackageListAdapter adapter;

	private ExpandableListView listView;
	/**
	 * The one group the list shows; its package list is the index space for indexOfPackage,
	 * updatePackages and the download observer.
	 */
	PackageCategoryBean category = new PackageCategoryBean();
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there.
	 */
	UiHandler handler = new UiHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityHelper.setup(this);

		// Must come before setContentView, which Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout rootLayout = new LinearLayout(this);

		rootLayout.setBackgroundColor(Color.WHITE);

		rootLayout.setOrientation(LinearLayout.VERTICAL);

		View titleView = TitleViewFactory.create(this);
		rootLayout.addView(titleView);

		this.listView = new ExpandableListView(this);
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);
		listView.setScrollingCacheEnabled(true);
		listView.setGroupIndicator(null);
		listView.setBackgroundColor(Color.WHITE);

		AuthorHeaderView headerView = new AuthorHeaderView(this);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		headerView.setLayoutParams(layoutParams);

		listView.addHeaderView(headerView);
		rootLayout.addView(listView);
		this.setContentView(rootLayout);
		// The title view's tag maps names to the ids of its back button and text view.
		Map tag = (Map) titleView.getTag();

		LinearLayout titleViewButtonConfirm = (LinearLayout) titleView.findViewById((Integer) tag.get("titleViewButtonBack"));
		titleViewButtonConfirm.setClickable(true);
		titleViewButtonConfirm.setOnClickListener(new AuthorHomeBackListener(this));
		TextView billboardviewText = (TextView) titleView.findViewById((Integer) tag.get("titleViewTextViewText"));
		billboardviewText.setText("表情作者主页");

		String authorGuid = this.getIntent().getStringExtra("author_guid");
		String authorIcon = this.getIntent().getStringExtra("author_icon");
		String authorName = this.getIntent().getStringExtra("author_name");
		String authorDescription = this.getIntent().getStringExtra("author_description");
		ImageLoader.with(headerView.iconView).load(authorIcon);
		headerView.nameView.setText(authorName);
		// An empty or missing description hides the view rather than leaving a blank line.
		if (!TextUtils.isEmpty(authorDescription)) {
			headerView.descriptionView.setText(authorDescription);
		}
		else {
			headerView.descriptionView.setVisibility(View.GONE);
		}

		EmojiPackage.findByAuthor(authorGuid, new AuthorPackagesCallback(this));
		this.category.setCategoryName("表情专辑");
		// Placeholder empty adapter that is not kept in the adapter field, so the first
		// updatePackages still builds the real one.
		this.listView.setAdapter(new StorePackageListAdapter(this, new ArrayList<PackageCategoryBean>(), null));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The observer is registered only between onResume and onPause, so download events during
		// a pause are not received.
		DownloadManager.getInstance().addListener(this.observer);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DownloadManager.getInstance().removeListener(this.observer);
	}

	@Override
	protected void onDestroy() {
		EmojiPackageStore.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	private void loadPackages() {
		// Each call starts a new thread; a loaded list reaches updatePackages only through a
		// UiHandler message.
		new Thread(new AuthorHomeMessageTask(this)).start();
	}

	/**
	 * Recomputes each package's downstate from three checks in order, later ones winning: anything
	 * but "2" is reset to "0", an active download in DownloadManager sets "2", and a GUID present
	 * in packs sets "1". Example: a package stored as "2" whose GUID is in packs ends as "1"; one
	 * stored as "1" that is neither downloading nor in packs ends as "0".
	 */
	private void updatePackages(List packs) {
		for (int i = 0; i < this.category.getEmojiPackages().size(); i++) {
			EmojiPackage ep = this.category.getEmojiPackages().get(i);

			if (ep.getDownstate() == null) {
				this.category.getEmojiPackages().get(i).setDownstate("0");
			} else if (!ep.getDownstate().equals("2")) {
				this.category.getEmojiPackages().get(i).setDownstate("0");
			}

			String state = DownloadManager.getInstance().getDownloadState(ep.getGuid());
			if (state != null && state.equals("downloading")) {
				ep.setDownstate("2");
			}

			if (packs.contains(ep.getGuid())) {
				ep.setDownstate("1");
			}

		}
		// The first call wraps the category in a one-group list and expands it so packages show
		// without a tap; later calls only refresh.
		if (this.adapter == null) {
			List groups = new ArrayList(1);
			groups.add(this.category);
			this.adapter = new StorePackageListAdapter(this, groups, null);
			this.listView.setAdapter(this.adapter);
			this.listView.expandGroup(0);
		} else {
			this.adapter.notifyDataSetChanged();
		}
	}

	final void reload() {
		this.loadPackages();
	}

	/**
	 * Returns the GUIDs of every downloaded package, in the store's order, as a new list.
	 */
	final List<String> getPackageGuids() {
		List packages = EmojiPackageStore.getInstance().getDownloadedPackages();
		List guids = new ArrayList();
		for (int i = 0; i < packages.size(); i++) {
			guids.add(((EmojiPackage) packages.get(i)).getGuid());
		}
		return guids;
	}

	/**
	 * The weak reference keeps the registered listener from holding the activity alive.
	 */
	private static class DownloadObserver extends DownloadListener {
		WeakReference<DTStoreAuthorHomepageActivity> activityRef;

		DownloadObserver(DTStoreAuthorHomepageActivity activity) {
			this.activityRef = new WeakReference<DTStoreAuthorHomepageActivity>(activity);
		}

		@Override
		public void onEvent(DownloadEvent state) {
			if (this.activityRef == null) {
				return;
			}
			DTStoreAuthorHomepageActivity activity = this.activityRef.get();
			if (activity == null) {
				return;
			}
			if (activity.adapter == null) {
				return;
			}
			// Events for packages not listed on this page are dropped.
			int pos = activity.indexOfPackage(state.getPackage().getGuid());
			if (pos == -1) {
				return;
			}
			if (state.state.equals(State.DOWNLOADING)) {
				// Fraction of the download done; a zero downloaded count is stored as -1 instead,
				// which makes updateDownloadItem skip the progress text. Example: a fraction of
				// 0.25 shows as 25.
				float progress = state.getDownloaded() / state.getTotal();

				if (state.getDownloaded() == 0.0F) {
					progress = -1.0F;
				}

				activity.category.getEmojiPackages().get(pos).setDownloadpro(progress);
				activity.category.getEmojiPackages().get(pos).setDownstate("2");
				activity.updateDownloadItem(pos, state, true, progress);
			} else if (state.state.equals(State.DONE)) {
				activity.category.getEmojiPackages().get(pos).setDownstate("1");

				activity.category.getEmojiPackages().get(pos).setDownloadpro(-1.0F);
				activity.updateDownloadItem(pos, state, false, -1.0F);
			} else if (state.state.equals(State.FAIL)) {
				activity.category.getEmojiPackages().get(pos).setDownstate("0");

				activity.category.getEmojiPackages().get(pos).setDownloadpro(-1.0F);

				activity.updateDownloadItem(pos, state, false, -1.0F);
			}
		}
	}

	private DownloadListener observer = new DownloadObserver(this);

	/**
	 * Observer callback from EmojiPackageStore; it ignores every notification.
	 */
	@Override
	public void update(Observable observable, Object data) {

	}

	/**
	 * Linear scan returning the first package whose GUID matches, or -1.
	 */
	private int indexOfPackage(String guid) {
		for (int i = 0; i < this.category.getEmojiPackages().size(); i++) {
			if (this.category.getEmojiPackages().get(i).getGuid().equals(guid)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Maps a package index to a flat list position: the header view is position 0 and the single
	 * group row is position 1, so package 0 sits at 2.
	 */
	private int toListPosition(int groupPos) {
		return 2 + groupPos;
	}

	private void updateDownloadItem(int pos, DownloadEvent state, boolean isDownloading, float progress) {
		// Only rows currently on screen are redrawn; the caller has already updated the model
		// fields of the others.
		int startIndex = this.listView.getFirstVisiblePosition();
		int lastIndex = this.listView.getLastVisiblePosition();
		if (this.toListPosition(pos) == -1) {
			return;
		}

		if ((this.toListPosition(pos) <= lastIndex) && (this.toListPosition(pos) >= startIndex)) {
			// Finds the row by a view id equal to its flat position, then finds its download
			// button.
			View view = this.listView.findViewById(this.toListPosition(pos)).findViewById(StorePackageListAdapter.DOWNLOAD_BUTTON_ID);

			if ((view != null) && ((view instanceof DownloadProgressButton))) {
				if (isDownloading) {
					((DownloadProgressButton) view).setState(1);
					if (this.category.getEmojiPackages().get(pos).getDownloadpro() != -1.0F) {
						((DownloadProgressButton) view).setProgress(LocalizedStrings.text.downloading, Math.round(100.0F * progress));
						((DownloadProgressButton) view).setProgressColor(ThemeResource.getColor("bqmm_download_button_progress_color", -1));
						((DownloadProgressButton) view).setProgressBackgroundColor(ThemeResource.getColor("bqmm_download_button_progress_background_color", -1));
					}

					// The button stays disabled while downloading and after completion; only the
					// failure branch re-enables it for another try.
					view.setEnabled(false);
				} else if (state.state.equals(State.DONE)) {
					view.setEnabled(false);
					((DownloadProgressButton) view).setProgress(LocalizedStrings.text.downloadComplete, 0.0F);
					((DownloadProgressButton) view).setLabel(LocalizedStrings.text.downloaded);
					((DownloadProgressButton) view).setTextColor(ThemeResource.getColor("bqmm_download_button_text_color_downloaded", -4408132));
					((DownloadProgressButton) view).setBorderColor(ThemeResource.getColor("bqmm_download_button_border_color_downloaded", -4408132));
					view.setBackgroundColor(ThemeResource.getColor("bqmm_download_button_background_color_downloaded", -1));
					((DownloadProgressButton) view).setState(0);
				} else if (state.state.equals(State.FAIL)) {
					((DownloadProgressButton) view).setState(0);
					view.setEnabled(true);
					((DownloadProgressButton) view).setLabel(LocalizedStrings.text.download);
					((DownloadProgressButton) view).setTextColor(ThemeResource.getColor("bqmm_download_button_text_color_download", -15022369));
					((DownloadProgressButton) view).setBorderColor(ThemeResource.getColor("bqmm_download_button_border_color_download", -4408132));
					view.setBackgroundColor(ThemeResource.getColor("bqmm_download_button_background_color_download", -1));
				}
			}
		}
	}

	/**
	 * Passes background load results to the activity on the main thread.
	 */
	static class UiHandler extends Handler {
		private WeakReference<DTStoreAuthorHomepageActivity> activityRef;

		UiHandler(DTStoreAuthorHomepageActivity activity) {
			activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only this message code is handled; its obj must be the List whose GUIDs
			// updatePackages checks.
			if (msg.what == 74502) {
				List packs = (List) msg.obj;
				DTStoreAuthorHomepageActivity activity = activityRef.get();
				if (activity == null) {
					return;
				}
				activity.updatePackages(packs);
			}
		}
	}

}
