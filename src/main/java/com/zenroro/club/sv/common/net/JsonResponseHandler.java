/*
 * Turns async HTTP JSON responses into HttpBaseResponse objects and hands them to two overridable
 * callbacks, onSuccess(HttpBaseResponse) and onFailure(Throwable). A JSON object body is unwrapped
 * from its ResponseInfo field when present and parsed with Gson into the class given to the
 * constructor, or into HttpBaseResponse by default. Along the way it pairs the server Date header
 * with the elapsed-realtime clock in AppIdConfig and logs the user out on result -100. Library
 * failure callbacks, parse errors and errors thrown from onSuccess all reach onFailure(Throwable),
 * while String and array successes are only logged.
 */
package com.zenroro.club.sv.common.net;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.LoveClubApplication;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.login.auth.AppIdConfig;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.shenyu.club.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonResponseHandler extends JsonHttpResponseHandler {
    /**
     * Target type for Gson; it must be HttpBaseResponse or a subclass, since the parsed object is
     * cast to that type.
     */
    private Class cls = null;
    private static Gson gson = new Gson();

    public JsonResponseHandler() {
    }

    public JsonResponseHandler(Class cls) {
        this.cls = cls;
    }

    /**
     * Non-object bodies are logged and never reach onSuccess(HttpBaseResponse).
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        AppLogger.getInstance().error(responseString);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        AppLogger.getInstance().error(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject j) {
        final String responseBody = j.toString().trim();

        getSystemTime(headers);
        AppLogger.getInstance().info("http:" + statusCode + ",responseBody:", responseBody);
        try {
            Object parsed = null;
            // If neither prefix matches, parsed stays null and the JSONObject itself is cast
            // below, which throws and ends in onFailure.
            if (responseBody.startsWith("{") || responseBody.startsWith("[")) {
                String filterBody = removeTag(responseBody);
                if (cls != null) {
                    parsed = gson.fromJson(filterBody, cls);
                } else {
                    parsed = gson.fromJson(filterBody, HttpBaseResponse.class);
                }
            }
            HttpBaseResponse resp = (HttpBaseResponse) (parsed == null ? j : parsed);
            // A result of -100 logs the user out, yet onSuccess still runs with the response.
            if (resp.getResult() == -100) {
                outLogin();
            }
            onSuccess(resp);
        } catch (Exception e) {
            AppLogger.getInstance().error("http: " + headers.toString() + "\n" + e);
            try {
                onFailure(new Throwable(e));
            } catch (Exception e1) {
                AppLogger.getInstance().logError(e1);
            }
        }
    }

    /**
     * Returns at once when no user is logged in, so repeated -100 responses do not reopen the
     * login screen. Otherwise it logs out, calls AppManager.finishAbove on the current activity,
     * opens LoginActivity with a slide-in animation and finishes the current activity.
     */
    private synchronized void outLogin() {
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        LoginManager.getInstance().logout();
        AppManager.finishAbove(LoveClubApplication.getInstance().getCurrentActivity());
        Intent intent = new Intent(LoveClubApplication.getInstance().getCurrentActivity(), LoginActivity.class);
        LoveClubApplication.getInstance().getCurrentActivity().startActivity(intent);
        LoveClubApplication.getInstance().getCurrentActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
        LoveClubApplication.getInstance().getCurrentActivity().finish();
    }

    /**
     * Parses only the first Date header, using an English locale, and stores the server time
     * alongside the SystemClock.elapsedRealtime value taken at the same moment. It also sets the
     * JVM default time zone to GMT+8.
     */
    private void getSystemTime(Header[] headers) {
        for (Header header : headers) {
            if (header.getName().equals("Date")) {
                String s = header.getValue();
                if (!TextUtils.isEmpty(s)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                    TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
                    try {
                        Date date = sdf.parse(s);
                        long ts = date.getTime();
                        AppIdConfig.expireTimeA = ts;
                        AppIdConfig.expireTimeB = SystemClock.elapsedRealtime();
                    } catch (Exception e) {
                        AppLogger.getInstance().error(e.getMessage());
                    }
                }
                break;
            }
        }
    }


    /**
     * Returns the JSON text of the ResponseInfo field as the body to parse when that field exists,
     * and otherwise the body unchanged.
     */
    private String removeTag(String responseBody) throws JSONException {
        JSONObject json = new JSONObject(responseBody);
        if (json.has("ResponseInfo")) {
            return json.getString("ResponseInfo");
        }
        return responseBody;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        AppLogger.getInstance().error("\nstatusCode:" + statusCode + "\nresponseString:" + responseString);
        onFailure(throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        AppLogger.getInstance().error("\nstatusCode:" + statusCode + "\nerrorResponse:" + errorResponse);

        onFailure(throwable);
    }

    /**
     * A status of 0 or a null error body triggers ServerConfig.fetchServerConfig before the
     * failure is reported. If that call throws, onFailure(throwable) still runs from the catch.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        try {
            if (statusCode == 0 || errorResponse == null) {
                ServerConfig.fetchServerConfig();
            }
            AppLogger.getInstance().error("\nstatusCode:" + statusCode + "\nerrorResponse:" + errorResponse);
            onFailure(throwable);
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(throwable);
        }
    }

    /**
     * Empty by default; subclasses override it to receive the parsed response.
     */
    public void onSuccess(HttpBaseResponse response) {

    }

    /**
     * Receives HTTP failures, parse errors, exceptions from onSuccess and the offline case raised
     * by ApiClient.checkNetwork.
     */
    public void onFailure(Throwable throwable) {

    }
}
