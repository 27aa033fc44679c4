/*
 * Shows the server page /h5/guide/whatbean in a WebView with JavaScript enabled. Both the
 * title-bar back and the system back key step back through the WebView history before closing the
 * activity. When NetworkUtils reports state -1, onCreate shows a toast and returns before
 * initWebView, so no page is loaded and the title-bar back gets no listener.
 */
package com.zenroro.club.sv.settings.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

public class RuleActivity extends BaseActivity implements View.OnClickListener {


    private WebView webView;
    private String url;
    private TextView titleText;
    private RelativeLayout backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_webview_layout);
        url = ServerConfig.getApiUrl("/h5/guide/whatbean");
        initViews();
        // Stopping here skips initWebView, which also attaches the back-button listener.
        if (NetworkUtils.getNetworkState(this) == -1) {
            CommonUtils.showToast(getApplicationContext(), "网络不稳定");
            return;
        }
        initWebView();
    }

    public void initViews() {
        titleText = (TextView) findViewById(R.id.top_title);
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        titleText.setText(getString(R.string.my_study));
        webView = (WebView) findViewById(R.id.webviewabout);

    }

    private void initWebView() {
        backButton.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true); // enable js
        webView.setWebViewClient(new WebViewClient() {
            // Loading the link in the same view and returning true keeps every navigation in this
            // WebView, which builds the history that canGoBack walks.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // System back steps back one page while history remains and closes the screen only from
        // the first page.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                // Mirrors onBackPressed so both back controls act the same way.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }
}
