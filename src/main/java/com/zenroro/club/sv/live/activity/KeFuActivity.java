/*
 * Shows the page named by the "hall_master_data" extra in a titled WebView, always loaded by GET.
 * Links to other hosts go to an outside app, and every other link, including non-web schemes,
 * loads in place. Each page start records pageUrl, and pageJump checks it against the start URL's
 * host through BannerWebViewActivity.isSameHost. When the page asks for a file, openFileChooser
 * stores the callback and starts a chooser with request code 2. onActivityResult then answers that
 * callback once and clears it.
 */
package com.zenroro.club.sv.live.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.ProgressWebView;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.SoftKeyboardResizer;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;

public class KeFuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * js调用自定义标题栏
     */
    private String title;
    private TextView titleView;
    private RelativeLayout backLayout;
    private ProgressWebView webView;
    /**
     * Name under which this activity is exposed to page script, so pages call pageJump and
     * pageTitle on clientToHtml.
     */
    private String jsInterfaceName = "clientToHtml";
    /** The page the web view shows, for the bridge's origin check (set on each page start). */
    private volatile String pageUrl;
    public ValueCallback<Uri> filePathCallback;
    /**
     * Pending callback of the page's file request; set by openFileChooser and cleared after one
     * answer.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_webview_layout);
        title = getIntent().getStringExtra("title");
        initView();
        loadWebData();
    }

    public void initView() {
        SoftKeyboardResizer.attach(findViewById(R.id.dragBackLayout));
        titleView = (TextView) findViewById(R.id.top_title);
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        webView = (ProgressWebView) findViewById(R.id.webviewabout);
        if (TextUtils.isEmpty(title)) {
            titleView.setText("详情");
        } else {
            titleView.setText(title);
        }
        backLayout.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebData() {
        String bannerUrl = getIntent().getStringExtra("hall_master_data");

        backLayout.setOnClickListener(this);

        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);

        if (NetworkUtils.isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Alerts handled through this listener become toasts and are confirmed at once.
        webView.setWebChromeClientListener(new ProgressWebView.WebChromeListener() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                CommonUtils.showToast(getApplicationContext(), message);
                result.confirm();
                return true;
            }
        });
        webView.addJavascriptInterface(this, jsInterfaceName);

        // Alerts here show a non-cancelable dialog with one button. Because result.confirm() runs
        // right after show(), the script continues without waiting for the tap.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setTitle("xxx提示").setMessage(message).setPositiveButton("确定", null);
                b.setCancelable(false);
                b.setIcon(R.drawable.ic_launcher);
                b.create().show();
                result.confirm();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app will answer filePathCallback itself.
                KeFuActivity.this.openFileChooser(filePathCallback);
                return true;
            }
        });

        //本站的内容放到webview处理，别的网站调用系统默认浏览器（不在带js接口的webview里打开）
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http or https links to a different host leave the app; a same-host page or
                // a non-web scheme falls through to loadUrl in this view.
                if ((url.startsWith("http:") || url.startsWith("https:"))
                        && !BannerWebViewActivity.isSameHost(url, bannerUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                //设置在webView点击打开的本站新网页在当前界面显示,而不跳转到新的浏览器中
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Written on the UI thread but read by pageJump on the bridge thread, hence the
                // volatile field.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgerssDialog();
            }
        });
        // On API 19 and up, this replaces the network-based cache mode chosen above with no-cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // Seeded so pageJump has a host to compare before the first onPageStarted.
        pageUrl = bannerUrl;
        webView.loadUrl(bannerUrl);
    }

    /**
     * JS调用app功能
     */
    @JavascriptInterface
    public void pageJump(String type, String value) {
        // Script-requested jumps run only while the current page shares the start URL's host;
        // otherwise the call does nothing.
        if (BannerWebViewActivity.isSameHost(pageUrl, getIntent().getStringExtra("hall_master_data"))) {
            JumpRouter.jumpByType(new WeakReference<Context>(KeFuActivity.this), type, value);
        }
    }

    /**
     * JS自定义更改title
     */
    @JavascriptInterface
    public void pageTitle(final String titleText) {
        // Bridge calls arrive off the main thread, so the title change is posted to the UI thread.
        // An empty text shows a fallback and keeps the stored title.
        webView.post(new Runnable() {

            @Override
            public void run() {
                if (TextUtils.isEmpty(titleText)) {
                    titleView.setText("恋爱学社");
                } else {
                    title = titleText;
                    titleView.setText(title);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                // The title-bar back area steps through page history first and closes the screen
                // only when no history is left.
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

    /**
     * Asks for one openable item of any image type, wrapped in a system chooser and started with
     * request code 2. onActivityResult then delivers the pick to the stored callback. A callback
     * stored earlier is overwritten.
     */
    public void openFileChooser(ValueCallback<Uri []> uploadMsg) {
        this.filePathCallbackLollipop = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, intent);
        chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooser, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 1 answers the single-Uri callback, and code 2 answers the array callback that
        // openFileChooser set; any other code is ignored.
        if (requestCode == 1) {
            if (filePathCallback == null) {
                return;
            }
            // A cancel, a failure or a missing intent all give null.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else if (requestCode == 2) {
            if (filePathCallbackLollipop == null) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // One picked image gives a one-element array; cancelling gives an empty array, so the
            // page's request is still answered.
            if (result != null) {
                filePathCallbackLollipop.onReceiveValue(new Uri[] {result});
            } else {
                filePathCallbackLollipop.onReceiveValue(new Uri[] {});
            }
            // Cleared so one result cannot be delivered twice and later results with no pending
            // request are ignored.
            filePathCallbackLollipop = null;
        }
    }

    /**
     * 点击回退按钮的时候，调用webView的后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // The back key steps back in page history only when an earlier entry exists; otherwise
         // the activity's default key handling runs.
         if (webView.canGoBack()
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && webView.copyBackForwardList().getCurrentIndex() > 0) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
