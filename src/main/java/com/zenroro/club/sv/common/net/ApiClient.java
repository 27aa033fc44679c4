/*
 * Sends app API requests through one shared async HTTP client, adding device and app fields, a
 * _buvid value and an MD5 sign to each request that goes out. Each post or get first checks
 * connectivity. prepareParams then either fills in the fields or, when a _buvid is required but
 * none is in memory or in the buvid_file store, queues the request and starts a single
 * /trace/getbuvid call. When that call returns, the queued requests are re-posted, with needBuvid
 * true on success and false on failure. setContext must be called before any request, because
 * network checks, storage and channel lookup all use the static context.
 */
package com.zenroro.club.sv.common.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.bean.GetBuvidResponse;
import com.zenroro.club.sv.common.net.bean.NetRequestCache;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.utils.AppUtils;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class ApiClient {

    /**
     * Used by checkNetwork, the buvid_file store and channelId; it is null until setContext is
     * called.
     */
    private static Context context;
    /**
     * Cached _buvid; empty means it has not yet been loaded from the store or fetched from the
     * server.
     */
    private static String buvid = "";

    /**
     * Requests held back while the _buvid is fetched; the list is created lazily and set to null
     * after each flush.
     */
    private static List<NetRequestCache> pendingRequests;
    /**
     * Guard so that only one /trace/getbuvid call runs at a time; it is cleared in both callbacks
     * of that call.
     */
    private static boolean fetchingBuvid;

    public static void setContext(Context context) {
        ApiClient.context = context;
    }


    /**
     * Built once when the class loads; if createSchemeRegistry hits an exception, the registry
     * passed here is null.
     */
    public static AsyncHttpClient client = new AsyncHttpClient(createSchemeRegistry());


    /**
     * Maps http to plain sockets on port 80 and https to the default SSL socket factory on port
     * 443; any exception yields null.
     */
    private static SchemeRegistry createSchemeRegistry() {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            return registry;
        } catch (Exception e) {
            return null;
        }
    }

    public static void post(String absUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        postWithDialog(null, absUrl, params, responseHandler);
    }

    public static void post(String absUrl, RequestParams params, AsyncHttpResponseHandler responseHandler, boolean needBuvid) {
        postWithDialog(null, absUrl, params, responseHandler, needBuvid);
    }

    /**
     * needBuvid defaults to true.
     */
    public static void postWithDialog(LoadingDialog dialog, String absUrl,
                                      RequestParams params, AsyncHttpResponseHandler responseHandler) {
        postWithDialog(dialog, absUrl, params, responseHandler, true);
    }

    /**
     * checkNetwork has already failed the handler and dismissed the dialog when it returns false.
     * The dialog is shown before prepareParams, and when the request is queued for the _buvid, the
     * dialog is not carried into the queue.
     */
    public static void postWithDialog(LoadingDialog dialog, String absUrl,
                                      RequestParams params, AsyncHttpResponseHandler responseHandler,
                                      boolean needBuvid) {
        if (!checkNetwork(dialog, responseHandler)) return;

        if (dialog != null) {
            dialog.showLoading();
        }

        // A null return means the request was queued and will be re-posted once the _buvid call
        // finishes, so nothing is sent now.
        params = prepareParams(absUrl, params, responseHandler, needBuvid);
        if (params == null) return;

        // Signing comes last, so the sign covers every field added above plus the timestamp.
        client.post(absUrl, signParams(params), responseHandler);
    }

    /**
     * Always requires the _buvid; a GET queued here is later re-sent as a POST by
     * flushPendingRequests.
     */
    public static void get(String absUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (!checkNetwork(null, responseHandler)) return;

        params = prepareParams(absUrl, params, responseHandler, true);
        if (params == null) return;

        client.get(absUrl, signParams(params), responseHandler);
    }

    /**
     * Adds the shared device and app fields to params in place and returns it, or returns null
     * after queuing the request. The /trace/getbuvid request itself skips the _buvid check, which
     * keeps fetchBuvid from queuing its own call behind itself.
     */
    private static RequestParams prepareParams(String absUrl,
                                               RequestParams params, AsyncHttpResponseHandler responseHandler, boolean needBuvid) {
        String url = ServerConfig.getApiUrl("/trace/getbuvid");
        if (!absUrl.equals(url)) {    // /trace/getbuvid 请求本身不附带 _buvid
            // With needBuvid false the request goes out without a _buvid field; queued requests
            // are resent this way after a failed fetch.
            if (needBuvid && !hasBuvid()) {
                // Started before queuing; fetchBuvid returns at once if a fetch is already
                // running, so several queued requests share one call.
                fetchBuvid();

                NetRequestCache cache = new NetRequestCache();
                cache.setUrl(absUrl);
                cache.setParams(params);
                cache.setResponseHandler(responseHandler);

                if (pendingRequests == null) {
                    pendingRequests = new ArrayList<>();
                }
                pendingRequests.add(cache);
                return null;
            }
            params.put("_buvid", buvid);
        }
        params.put("deviceSystemName", "android");
        params.put("_app", AppUtils.getPackageSegment());
        params.put("version_code", LoginManager.getInstance().getAppVersionCode() + "");
        params.put("mm", LoginManager.getInstance().getManufacturer() + " "
                + LoginManager.getInstance().getDeviceModel() + " " + LoginManager.getInstance().getDeviceName());

        String uuid = LoginManager.getInstance().getUuid();
        String deviceCode = LoginManager.getInstance().getDeviceCode();
        // imei and macaddress are sent only when both values are non-empty.
        if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(deviceCode)) {
            params.put("imei", uuid);
            params.put("macaddress", deviceCode);
        }
        params.put("oaid",LoginManager.getInstance().fetchOaid(context));
        // Applies a 5000 ms timeout to the shared client, which affects every later request.
        client.setTimeout(5000);

        Log.d("http请求参数", "\nrequest url:" + absUrl);

        return params;
    }

    /**
     * A network type of -1 is treated as offline: it shows a toast, calls the handler's
     * onFailure(Throwable) and dismisses the dialog. Because the handler is cast to
     * JsonResponseHandler, any non-null handler passed to these methods must be one.
     */
    private static boolean checkNetwork(LoadingDialog dialog, AsyncHttpResponseHandler responseHandler) {
        if (NetworkUtils.getNetworkType(context) == -1) {
            CommonUtils.showToast(context, "没有网络连接,请检查你的网络环境");
            if (responseHandler != null) {
                ((JsonResponseHandler) responseHandler).onFailure(new Throwable(
                        "没有网络连接,请检查你的网络环境"));
            }

            if (dialog != null) {
                dialog.dismiss();
            }
            return false;
        }
        return true;
    }

    /**
     * Lets callers start a background fetch early when no _buvid is cached or stored.
     */
    public static void ensureBuvid() {
        if (!hasBuvid()) {
            fetchBuvid();
        }
    }

    /**
     * Reads storage only while the cached field is empty; once the field is set, it returns true
     * without touching storage.
     */
    private static boolean hasBuvid() {
        if (TextUtils.isEmpty(buvid)) {
            buvid = loadBuvid();
            if (TextUtils.isEmpty(buvid)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the stored value, and an empty result also starts a fetch. A stored value that does
     * not start with the current channel id gets its prefix replaced by the channel id, joined to
     * the second underscore-separated segment. For example, 12_abc with channel 34 becomes 34_abc.
     * The rewritten value is returned but not saved back.
     */
    private static String loadBuvid() {
        SharedPrefs prefs = SharedPrefs.of(context, "buvid_file");
        String buvid = (String) prefs.get("buvid_content", "");
        if (TextUtils.isEmpty(buvid)) {
            fetchBuvid();
        } else {
            try {
                if (!buvid.startsWith(String.valueOf(channelId()))) {    //非当前渠道
                    String[] array = buvid.split("_");
                    buvid = channelId() + "_" + array[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return buvid;
    }

    /**
     * Synchronized together with the fetchingBuvid flag, so concurrent callers start at most one
     * request. The call goes through ApiClient.post with needBuvid true, and prepareParams lets it
     * through because the URL is /trace/getbuvid.
     */
    private synchronized static void fetchBuvid() {
        if (fetchingBuvid) {
            return;
        }
        fetchingBuvid = true;

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("channel", channelId() + "");
        String url = ServerConfig.getApiUrl("/trace/getbuvid");
        ApiClient.post(url, new RequestParams(dataMap), new JsonResponseHandler(
                GetBuvidResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                fetchingBuvid = false;
                GetBuvidResponse resp = (GetBuvidResponse) response;
                // Only a result of 1 with data counts as success; the new value is cached in
                // memory and in the buvid_file store before the queued requests are released.
                if (response.getResult() == 1 && resp.getData() != null) {
                    AppLogger.getInstance().debug("data: " + resp.getData());
                    AppLogger.getInstance().debug("buvid: " + resp.getData().getBuvid());
                    SharedPrefs prefs = SharedPrefs.of(context, "buvid_file");
                    prefs.put("buvid_content", resp.getData().getBuvid());
                    buvid = resp.getData().getBuvid();
                    flushPendingRequests(true);
                } else {
                    // On a failed result the queued requests still go out, without a _buvid.
                    flushPendingRequests(false);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                fetchingBuvid = false;
                flushPendingRequests(false);
            }
        });
    }

    /**
     * Re-posts every queued request with needBuvid set to success and no dialog, then drops the
     * list. On success the _buvid is already cached, so hasBuvid passes and no request is queued
     * again.
     */
    private static void flushPendingRequests(boolean success) {
        if (pendingRequests != null) {
            for (NetRequestCache cache : pendingRequests) {
                ApiClient.post(cache.getUrl(), cache.getParams(), cache.getResponseHandler(), success);
            }
            pendingRequests.clear();
        }
        pendingRequests = null;
    }

    /**
     * Reads the TD_CHANNEL_ID meta-data of the application and parses it as an int; a missing
     * entry or a non-numeric value is logged and yields 0.
     */
    private static int channelId() {
        int channelId = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String channel = metaData.getString("TD_CHANNEL_ID");
            channelId = Integer.parseInt(channel);
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
        return channelId;
    }


    /**
     * Adds _timestamp, then rebuilds a key-value map from params.toString() to compute the sign,
     * which is put back as the sign field on the same params instance.
     */
    private static RequestParams signParams(RequestParams params) {
        params.put("_timestamp", System.currentTimeMillis());

        String queryString = params.toString();
        String[] items;
        String lastKey = null;
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(queryString)) {
            items = queryString.split("&");
            if (items.length > 0) {
                for (String item : items) {
                    // Splits at the first '=' only, so values that contain '=' stay whole. A piece
                    // with no '=' is treated as the rest of the previous value that held an '&'
                    // and is joined back to it; for example, a=1&b=x&y gives b -> x&y.
                    String[] kv = item.split("=", 2);
                    if (kv.length > 1) {
                        lastKey = kv[0];
                        map.put(kv[0], kv[1]);
                    } else if (kv.length >= 0) {
                        String last = map.get(lastKey);
                        if (lastKey != null && last != null) {
                            map.put(lastKey, last + "&" + kv[0]);
                        }
                    }
                }
            }
        }

        String queryToSign = buildSignSource(map);

        // The fixed suffix is appended after the sorted query, before URL-encoding and MD5.
        queryToSign += "SIGN_SECRET_PLACEHOLDER";

        String sign = CommonUtils.md5(CommonUtils.urlEncode(queryToSign));
        params.put("sign", sign);

        return params;
    }

    /**
     * Sorts keys in natural String order through a TreeMap, so the sign does not depend on HashMap
     * iteration order, then joins them with CommonUtils.buildQueryString.
     */
    private static String buildSignSource(Map<String, String> map) {
        Map<String, String> data = new TreeMap<>(String::compareTo);
        data.putAll(map);
        return CommonUtils.buildQueryString(data);
    }
}
