package com.valnezo.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valnezo.ads.AdManager;
import com.valnezo.core.AppConfig;
import com.valnezo.net.ApiClient;
import com.valnezo.sdk.gender.Gender;
import com.valnezo.sdk.image.GifViewLoader;
import com.valnezo.sdk.image.Page;
import com.valnezo.sdk.image.page.ActivityPage;
import com.valnezo.sdk.image.page.KeyboardWatcher;
import com.valnezo.sdk.callback.GifCallback;
import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.sdk.load.style.DarkPalette;
import com.valnezo.sdk.load.style.Palette;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.sdk.widget.KeyboardAwareEditText;

import org.json.JSONObject;

/**
 * 统一 sdk API 接口.
 */
abstract class SdkApi {
    /**
     * 初始化 SDK sdk.
     * @param appId 开发者信息
     */
    static void init(Context context, String appId, String appSecret) {

        // Only the application context is kept, so the singleton does not hold on to the Activity
        // passed in.
        SdkCore.INSTANCE.context = context.getApplicationContext();
        SdkCore.appId = appId;
        SdkCore.appSecret = appSecret;
        SdkCore.INSTANCE.config = new AppConfig(appId, appSecret);
        // The client is built from the config just created, so every init call replaces both.
        SdkCore.INSTANCE.apiClient = new ApiClient(SdkCore.INSTANCE.config);
        // initSdk is skipped once loaded is set, but the config and client above are still
        // replaced on every call.
        if (!SdkCore.INSTANCE.loaded) {
            SdkCore.INSTANCE.initSdk();
        }
        // The config fetch is posted to MainThread.handler, so this returns before any promotion
        // config is loaded.
        PromotionManager.initPromotion(context, appId, appSecret);

        // 收集并缓存设备信息
        AdManager.collectDeviceInfo(SdkCore.INSTANCE.context);
    }

    /**
     * 设置界面样式，为 null 时使用默认的深色样式.
     * @param provider 界面样式的提供者
     */
    static void setConfigProvider(Palette provider) {
        // A null provider falls back to DarkPalette, so this method never leaves palette null.
        if (provider != null) {
            SdkCore.INSTANCE.palette = provider;
        } else {
            SdkCore.INSTANCE.palette = new DarkPalette();
        }
    }

    /**
     * 设置用户信息.
     */
    static void setUser(String userId, String userName, Gender gender, String phone, String email, String city, JSONObject customData) {
        SdkCore.INSTANCE.setUser(userId, userName, gender, phone, email, city, customData);
    }

    static void noop() {
        SdkCore.noop();
    }

    /**
     * 绑定 app 中的 activity 对象.
     * @param activity 绑定的 activity 对象
     */
    static void bindActivity(Activity activity) {
        SdkCore.registerPage(new ActivityPage(activity));
    }

    /**
     * 把 view 挂到所在 activity 的 KeyboardWatcher 上; 该 activity 已登记其他类型的页面时不做处理.
     * @param view 指定的显示区域
     * @param observer 挂载的 EditText
     */
    static void attachView(View view, KeyboardAwareEditText observer) {
        // The view's context must itself be an Activity; any other context throws
        // ClassCastException here.
        Activity activity = (Activity) view.getContext();
        Page page = SdkCore.getPage(activity);
        KeyboardWatcher obj;
        // If the activity already has a page of another type, the view is not attached. The first
        // call for an activity registers a KeyboardWatcher that later calls reuse.
        if (page != null) {
            if (page instanceof KeyboardWatcher) {
                obj = (KeyboardWatcher) page;
            } else {
                obj = null;
            }
        } else {
            obj = new KeyboardWatcher(activity);
            SdkCore.registerPage(obj);
        }
        if (obj != null) {
            obj.attachView(view, observer);
        }
    }

    /**
     * 加载图片到 DTImageView.
     * @param url        图片的url
     * @param dstImageView   需要显示的 imageView
     * @param loadCallback 图片加载的回调
     */
    static void loadImage(String url, String imageId, DTImageView dstImageView, int requestWidth, int requestHeight, LoadCallback loadCallback) {
        GifViewLoader.load(url, imageId, dstImageView, requestWidth, requestHeight, loadCallback);
    }

    /**
     * 设置 GIF 事件的监听者.
     * @param listener 事件的监听者
     */
    static void setListener(GifCallback listener) {
        SdkCore.setGifCallback(listener);
    }
}
