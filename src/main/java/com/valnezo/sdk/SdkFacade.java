package com.valnezo.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valnezo.sdk.callback.GifCallback;
import com.valnezo.sdk.callback.SendImageCallback;
import com.valnezo.sdk.gender.Gender;
import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.sdk.load.style.Palette;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.sdk.widget.KeyboardAwareEditText;

import org.json.JSONObject;

/**
 * 使用界面相关的接口。
 */
public class SdkFacade {

  /**
   * 初始化动图 sdk
   *
   * @param context   以 application 级别的 context 传入即可
   * @param appId     动图提供给开发者的 appid
   * @param appSecret 动图提供给开发者的 appsecret
   */
  public static void init(Context context, String appId, String appSecret) {
    // Every method here forwards to SdkApi with its arguments unchanged and adds no checks of its
    // own.
    SdkApi.init(context, appId, appSecret);
  }

  /**
   * 设置开发者传入的相关配置项
   *
   * @param configProvider 开发者的配置信息
   */
  public static void setConfigProvider(Palette configProvider) {
    // configProvider is handed to SdkApi.setConfigProvider.
    SdkApi.setConfigProvider(configProvider);
  }

  /**
   * 向动图 sdk 设置开发者的用户数据
   *
   * @param userId         用户ID
   * @param userName       用户姓名
   * @param gender         性别
   * @param deviceIdType   设备号类型
   * @param deviceId       设备号
   * @param datasourceId   数据源ID
   */
  public static void setUser(String userId, String userName, Gender gender, String deviceIdType, String deviceId, String datasourceId, JSONObject extraJson) {
    // extraJson is passed on unchanged. The remaining arguments go to SdkApi.setUser in the
    // same order.
    SdkApi.setUser(userId, userName, gender, deviceIdType, deviceId, datasourceId, extraJson);
  }

  public static void reset() {
    // Forwards to SdkApi.noop.
    SdkApi.noop();
  }

  /**
   * 绑定 activity
   *
   * @param activity 当前页面的 activity
   */
  public static void bindActivity(Activity activity) {
    SdkApi.bindActivity(activity);
  }

  /**
   * 将 view 与监听键盘弹出/收起事件的 editText 绑定
   *
   * @param view 待绑定的 view
   * @param et   绑定到 view 的 editText
   */
  public static void bindView(View view, KeyboardAwareEditText et) {
    // Binding is delegated. This class keeps no reference to view or et.
    SdkApi.attachView(view, et);
  }

  /**
   * 图片加载
   *
   * @param imageUrl 图片 url
   * @param gifId    gif 的 id
   * @param imageView     需要加载为动图的 imageview
   * @param width    imageview 宽度
   * @param height   imageview 高度
   * @param callback 监听图片加载成功或失败
   */
  public static void loadImage(String imageUrl, String gifId, DTImageView imageView,
                               int width, int height, LoadCallback callback) {
    // width and height are forwarded as given.
    SdkApi.loadImage(imageUrl, gifId, imageView, width, height, callback);
  }

  /**
   * 设置回调接口
   * @param listener 回调接口
   */
  public static void setSessionListener(GifCallback listener) {
    SdkApi.setListener(listener);
  }

  /**
   * 设置发送动图的监听
   * @param listener 用户选中动图后收到该动图
   */
  public static void setImageSendListener(SendImageCallback listener) {
    SdkApi.setListener(listener == null ? null : listener::onSendImage);
  }
}
