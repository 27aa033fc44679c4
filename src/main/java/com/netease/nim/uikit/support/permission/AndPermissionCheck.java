/*
 * Checks or requests runtime permissions and reports the outcome through the listener passed to
 * the constructor. checkPermission handles ordinary permissions: below Android M it probes the
 * camera and microphone with checker classes, and on M and above it asks EasyPermissions first and
 * otherwise starts an AndPermission request whose callbacks re-check the real grant state.
 * checkSystemAlertWindowPermission handles the overlay permission, falling back to an
 * AndPermission request and to an AppOpsManager query made through reflection. Where
 * listener.onFailed throws, a toast asking the user to enable the permission by hand is shown
 * instead.
 */
package com.netease.nim.uikit.support.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.permission.CameraChecker;
import com.zenroro.club.sv.utils.permission.MicChecker;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class AndPermissionCheck {

	/**
	 * Called by every path that reports a result.
	 */
	private AndPermissionCheckListener listener;

	private WeakReference<Context> context;

	public AndPermissionCheck(@NonNull AndPermissionCheckListener listener) {
		this.listener = listener;
	}

	public void checkPermission(@NonNull Context context,
			int requestCode,
			@NonNull String... permission){

		// A copy of the varargs; success callbacks pass this whole requested list, not only the
		// permissions the request reported as granted.
		final List<String> handlerPermissions = new ArrayList<String>(); //待处理的权限
		for(String s:permission) {
			handlerPermissions.add(s);
		}
		// Before M, runtime requests don't exist, so only CAMERA and RECORD_AUDIO are probed
		// through the checkers; any other name passes unchecked.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

			for(String ps:handlerPermissions) {
				if(ps.equals(Manifest.permission.CAMERA)) {
					if(!CameraChecker.hasPermission(context)) {
						try {
							// This path passes null, not a list, as the denied permissions.
							listener.onFailed(requestCode, null);
						} catch (Exception e) {
							CommonUtils.showToast(context,"请手动开启相机权限");
						}
						// The first failing probe ends the method, so with both camera and
						// microphone missing, onFailed is called once and onSucceed not at all.
						return;
					}
				} else if(ps.equals(Manifest.permission.RECORD_AUDIO)) {
					if(!MicChecker.hasPermission(context)) {
						try {
							listener.onFailed(requestCode, null);
						} catch (Exception e) {
							CommonUtils.showToast(context,"请手动开启录音权限");
						}
						return;
					}
				}
			}
			listener.onSucceed(requestCode, handlerPermissions);
		} else {
			// When everything is already granted, no request is started and success is reported at
			// once.
			if(EasyPermissions.hasPermissions(context, permission)){
				listener.onSucceed(requestCode, handlerPermissions);
				return;
			}
			AndPermission.with(context).requestCode(requestCode)
			.permission(permission)
			.callback(new PermissionListener() {
				@Override
				public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
					// Both callbacks decide by re-querying EasyPermissions for all requested
					// permissions rather than trusting which callback AndPermission chose.
					if(EasyPermissions.hasPermissions(context, permission)){
						listener.onSucceed(requestCode, handlerPermissions);
					}else {
						try {
							listener.onFailed(requestCode, handlerPermissions);
						} catch (Exception e) {
							CommonUtils.showToast(context,"请手动开启权限");
						}
					}
				}

				@Override
				public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
					if(EasyPermissions.hasPermissions(context, permission)){
						listener.onSucceed(requestCode, handlerPermissions);
					}else {
						try {
							listener.onFailed(requestCode, handlerPermissions);
						} catch (Exception e) {
							CommonUtils.showToast(context,"请手动开启权限");
						}
					}
				}
			})
			.rationale((requestCode1, rationale) -> {
				// Shows AndPermission's explanation dialog, which lets the user continue or cancel
				// the request.
				AndPermission.rationaleDialog(context, rationale).show();
			})
			.start();
		}
	}

	/**
	 * 检测是否有悬浮窗权限
	 */
	public void checkSystemAlertWindowPermission(@NonNull Context context,int requestCode) {
		final List<String> handlerPermissions = new ArrayList<String>(); //待处理的权限
		this.context = new WeakReference<Context>(context);
		handlerPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
		//悬浮窗权限已可用时直接回调成功
		if(com.zenroro.club.sv.utils.permission.floatwindow.FloatWindowPermissionChecker.getInstance().checkPermission(this.context.get())){
			listener.onSucceed(requestCode, handlerPermissions);
			return;
		}
		toAndPermissionCheckSystemAlertWindow(context, requestCode);
	}

	private void toAndPermissionCheckSystemAlertWindow(@NonNull Context context,
															int requestCode){
		try{
			final List<String> handlerPermissions = new ArrayList<String>(); //待处理的权限
			handlerPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
			// AndPermission's own check is used as a second test before any request is made.
			boolean granted = AndPermission.hasPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW);

			if(granted){
				listener.onSucceed(requestCode, handlerPermissions);
			} else {
				AndPermission.with(context).requestCode(requestCode)
						.permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
						.callback(new PermissionListener() {
							@Override
							public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
								// As in checkPermission, both callbacks report from a fresh AppOps
								// check instead of from which callback fired.
								if(isFloatWindowOpAllowed(context)){
									listener.onSucceed(requestCode, handlerPermissions);
								}else {
									try {
										listener.onFailed(requestCode, handlerPermissions);
									} catch (Exception e) {
										CommonUtils.showToast(context,"请手动开启权限");
									}
								}
							}

							@Override
							public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
								if(isFloatWindowOpAllowed(context)){
									listener.onSucceed(requestCode, handlerPermissions);
								}else {
									try {
										listener.onFailed(requestCode, handlerPermissions);
									} catch (Exception e) {
										CommonUtils.showToast(context,"请手动开启权限");
									}
								}
							}
						})
						.rationale((requestCode1, rationale) -> {
							// If the overlay is already allowed when a rationale is due, success
							// is reported and no dialog is shown.
							if(isFloatWindowOpAllowed(context)){
								listener.onSucceed(requestCode, handlerPermissions);
							}else {
								AndPermission.rationaleDialog(context, rationale).show();
							}

						})
						.start();
			}
		}catch (Exception e){
			// Any exception while checking or building the request ends here: a settings dialog is
			// shown, and the listener gets no callback for this request.
			AndPermission.defaultSettingDialog(context)
					.setTitle("友好提醒")
					.setMessage("请在设置->权限管理->悬浮窗，开启悬浮窗权限才可以使用该功能")
					.setPositiveButton("好，去设置")
					.show();
		}
	}

	/**
	 * 如果是4.4以上，判断是否已经打开了悬浮窗权限
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean isFloatWindowOpAllowed(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return checkOp(context, 24); // AppOpsManager.OP_SYSTEM_ALERT_WINDOW

		} else {
			// 1 << 27 equals 134217728, so the test is true only when that single bit of the
			// application flags is set.
			if ((context.getApplicationInfo().flags & 1 << 27) == 134217728) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 反射调用 AppOpsManager 的 checkOp，判断权限
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean checkOp(Context context, int op) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			try {
				Class.forName(manager.getClass().getName());
				// checkOp(int, int, String) is looked up by reflection and called with the
				// caller's uid and this package name.
				Method method = manager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
				int property = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
				Log.e("399", " property: " + property);

				// Any mode other than MODE_ALLOWED counts as not allowed; a reflection failure is
				// caught and also yields false.
				return AppOpsManager.MODE_ALLOWED == property;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e("399", "Below API 19 cannot invoke!");
		}
		return false;
	}

	/**
	 * onFailed may throw; every caller in this class catches the exception and shows a toast
	 * instead.
	 */
	public interface AndPermissionCheckListener {

		/**
		 * 权限获取成功回调
		 */
		void onSucceed(int requestCode, @NonNull List<String> grantPermissions);

		/**
		 * 权限获取失败回调
		 */
		void onFailed(int requestCode, @NonNull List<String> deniedPermissions) throws Exception;
	}
}
