/*
 * A WebView with a thin horizontal progress bar added as a child. The chrome client shows the bar
 * while a page loads and hides it at 100. The bar is moved with each scroll so it stays at the top
 * of the visible area. Before construction, on Android P and later, a process other than the main
 * package process gets its process name as the WebView data directory suffix. JavaScript alerts
 * are passed to a WebChromeListener when one is set.
 */
package com.zenroro.club.sv.base.ui.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenroro.club.sv.LoveClubApplication;
import com.shenyu.club.R;

public class ProgressWebView extends WebView {

	private ProgressBar progressBar; // WebView进度条
	private WebChromeListener jsListener;
	public void setWebChromeClientListener(WebChromeListener listener){
		jsListener=listener;
	}

	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, AttributeSet attrs) {
		// The suffix step is static because it must run before the superclass constructor creates
		// the WebView. The suffix can only be set before WebView is first used in the process.
		super(applyDataDirectorySuffix(context), attrs);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				10));
		Drawable drawable = context.getResources().getDrawable(R.drawable.progress_webview);
		progressBar.setProgressDrawable(drawable);
		addView(progressBar);

		// Calling setWebChromeClient again replaces this client, which stops both the progress
		// updates and the alert forwarding.
		setWebChromeClient(new ProgressChromeClient());

		WebSettings settings = getSettings();
		settings.setDatabasePath(context.getCacheDir().getAbsolutePath() + "/cache/");
		// 设置渲染优先级
		settings.setRenderPriority(RenderPriority.HIGH);

		// 启用对多窗口的支持
		settings.setSupportMultipleWindows(true);

		settings.setDomStorageEnabled(true);// 启用DOM存储

		settings.setAppCacheEnabled(true);// 启用应用缓存
	}

	private static Context applyDataDirectorySuffix(Context context)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			String processName=getProcessName(context);
			// The main process, named after the package, keeps the default data directory.
			if(processName!=null && !LoveClubApplication.getInstance().getPackageName().toLowerCase().equals(processName))
			{//判断不等于默认进程名称
				try {
					WebView.setDataDirectorySuffix(processName);//将当前进程名称以后缀的名称进行 webview 数据目录隔离
				} catch (IllegalStateException e) {
					// WebView is already initialized in this process; the suffix can only be set once.
				}
			}
		}
		return context;
	}

	private static String getProcessName(Context context)
	{
		if (context == null)
		{
			return null;
		}
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Finds this process's own entry in the running-process list by matching its pid. It
		// returns null if none matches.
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses())
		{
			if (processInfo.pid == android.os.Process.myPid())
			{
				return processInfo.processName;
			}
		}
		return null;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Assumes the bar's layout params are AbsoluteLayout params. Setting x and y to the scroll
		// offsets pins the bar to the visible top-left.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden. Any lower value shows it again and updates it, so each new
			// load brings it back.
			if (newProgress == 100) {
				progressBar.setProgress(100);
				progressBar.setVisibility(GONE);
			} else {
				if (progressBar.getVisibility() == GONE
						|| progressBar.getVisibility() == INVISIBLE) {
					progressBar.setVisibility(VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result)
		{
			// The listener's return value decides whether the alert counts as handled. Without a
			// listener, the default WebChromeClient behaviour applies.
			if(jsListener!=null){
				return jsListener.onJsAlert(view,url,message,result);
			}else {
				return super.onJsAlert(view, url, message, result);
			}
		}
	}

	public interface WebChromeListener{
		boolean onJsAlert(WebView view, String url, String message, JsResult result);
	}
}
