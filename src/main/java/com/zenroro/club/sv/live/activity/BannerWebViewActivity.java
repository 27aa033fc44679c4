/*
 * Shows the page named by the "hall_master_data" extra in a titled WebView screen. The page loads
 * by GET when the "get" extra is true, and otherwise by POST with the login query string as the
 * body. initWebView keeps same-host links in the view, reloading them the same way, and sends
 * other http and https links to an outside app. Each page start records pageUrl, and the script
 * bridge checks it against the start URL's host before routing jumps. onCreate reads the extras
 * before initView and initWebView because both use title and loadByGet.
 */
package com.zenroro.club.sv.live.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.ProgressWebView;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;

import org.apache.http.util.EncodingUtils;

public class BannerWebViewActivity extends BaseActivity implements View.OnClickListener {
	private String title;
	private TextView titleView;
	private RelativeLayout backLayout;
	private ProgressWebView webView;
	private String jsInterfaceName = "clientToHtml";
	/**
	 * Set from the "get" extra; it picks GET or POST for the first load and for every same-host
	 * link.
	 */
	private boolean loadByGet;
	/** The page the web view shows, for the bridge's origin check (set on each page start). */
	private volatile String pageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_webview_layout);
		title = getIntent().getStringExtra("title");
		loadByGet = getIntent().getBooleanExtra("get", false);
		initView();
		initWebView();
	}

	public void initView() {
		titleView = (TextView) findViewById(R.id.top_title);
		backLayout = (RelativeLayout) findViewById(R.id.top_back);
		webView = (ProgressWebView)findViewById(R.id.webviewabout);
		// A missing or empty "title" extra falls back to a fixed default heading.
		if(TextUtils.isEmpty(title)) {
			titleView.setText("详情");	
		} else {
			titleView.setText(title);
		}
		backLayout.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		final String bannerUrl = getIntent().getStringExtra("hall_master_data");
		// Built once here, so each POST below resends these same login values, encoded as UTF-8
		// bytes.
		final String data = LoginManager.getInstance().buildQueryParams();

		backLayout.setOnClickListener(this);

		WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        	webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);

        // When offline, cached copies are used even if stale; on API 19 and up the later
        // setCacheMode call replaces this choice.
        if (NetworkUtils.isNetworkAvailable(this)) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

		webView.setWebChromeClientListener(new ProgressWebView.WebChromeListener() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Alerts become toasts; confirming releases the script blocked in alert(), and
				// returning true suppresses the default dialog.
				CommonUtils.showToastMessage(message);
				result.confirm();
				return true;
			}

		});
		//本站的内容放到webview处理，别的网站调用系统默认浏览器（不在带js接口的webview里打开）
        webView.addJavascriptInterface(this, jsInterfaceName);
        webView.setWebViewClient(new WebViewClient(){
        	@Override
        	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        		// The default handling cancels the load, so a page with a certificate error is not
        		// shown.
        		super.onReceivedSslError(view, handler, error);
        	}

        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		// Written on the UI thread but read by pageJump on the bridge thread, hence the
        		// volatile field.
        		pageUrl = url;
        		super.onPageStarted(view, url, favicon);
        	}

        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        		String uri;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                	uri = request.getUrl().toString();
                } else {
                	uri = request.toString();
                }

                // Non-web schemes return false, so the WebView handles them itself.
                if (!uri.startsWith("http:") && !uri.startsWith("https:")) {
                    return false;
                }

                // Another host opens outside through ACTION_VIEW. A same-host link reloads here by
                // the first load's method; for example, with loadByGet false it is posted with the
                // login body.
                if (!isSameHost(uri, bannerUrl)) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                } else if (loadByGet) {
					webView.loadUrl(uri);
                } else {
					webView.postUrl(uri, EncodingUtils.getBytes(data, "UTF-8"));
                }

                return true;
        	}
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		webView.requestFocusFromTouch();
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
										long contentLength) {
				AppLogger.getInstance().info("url=" + url);
				AppLogger.getInstance().info("userAgent=" + userAgent);
				AppLogger.getInstance().info("contentDisposition=" + contentDisposition);
				AppLogger.getInstance().info("mimetype=" + mimetype);
				AppLogger.getInstance().info("contentLength=" + contentLength);

				// The WebView does not fetch downloads itself; the URL goes to JumpRouter under
				// the "download_file" type.
				JumpRouter.jumpByType(new WeakReference<Context>(BannerWebViewActivity.this), "download_file", url);
			}

		});
		// Seeded so the bridge check has a value before the first onPageStarted.
		pageUrl = bannerUrl;
		if (loadByGet) {
			webView.loadUrl(bannerUrl);
        } else {
			webView.postUrl(bannerUrl, EncodingUtils.getBytes(data, "UTF-8"));
        }
	}

	/**
	 * Compares hosts ignoring case, so "Club.Example" matches "club.example". The result is false
	 * if either argument is null or if url has no host, as with a bare path.
	 */
	static boolean isSameHost(String url, String baseUrl) {
		if (url == null || baseUrl == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String baseHost = Uri.parse(baseUrl).getHost();
		return host != null && host.equalsIgnoreCase(baseHost);
	}

	/**
	 * JS调用app功能
	 */
	@JavascriptInterface
	public void pageJump(String type, String value) {
		// Script-requested jumps run only while the current page shares the start URL's host;
		// otherwise the call does nothing.
		if (isSameHost(pageUrl, getIntent().getStringExtra("hall_master_data"))) {
			JumpRouter.jumpByType(new WeakReference<Context>(BannerWebViewActivity.this), type, value);
		}
	}

	/**
	 * JS自定义更改title
	 */
	@JavascriptInterface
	public void pageTitle(final String titleText) {
		// Bridge calls arrive off the main thread, so the title change is posted to the UI thread.
		// An empty text shows a fallback and leaves the stored title unchanged.
		webView.post(new Runnable() {

			@Override
			public void run() {
				if(TextUtils.isEmpty(titleText)) {
					titleView.setText("恋爱学社");
				} else {
					title = titleText;
					titleView.setText(title);	
				}				
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back steps through page history first and closes the screen only when no history is
		// left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}
}
