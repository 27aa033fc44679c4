/*
 * Static helpers used across the app's screens; they hold no state of their own and read shared
 * state only through UserSession, AuthPreferences and the application instance. They load remote
 * images into ImageViews through Glide with blur, circle, rounded-corner or center-crop
 * transforms, hash strings to hex with MD5 or SHA-1, and read device identifiers with any failure
 * turned into an empty string. They also turn counts, distances, idle seconds and birth dates into
 * Chinese display text, and style badge TextViews by gender and level. For the Alipay login,
 * buildAlipayParams produces the map that buildQueryString joins into a key=value string.
 */
package com.zenroro.club.sv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.LoveClubApplication;
import com.zenroro.club.sv.bean.http.AlipayAuthoriResponse;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.msg.config.preference.AuthPreferences;
import com.luck.picture.lib.widget.toast.ToastDialog;
import com.shenyu.club.R;
import jp.wasabeef.glide.transformations.BlurTransformation;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 工具类
 */
public class CommonUtils {
	
	/**
	 * 过滤文件命中非法字符
	 * @param target
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String sanitizeFileName(String target) throws PatternSyntaxException{
		// The class removes slash, colon, *, ?, <, >, |, double quote, newline and tab; for
		// example "a/b:c.txt " becomes "abc.txt" once trimmed. A null target throws from matcher.
		String regEx = "[/\\:*?<>|\"\n\t]"; // 要过滤掉的字符
		Pattern   p   =   Pattern.compile(regEx);
		Matcher   m   =   p.matcher(target);
		return   m.replaceAll("").trim();
	}
	
	/**
	 * 发送Toast消息并显示
	 * @param text 显示内容
	 */
	public static void showToast(Context context, String text){
		// The context argument is not used; every toast goes through the application instance for
		// 1500 ms.
		showToastMessage(text);
	}
	
	/**
	 * 使用应用上下文显示Toast
	 * @param text
	 */
	public static void showToastMessage(String text){
		// The config is given the application context before each show, so the caller's context,
		// or a lack of one, never matters.
		ToastDialog.createToastConfig().setContext(LoveClubApplication.getInstance());
		ToastDialog.createToastConfig().ToastShow(text,1500);
	}
	
	
	/**
	 * 震动
	 * @param context
	 * @param milliseconds
	 */
	public static void vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// getSystemService can return null when the device has no vibrator service, so the call is
		// skipped then.
		if(vib != null){
			vib.vibrate(milliseconds);
		}
	}
	/**
	 * 显示或隐藏软键盘
	 * @param isVisible
	 * @param context
	 * @param view
	 */
	public static void setKeyboardVisible(boolean isVisible, Context context, View view){
		if(isVisible){
			InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly; if the manager is
			// still inactive afterwards, toggleSoftInput is tried as a second route.
			inputMgr.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			if(!inputMgr.isActive()) {
				inputMgr.toggleSoftInput(0,InputMethodManager.SHOW_FORCED); 
			}
		}else{
			//隐藏软键盘
			InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hiding is attempted only when the input method manager is active.
			boolean active = inputMgr.isActive();
			if(active){
				try {
					inputMgr.hideSoftInputFromWindow(view.getWindowToken(),0);
				} catch (Exception e) {
					// Errors such as a view with no window token are printed and swallowed so
					// hiding never crashes the caller.
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 处理高斯模糊显示
	 * @param context
	 * @param url
	 * @param defaultImage
	 * @param target
	 */
	public static void loadBlurredImage(Context context, String url, int defaultImage, ImageView target){
		// Blur radius 25 is applied to the decoded image; RESOURCE caching stores the transformed
		// result, so later loads of the same URL skip the blur.
		Glide.with(context).load(url).apply(new RequestOptions().error(defaultImage).placeholder(defaultImage)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.transform(new BlurTransformation(25))
		).into(target);
	}
	
	/**
	 * 处理显示圆形图片
	 * @param context
	 * @param url
	 * @param defaultImage
	 * @param target
	 */
	public static void loadCircleImage(Context context, String url, int defaultImage, ImageView target){
		// The same defaultImage serves as placeholder and as error image, so a failed load leaves
		// the placeholder look.
		Glide.with(context).load(url).apply(new RequestOptions().transform(new CircleCrop())
				.error(defaultImage).placeholder(defaultImage).dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
				.into(target);
	}
	
	/**
	 * 处理显示圆角图片
	 * @param context
	 * @param url
	 * @param round
	 * @param defaultImage
	 * @param target
	 */
	public static void loadRoundedImage(Context context, String url, int round, int defaultImage, ImageView target){
		// Unlike the other loaders, this one sets no error drawable and fades the image in instead
		// of calling dontAnimate.
		Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(round))
				.placeholder(defaultImage).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
		)
			
			.transition(DrawableTransitionOptions.withCrossFade())
				.into(target);
	}
	
	/**
	 * 处理显示图片
	 * @param context
	 * @param url
	 * @param target
	 */
	public static void loadBitmapImage(Context context, String url, int defaultImage, ImageView target){
		// asBitmap decodes a single still image, so an animated source shows only one frame.
		Glide.with(context).asBitmap().load(url).apply(new RequestOptions().placeholder(defaultImage).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
				.into(target);
	}
	
	public static void loadCenterCropImage(Context context, String url, int defaultImage, ImageView target){
		Glide.with(context).load(url).apply(RequestOptions.centerCropTransform().placeholder(defaultImage)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
		).into(target);
	}
	
	/**
	 * MD5 加密数据1(不可逆)
	 * @param string
	 * @return
	 */
	public static String md5(String string) {
		byte[] hash;
		try {
			// Bytes are taken as UTF-8; both checked exceptions become RuntimeException because
			// the platform ships both MD5 and UTF-8.
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Bytes below 0x10 give a single hex digit, so a leading zero keeps each byte at two
			// characters; 0x0A becomes "0a" and the result is always 32 characters.
			if ((b & 0xFF) < 0x10) {
				hex.append("0");
			}
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
	
	/**
	 * SHA-1加密处理
	 * @param text
	 * @return
	 */
	public static String sha1(String text) {
		String result = null;
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException("Huh, SHA-1 should be supported?", ex);
		}
		// Unlike md5, the text bytes come from the platform default charset.
		digest.update(text.getBytes());
		result = toHexString(digest.digest());
		return result;
	}
	
	/**
	 * Hex-encodes each byte as two lowercase digits, padding single digits with "0"; a 20-byte
	 * SHA-1 digest gives 40 characters.
	 */
	private static String toHexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				ret += "0" + hex;
			} else {
				ret += hex;
			}
		}
		return ret;
	}
	
	/**
	 * 获取手机Id
	 * @param pContext
	 * @return
	 */
	public static String getDeviceId(Context pContext) {
		// Any exception, such as a missing phone permission or a null manager, yields an empty
		// string.
		try {
			return ((TelephonyManager) pContext
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();			
		} catch (Exception ex) {
			return "";
		}
	}
	
	/**
	 * 获取获取MAC地址
	 * @param pContext
	 * @return
	 */
	public static String getMacAddress(Context pContext) {
		try {
			WifiManager wifiMgr = (WifiManager) pContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			String macAddress = wifiInfo.getMacAddress();
			// An address beginning with this prefix yields an empty string, as does any exception
			// including a null connection info or address.
			if (!macAddress.startsWith("02:00:00")) {
				return macAddress;
			} else {
				return "";
			}
		} catch (Exception pEx) {
			return "";
		}
	}
	
	/**
	 * 获取必要的公共参数
	 * @return
	 */
	public static HashMap<String, String> getCommonParams(){
		HashMap<String, String> params = new HashMap<>();
		UserSession session = UserSession.getInstance();
		int uid = session.getUid();
		String token = session.getToken();
		//获取IM token
		String imToken = AuthPreferences.getToken();
		// Session fields are sent only when both uid and token are set; a logged-out user gets an
		// empty map, and the IM token is never sent without them.
		if(uid != 0 && !TextUtils.isEmpty(token)){
			params.put("uid", uid + "");
			params.put("token", token);
			if(!TextUtils.isEmpty(imToken)){
				params.put("_imtoken", imToken);
			}
		}
		return params;
	}
	
	/**
	 * 数字单位自动变换 万
	 * @param num
	 * @return
	 */
	public static String formatCount(int num){
		String showNum;
		// Below 10000 the number is printed as is, negatives included. 20000 gives "2万"; 12345
		// gives 1.2345 from divide, so "1.2345万".
		if (num < 10000) {
			showNum = num + "";
		} else {
			if (num % 10000 == 0) {
				showNum = (num / 10000) + "万";
			}else {
				double count = divide(num, 10000, 10);
				showNum = count + "万";
			}
		}
		return showNum;
	}
	
	/**
	 * 提供（相对）精确的除法运算。
	 *
	 * @param v1
	 *            被除数
	 * @param v2
	 *            除数
	 * @param scale
	 *            表示表示需要精确到小数点以后几位
	 * @return 返回相除的结果
	 */
	public static double divide(double v1, double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		// Building from Double.toString keeps the decimal text, avoiding the long binary expansion
		// of new BigDecimal(double). divide(1, 3, 2) gives 0.33; v2 of zero throws
		// ArithmeticException.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * 提供（相对）精确的除法运算。
	 * @param v1 被除数
	 * @param v2 除数
	 * @param scale 表示表示需要精确到小数点以后几位
	 * @return
	 */
	public static String divideToString(double v1, double v2, int scale){
		if(scale < 0){
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		// Here the division is done in double first and only then rounded with half-even, unlike
		// divide's half-up.
		String divide = Double.toString(v1/v2);
		Double result  = new BigDecimal(divide).setScale(scale, BigDecimal.ROUND_HALF_EVEN).doubleValue();
		// Whole results drop the decimal: 6/3 gives "2" rather than "2.0", while 1/3 with scale 2
		// gives "0.33".
		if (result - result.intValue() == 0) {
			return String.valueOf(result.intValue());
		}
		return result.toString();
	}
	
	/**
	 * 根据星座返回名字
	 * @param month
	 * @param day
	 * @return
	 */
	public static String getConstellation(int month, int day){
		// Thirteen names let index month reach December's second sign; month must be 1 to 12 or
		// the arrays throw.
		String[] constellation = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座","狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
		int[] begin = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
		// begin holds the first day of the later sign in each month; March 20 is before begin[2]
		// of 21 and gives 双鱼座, March 21 gives 白羊座, December 22 gives 摩羯座.
		return day < begin[month - 1] ? constellation[month-1] : constellation[month];
	}
	
	/**
	 * km格式化显示
	 * @param distance
	 * @return
	 */
	public static String formatDistance(float distance, String location){
		// Zero or negative distance is treated as unknown.
		if(distance <= 0){
			return "未知星球";
		}
		if(distance < 1000){
			return distance + "m";
		}
		// Rounds to one decimal kilometre: 1234 m gives 12.34, rounded 12, so "1.2Km". 59950 m
		// rounds up to 60, which returns location.
		float count = (float) (Math.round((distance/1000) * 10)) / 10;
		if(count >= 60){
			return location;
		}
		return count + "Km";
	}
	
	/**
	 * 自动更换在线单位
	 * @param count
	 * @return
	 */
	public static String formatPeopleCount(int count, boolean unit){
		// Counts are truncated, not rounded: exactly 1000 gives "1000", 1500 gives "1k", 999999
		// gives "999k" and 2500000 gives "2m".
		if(count > 1000){
			if(count < 1000000){
				int i = count / 1000;
				if(unit){
					return i + "k 人";
				}else{
					return i + "k";
				}
			}else{
				int i = count / 1000000;
				if(unit){
					return i + "m 人";
				}else{
					return i + "m";
				}
			}
		}else{
			if(unit){
				return count + " 人";
			}else{
				return count + "";
			}
		}
	}
	
	/**
	 * 最后活跃时间判断
	 * @param s 距上次活跃的秒数
	 * @return String
	 */
	public static String formatActiveTime(int s){
		// Thresholds are 5 minutes, 1 hour, 1 day and 15 days in seconds; 7200 gives "2小时前活跃", and
		// 1296000 or more stays at 15 days.
		if(s < 300){
			return "正在活跃";
		}
		if(s < 3600){
			return s / 60 + "分钟前活跃";
		}
		if(s < 86400){
			return s / 60 / 60 + "小时前活跃";
		}
		if(s < 1296000){
			return s / 60 / 60 / 24 + "天前活跃";
		}
		return "15天前活跃";
	}
	
	/**
	 * 比例值，按 shownWidth / totalWidth 的比例换算 standardValue（先乘后除，舍去小数部分）
	 * @param totalWidth 分类的屏幕显示值的最大值
	 * @param standardValue 标准值
	 * @param shownWidth 分类的屏幕显示值
	 * @return
	 */
	public static int proportionalValue(int totalWidth, int standardValue, int shownWidth){
		// The long cast keeps shownWidth * standardValue from overflowing int before the division;
		// 540 of 1080 with standard 100 gives 50. totalWidth of zero throws ArithmeticException.
		return (int) ((long) shownWidth * standardValue / totalWidth);
	}
	
	/**
	 * 检测是否已经安装QQ
	 * @param context
	 * @return
	 */
	public static boolean isQqInstalled(Context context){
		// Scans every installed package name for an exact match and stops at the first hit.
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
		if(packageInfos != null){
			for (int i = 0; i < packageInfos.size(); i++) {
				String packageName = packageInfos.get(i).packageName;
				if(packageName.equals("com.tencent.mobileqq")){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 构建支付宝授权参数
	 * @param author
	 * @return
	 */
	public static Map<String, String> buildAlipayParams(AlipayAuthoriResponse.AlipayAuthor author){
		// Every field is copied as returned by the getter; author must not be null.
		Map<String, String> authInfoMap = new HashMap<>();
		//商户的app_id
		authInfoMap.put("app_id", author.getApp_id());
		//授权商户的PID
		authInfoMap.put("pid", author.getPid());
		//接口名称
		authInfoMap.put("apiname", author.getApiname());
		//商户类型标识
		authInfoMap.put("method", author.getMethod());
		//商户标识
		authInfoMap.put("app_name", author.getApp_name());
		//业务类型
		authInfoMap.put("biz_type", author.getBiz_type());
		//产品码
		authInfoMap.put("product_id", author.getProduct_id());
		//授权信息
		authInfoMap.put("scope", author.getScope());
		//商户唯一标识
		authInfoMap.put("target_id", author.getTarget_id());
		//授权类型
		authInfoMap.put("auth_type", author.getAuth_type());
		//签名类型
		authInfoMap.put("sign_type", author.getSign_type());
		//签名
		authInfoMap.put("sign", author.getSign());
		return authInfoMap;
	}

	/**
	 * url 中 get 请求方法提交的参数字符串
	 * @param authInfoMap
	 * @return
	 */
	public static String buildQueryString(Map<String, String> authInfoMap){
		// Keys come in the map's iteration order, which for a HashMap is not insertion order, and
		// values are joined without URL encoding.
		List<String> keys = new ArrayList<String>(authInfoMap.keySet());
		StringBuilder authInfo = new StringBuilder();
		for (int i = 0; i < keys.size() - 1; i++) {
			String key = keys.get(i);
			authInfo.append(joinKeyValue(key, authInfoMap.get(key))).append("&");
		}
		// The map must hold at least one entry, since the last key is read at index size - 1.
		String lastKey = keys.get(keys.size() - 1);
		authInfo.append(joinKeyValue(lastKey, authInfoMap.get(lastKey)));
		return authInfo.toString();
	}
	
	private static String joinKeyValue(String key, String value) {
		return key + "=" + value;
	}

	public static String urlEncode(String input) {
		// Uri.encode leaves characters such as * ! ( ) and ' unescaped; encodeSpecialChars
		// percent-encodes them afterwards.
		return encodeSpecialChars(Uri.encode(input));
	}

	private static String encodeSpecialChars(String input) {
		return input.replace("+", "%20").replace("*", "%2A").replace("%7E", "~").replace("!", "%21").replace("(", "%28")
				.replace(")", "%29").replace("'", "%27").replace("[", "%5B").replace("]", "%5D");
	}
	
	/**
	 * 根据性别设置标签背景
	 * @param badge
	 * @param gender
	 * @param age
	 */
	public static void setSexBadge(TextView badge, int gender, int age){
		// Gender 2 picks the girl drawable; any other value, including unknown, gets the boy
		// drawable.
		if(gender == 2){
			badge.setBackgroundResource(R.drawable.user_sex_girl);
		}else{
			badge.setBackgroundResource(R.drawable.user_sex_boy);
		}
		badge.setText(age+"");
	}
	
	public static void setLevelBadgeByGender(TextView badge, int gender, int wealthLevel, int charmLevel) {
		// Gender 2 takes charmLevel; every other value takes wealthLevel.
		if (gender == 2) {
			setLevelBadge(badge, gender, charmLevel);
		} else {
			setLevelBadge(badge, gender, wealthLevel);
		}
	}
	
	/**
	 * Level 23 gives step 4 and user_level_boy_4; anything at or below zero falls to the first
	 * drawable.
	 */
	public static void setLevelBadge(TextView badge, int gender, int level){
		int step = 0;
		// Gender 2 hides the badge and returns before any text is set. Otherwise step is level / 5:
		// level 23 gives 4, and 45 or more uses the last drawable.
		if(gender == 2){
			step = level / 10;
			badge.setVisibility(View.GONE);
			return;
		}else{
			step = level / 5;
			int backgroundResId = R.drawable.user_level_boy_0;
			if(step <= 0){
				backgroundResId = R.drawable.user_level_boy_0;
			}else if(step <=1){
				backgroundResId = R.drawable.user_level_boy_1;
			}else if(step <=2){
				backgroundResId = R.drawable.user_level_boy_2;
			}else if(step <=3){
				backgroundResId = R.drawable.user_level_boy_3;
			}else if(step <=4){
				backgroundResId = R.drawable.user_level_boy_4;
			}else if(step <=5){
				backgroundResId = R.drawable.user_level_boy_5;
			}else if(step <=6){
				backgroundResId = R.drawable.user_level_boy_6;
			}else if(step <=7){
				backgroundResId = R.drawable.user_level_boy_7;
			}else if(step <=8){
				backgroundResId = R.drawable.user_level_boy_8;
			}else{
				backgroundResId = R.drawable.user_level_boy_9;
			}
			badge.setVisibility(View.VISIBLE);
			badge.setBackgroundResource(backgroundResId);
		}
		badge.setText(level+"");
	}
	
	/**
	 * 获取视频的一帧图片
	 * @param videoPath
	 * @return
	 */
	public static Bitmap getVideoFrame(String videoPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		// setDataSource throws IllegalArgumentException for a path it cannot open.
		retriever.setDataSource(videoPath);
		// With no time argument, the retriever picks the frame itself; a null return means no
		// frame could be decoded.
		return retriever.getFrameAtTime();
	}
	
	/*
	 * 设置Activity窗口的屏幕亮度
	 * @param activity
	 * @param brightness
	 */
	public static void setScreenBrightness(Activity activity, float brightness)
	{
		Window window = activity.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Window brightness runs from 0 to 1, and a negative value hands control back to the
		// system setting; it affects only this activity's window.
		layoutParams.screenBrightness = brightness;
		window.setAttributes(layoutParams);
	}
	
	
}
