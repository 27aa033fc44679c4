/*
 * Shows the service terms page in a WebView, with a title bar, a loading overlay and a retry
 * panel. The root view's tag maps role names to view ids, and initWidget uses it to find the
 * views, wire the back and retry listeners and start the first load. loadDeclarationPage shows the
 * overlay and chooses the English or the default page from the locale. DeclarationPageClient hides
 * the overlay when a page finishes, and the onReceivedError it inherits blanks the view and shows
 * the retry panel.
 */
package com.valnezo.store.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.sdk.helper.ActivityHelper;
import com.ixdetec.baseframe.ui.KJActivity;
import com.ixdetec.bqmmsdk.event.LocaleConfig;
import com.ixdetec.bqmmsdk.view.status.EmptyLayout;
import com.ixdetec.bqmmsdk.view.status.LoadFailedLayout;
import com.ixdetec.bqmmsdk.resourceutil.LocalizedStrings;
import com.ixdetec.bqmmsdk.ui.DeclarationLayout;

import java.util.Map;

public class DTStoreServiceDeclarationActivity extends KJActivity {

	private View rootView;
	private Map<String, Integer> viewIds;

	private TextView titleTextView;
	private LinearLayout backButton;
	/**
	 * Package-visible because the retry listener hides it and the web client shows it.
	 */
	LoadFailedLayout failedLayout;
	private WebView webView;
	/**
	 * Shown at the start of each load and hidden by DeclarationPageClient when a page finishes.
	 */
	EmptyLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.setup(this);
	}

	@Override
	public void setRootView() {
		rootView = DeclarationLayout.create(this);
		setContentView(rootView);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		viewIds = (Map<String, Integer>) rootView.getTag();
		// titleBar
		Map<String, Integer> viewTags = (Map<String, Integer>) findViewById(
				viewIds.get("declarationTitleView")).getTag();
		// viewTags comes from the title view's own tag, a second role-to-id map nested inside the
		// root map.
		titleTextView = (TextView) rootView.findViewById(viewTags
				.get("titleViewTextViewText"));
		titleTextView.setText(LocalizedStrings.text.declarationTitle);
		backButton = (LinearLayout) rootView.findViewById(viewTags
				.get("titleViewButtonBack"));

		backButton.setClickable(true);
		backButton.setOnClickListener(new DeclarationBackListener(this));
		failedLayout = (LoadFailedLayout) rootView.findViewById(viewIds
				.get("declarationFailedlLoadLayout"));
		webView = (WebView) rootView.findViewById(viewIds.get("declarationWebView"));
		emptyLayout = (EmptyLayout) rootView.findViewById(viewIds.get("declarationEmptyLayout"));
		failedLayout.retryButton.setOnClickListener(new DeclarationRetryListener(this));
		loadDeclarationPage();
	}
	
	final void loadDeclarationPage() {
		// When the WebView was not found, nothing loads, and a later retry also does nothing.
		if (webView != null) {
			// A new client is set on every load, including each retry.
			webView.setWebViewClient(new DeclarationPageClient(this));
			emptyLayout.setVisibility(View.VISIBLE);
			// Only the exact string English selects the English page. Any other value, including
			// null, falls back to the default page.
			if ("English".equals(LocaleConfig.getLanguage())) {
				webView.loadUrl("http://www.emoji-terms.example/pages/sdk/term_en.html");
			} else {
				webView.loadUrl("http://www.emoji-terms.example/pages/sdk/term.html");
			}
		}
	}
	
	public class DeclarationWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each followed link inside this WebView and returns true, so the system does
			// not pass the link to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Replaces the failed content with an empty HTML document before the retry panel is
			// shown.
			view.loadData("", "text/html", "UTF-8");
			failedLayout.setVisibility(View.VISIBLE);
		}
	}
}
