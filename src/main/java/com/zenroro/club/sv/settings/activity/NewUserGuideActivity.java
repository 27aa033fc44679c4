/*
 * Shows the help web page. Each same-host load is a POST whose body is the login query string,
 * while links to other hosts load the normal way. JavaScript alerts become toasts. Back steps
 * through the web history before it closes the screen, and a separate button opens customer
 * service.
 */
package com.zenroro.club.sv.settings.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.ProgressWebView;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import org.apache.http.util.EncodingUtils;

public class NewUserGuideActivity extends BaseActivity implements OnClickListener {
	
	private ProgressWebView webView;
	private TextView titleView;
	private RelativeLayout topBack;
	private String url;
	private ImageView customerButton;
	private View unreadView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_webview_layout);
		// This URL is both the first page loaded and the host that isSameHost compares links
		// against.
		url = ServerConfig.getApiUrl("/h5/help");
		initViews();
		initWebView();
		customerButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	public void initViews() {
		titleView = (TextView) this.findViewById(R.id.top_title);
		topBack = (RelativeLayout) this.findViewById(R.id.top_back);
		customerButton = (ImageView) findViewById(R.id.customer_btn);
		unreadView = findViewById(R.id.customer_unread);
		customerButton.setOnClickListener(this);
		titleView.setText(getString(R.string.my_guide));
		webView = (ProgressWebView) this.findViewById(R.id.webviewabout);
	}
	
	
	private void initWebView() {
		topBack.setOnClickListener(this);
		final String queryParams = LoginManager.getInstance().buildQueryParams();
		
		webView.getSettings().setJavaScriptEnabled(true); // 设置支持js
		// On API 19 and above, the LOAD_NO_CACHE set further down replaces this choice, so the
		// network-based mode applies only on older versions.
		if (NetworkUtils.isNetworkAvailable(this)) {// 有网络时使用默认缓存策略
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {// 无网络时优先使用缓存
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		
		webView.setWebChromeClientListener(new ProgressWebView.WebChromeListener() {
			@Override
			public boolean onJsAlert(WebView webView, String URL, String message, JsResult result) {
				CommonUtils.showToast(NewUserGuideActivity.this.getApplicationContext(), message);
				result.confirm();
				return true;
			}
		});
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load a link to another host itself, without the
				// posted parameters.
				if (!isSameHost(url)) {
					return false;
				}
				
				// The same-host link is re-posted with the login parameters. Returning true stops
				// the default load, which would send no body.
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.postUrl(url, EncodingUtils.getBytes(queryParams, "UTF-8"));
					}
				});
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs on every page finish, including later navigations.
				dismissProgerssDialog();
			}
		});
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		webView.postUrl(url, EncodingUtils.getBytes(queryParams, "UTF-8"));
	}
	
	/**
	 * Compares hosts without regard to case. Gives false when either host is missing, for example
	 * a link with no host such as a mailto: address, and such links are then left to the WebView.
	 */
	private boolean isSameHost(String target) {
		String host = Uri.parse(url).getHost();
		return host != null && target != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
	}
	
	@Override
    public void onBackPressed() {
        // Goes back through the page history first and closes the activity only when no history is
        // left.
        if (webView.canGoBack()){
            webView.goBack();
        }else{
            finish();
        }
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

		case R.id.customer_btn:
			LoginManager.getInstance().openCustomService(this);
			
			break;
		}
	}
}
