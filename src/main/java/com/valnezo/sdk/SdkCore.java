/*
 * Static entry points of the SDK, all acting on the INSTANCE singleton. Ad requests and reports
 * are posted to the main-thread handler, while tracking and location tasks go as messages to
 * apiClient. GIF page loads run directly on this class's handler or first pass a whitelist check.
 * setUser replaces the AdManager at once but applies the profile, resets the data store and syncs
 * the whitelist later on that handler. handleMessage runs only for messages sent, not posted, to
 * handler; it creates the ApiSession before running the Runnable in msg.obj.
 */
package com.valnezo.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnezo.ads.AdCallback;
import com.valnezo.ads.AdManager;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.AppConfig;
import com.valnezo.core.ApiSession;
import com.valnezo.core.LocationCallback;
import com.valnezo.core.UserProfile;
import com.valnezo.core.gif.GifItem;
import com.valnezo.net.ApiClient;
import com.valnezo.net.HotKeywordManager;
import com.valnezo.net.ImageCallback;
import com.valnezo.net.GifResultCallback;
import com.valnezo.net.WhitelistCheckCallback;
import com.valnezo.net.WhitelistManager;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.core.thread.MainThread;
import com.valnezo.sdk.callback.GifCallback;
import com.valnezo.sdk.callback.GifListener;
import com.valnezo.sdk.gender.Gender;
import com.valnezo.sdk.image.ActivityRegistry;
import com.valnezo.sdk.image.Page;
import com.valnezo.sdk.image.page.PageAd;
import com.valnezo.sdk.load.style.DarkPalette;
import com.valnezo.sdk.load.style.DefaultTheme;
import com.valnezo.sdk.load.style.Palette;
import com.valnezo.sdk.load.style.Theme;
import com.valnezo.sdk.message.GifMessages;
import com.valnezo.sdk.model.GifPageRequest;
import com.valnezo.sdk.resource.DataStore;
import com.valnezo.sdk.loader.GifLoader;
import com.valnezo.sdk.loader.GifResources;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkCore implements Handler.Callback {

  /**
   * The static methods reach all of their state through this instance.
   */
  public static final SdkCore INSTANCE = new SdkCore();

  private final ActivityRegistry pageRegistry = new ActivityRegistry();
  private UserProfile currentUser;
  private ApiSession sessionManager;
  private GifCallback gifCallback;

  /**
   * These are static and separate from INSTANCE. enqueueRequest copies appId into the
   * WhitelistManager, and applyUser passes it to WhitelistManager.sync.
   */
  public static String appSecret;
  public static String appId;

  Context context;
  AppConfig config;
  /**
   * These defaults stay until something replaces them, and getPalette and getTheme return them.
   */
  Palette palette = new DarkPalette();
  Theme theme = new DefaultTheme();
  ApiClient apiClient;
  Handler handler;
  AdManager adManager;

  private boolean initialized = false;
  /**
   * Set only by initSdk, after the native library, resources, session and loader setup and the
   * DataStore have all completed.
   */
  boolean loaded = false;
  private WhitelistManager whitelistManager;
  private DataStore dataStore;

  public SdkCore() {
    // The handler uses the main thread's looper, so its work runs on the main thread. Sent
    // messages reach handleMessage because this object is the Callback, but posted Runnables
    // bypass it.
    handler = new Handler(MainThread.handler.getLooper(), this);
  }

  public static void dispatchAdRequest(ImageOptions.ImageSpec request, AdCallback listener) {
    // Posting defers requestSlot to the main thread, so this returns before the request starts.
    MainThread.handler.post(new AdRequestTask(request, listener));
  }

  public static void postAdShownReport(ImageOptions.ImageSpec request, MessageItem item, AdResult adData) {
    // Posts an exposure report through adManager.reportShown.
    MainThread.handler.post(() -> reportAdShown(request, item, adData));
  }

  private static void reportAdShown(ImageOptions.ImageSpec request, MessageItem item, AdResult adData) {
    INSTANCE.adManager.reportShown(request, item, adData);
  }

  public static void postAdClickReport(ImageOptions.ImageSpec request, MessageItem item, AdResult adData) {
    // Same deferral as postAdShownReport, but for clicks through adManager.reportClicked.
    MainThread.handler.post(() -> reportAdClicked(request, item, adData));
  }

  private static void reportAdClicked(ImageOptions.ImageSpec request, MessageItem item, AdResult adData) {
    INSTANCE.adManager.reportClicked(request, item, adData);
  }

  public static void trackEvent(String event, String category, Map<String, Object> params) {
    // apiClient must already be set, because these static entry points do not create it.
    INSTANCE.apiClient.trackEvent(event, category, params);
  }

  public static void trackCount(String event, Map<String, Object> params) {
    // Shorthand that fixes the category to "count", as sendGif uses it.
    trackEvent(event, "count", params);
  }

  public static void reportLocation(double x, double y, LocationCallback callback) {
    // lon comes from x and lat from y. The task later adds openid, so the initial capacity of 4
    // matches the four entries the map finally holds.
    HashMap map = new HashMap(4);
    map.put("lon", x);
    map.put("lat", y);
    map.put("timestamp", System.currentTimeMillis());
    // The message targets apiClient, not SdkCore.handler, so handleMessage and ensureSession below
    // are not involved.
    INSTANCE.apiClient.obtainMessage(0, new OpenIdLocationTask(callback, map)).sendToTarget();
  }

  public static void trackAction(String promotionId, String action, String scene, String keyword, String adSessionId) {
    // time_stamp is a decimal string of milliseconds, unlike the numeric timestamp in
    // reportLocation. keyword and ad_session_id are added only when non-null.
    HashMap map = new HashMap(6);
    map.put("promotion_id", promotionId);
    map.put("time_stamp", String.valueOf(System.currentTimeMillis()));
    map.put("action", action);
    map.put("scene", scene);
    if (keyword != null) {
      map.put("keyword", keyword);
    }
    if (adSessionId != null) {
      map.put("ad_session_id", adSessionId);
    }

    // The task goes through apiClient, which calls execute with an Identity.
    INSTANCE.apiClient.obtainMessage(0, new AdLogTask(null, map)).sendToTarget();
  }

  public static void sendPending(GifPageRequest requestParams, boolean association, int size, boolean noWhitelist, GifResultCallback currentListener) {
    // SendTask's constructor takes size before association, the reverse of this method's parameter
    // order.
    SendTask pending = new SendTask(requestParams, size, association, currentListener);
    // Trending requests, or callers opting out with noWhitelist, run directly on handler. Others
    // first pass the whitelist check on keyword. If that check fails, the listener gets an empty
    // result.
    if (requestParams.trending || noWhitelist) {
      INSTANCE.handler.post(pending);
    } else {
      INSTANCE.enqueueRequest(requestParams.keyword, new ResultCallback(pending, currentListener));
    }
  }

  public static void fetchGifList(GifListener callback) {
    // A new HotKeywordManager is built for each call. The list comes back through GifListCallback,
    // which moves it to the UI thread.
    new HotKeywordManager(INSTANCE.apiClient)
        .fetchHotKeywords(new GifListCallback(callback));
  }

  public static void searchGifs(String keyword, ImageCallback imageCallback) {
    // Mode 0 with WrappingCallback. loadGifs below differs only in using mode 1 and
    // DelegatingCallback.
    PromotionManager.fetchPromotionCode(INSTANCE.apiClient, 0, keyword, new WrappingCallback(imageCallback));
  }

  public static void loadGifs(String keyword, ImageCallback imageCallback) {
    PromotionManager.fetchPromotionCode(INSTANCE.apiClient, 1, keyword, new DelegatingCallback(imageCallback));
  }

  public static String getSessionId() {
    // Returns null until applyUser has run on the handler, even when setUser was already called.
    SdkCore sdkCore = INSTANCE;
    if (sdkCore.currentUser != null) {
      return sdkCore.currentUser.getSessionId();
    } else {
      return null;
    }
  }

  static void noop() {
    // 空方法
  }


  static void setGifCallback(GifCallback callback) {
    // sendGif reads this callback, and a null value skips the selection notice.
    INSTANCE.gifCallback = callback;
  }

  public static void sendGif(boolean trending, String keyword, int page, int pageSize, GifItem gif) {
    // The selection callback fires before the event is tracked. The keyword is recorded as
    // "trending" when trending is set, otherwise as keyword or "".
    GifCallback callback = INSTANCE.gifCallback;
    if (callback != null) {
      callback.onGifSelected(GifMessages.create(gif.getSessionId(), gif));
    }
    HashMap params = new HashMap(3);
    params.put("session_id", gif.getSessionId());
    params.put("keyword", trending ? "trending" : keyword != null ? keyword : "");
    params.put("gif_id", gif.getId());
    trackCount("sendGIF", params);
  }

  void setUser(String id, String name, Gender gender, String deviceIdType, String deviceId, String datasourceId, JSONObject extraJson) {
    // Gender is converted to its API form before the profile is built. The gender event field is
    // included only when that converted value is non-null.
    final UserProfile user = new UserProfile(id, name, Gender.toApiGender(gender), deviceIdType, deviceId, datasourceId, extraJson);
    HashMap eventParams = new HashMap(3);
    eventParams.put("user_id", id);
    eventParams.put("user_name", name);
    if (user.getGender() != null) {
      eventParams.put("gender", user.getGender().getValue());
    }

    // 广告 sdk
    adManager = new AdManager(apiClient);
    // A new AdManager replaces any earlier one on the calling thread. Ad calls made before
    // applyUser runs therefore already use the new user id.
    adManager.setUserKey(id);

    // The profile, reset, tracking event and whitelist sync are deferred to the main-thread
    // handler, in that order.
    handler.post(() -> applyUser(user, eventParams));
  }

  private void applyUser(UserProfile user, HashMap eventParams) {
    // currentUser changes only here. ensureSession copies it only when it first creates the
    // session, so later users do not reach an existing ApiSession.
    currentUser = user;
    // The API client asks /user/auth for this user's openid with the next request.
    apiClient.setUserProfile(user);
    // dataStore is created in initSdk, so initSdk must have run before this posted task executes.
    dataStore.reset();
    apiClient.trackEvent("developerSetUser", "count", (Map) eventParams);
    // Uses the static appId as it is at this moment.
    WhitelistManager.sync(apiClient, appId);
  }

  public static boolean isInitialized() {
    return INSTANCE.initialized;
  }

  public static Palette getPalette() {
    return INSTANCE.palette;
  }

  public static Theme getTheme() {
    return INSTANCE.theme;
  }

  public static void registerPage(Page page) {
    INSTANCE.pageRegistry.register(page);
  }

  public static void unregisterPage(Page page) {
    INSTANCE.pageRegistry.unregister(page);
  }

  public static Page getPage(Activity owner) {
    return INSTANCE.pageRegistry.getState(owner);
  }

  public static ApiClient getRequestQueue() {
    return INSTANCE.apiClient;
  }

  private void enqueueRequest(String secret, WhitelistCheckCallback callback) {
    // Created once, lazily, using the appId value at that moment. Later appId changes do not reach
    // it.
    if (whitelistManager == null) {
      whitelistManager = new WhitelistManager(SdkCore.appId);
    }
    whitelistManager.checkWord(secret, callback);
  }

  public static void showAd(Activity activity, ImageOptions.ImageSpec request, MessageItem item, AdResult adData) {
    String url = adData.redirectUrl;
    // Only an ad with a redirectUrl opens a PageAd and counts as clicked. The click report is
    // posted, so it runs after this returns.
    if (url != null) {
      registerPage((new PageAd(activity, "", "", url)));
      postAdClickReport(request, item, adData);
    }
  }

  void initSdk() {
    // The named native library is loaded before the resource, session and loader setup, which all
    // take the same context. context must therefore be assigned before initSdk is called.
    com.valnezo.sdk.codec.tripledes.NativeCodec.loadLibrary("ValnezoSDKCodec");
    GifResources.init(context);
    ApiSession.init(context);
    GifLoader.init(context);

    dataStore = new DataStore(context);
    // If any step above throws, loaded stays false and dataStore may remain null.
    loaded = true;
  }

  private void ensureSession() {
    // Created lazily on the first handled message, from the config, apiClient and current user as
    // they are at that moment.
    if (sessionManager == null) {
      sessionManager = new ApiSession(config, apiClient);
      sessionManager.setUserProfile(currentUser);
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    // Session setup comes before the task, so each Runnable delivered here runs with
    // sessionManager present. msg.obj must be a Runnable, otherwise the cast throws.
    ensureSession();
    ((Runnable) msg.obj).run();
    // Returning true tells the Handler the message was fully handled.
    return true;
  }
}
