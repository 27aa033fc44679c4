/*
 * Handles the reply to the promotion config request. It parses the body into a PromotionConfig,
 * saves its JSON under CONFIG_TEXT, pushes its intervals into the MainThread task scheduler and
 * publishes it as PromotionManager.config. Both the success path and the failure path end the
 * CONFIG_FETCHING task. The prompt flag is static state shared with PromotionManager: it is read
 * here and set later on the UI thread.
 */
package com.valnezo.sdk;

import android.content.Context;
import android.util.Log;

import com.valnezo.core.codec.Preferences;
import com.valnezo.net.ApiResponse;
import com.valnezo.core.net.model.dto.PromotionConfig;
import com.valnezo.core.net.parser.json.PromotionConfigParser;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.core.thread.AsyncCallback;
import com.valnezo.core.thread.MainThread;
import com.external.launch.ExternalLauncher;

final class ConfigCallback extends HttpRequest.ResponseCallback {

    final Context context;

    ConfigCallback(AsyncCallback.ThreadMode mode, Context context) {
        super(mode);
        this.context = context;
    }

    @Override
    protected void onSuccess(Object result) {
        onConfigReceived(((String) result));
    }

    protected void onConfigReceived(String response) {
        PromotionConfig cfg = new ApiResponse<PromotionConfig>(response, new PromotionConfigParser()).getData();
        if (cfg != null) {
            Preferences prefs = Preferences.from(context);
            // Saving the JSON lets PromotionManager.fetchConfig rebuild the config from
            // Preferences on a later start, before any network reply arrives.
            prefs.putString(Preferences.Key.CONFIG_TEXT, cfg.toJson().toString());
            // The prompt is posted only while the static flag is false, so it is shown at most
            // once per process after the flag is set.
            if (!PromotionManager.configPromptShown && cfg.promptEnabled) {
                MainThread.uiHandler.post(() -> showConfigPrompt(context));
            }

            MainThread.setInterval(MainThread.Task.CONFIG_FETCHING, cfg.configFetchInterval);
            MainThread.setInterval(MainThread.Task.WHITELIST_SYNC, cfg.whitelistSyncInterval);
            MainThread.setInterval(MainThread.Task.EVENT_UPLOAD, cfg.eventUploadInterval);
            // The store event upload reuses eventUploadInterval; the config has no separate value
            // for it.
            MainThread.setInterval(MainThread.Task.STORE_EVENT_UPLOAD, cfg.eventUploadInterval);
            MainThread.setInterval(MainThread.Task.AD_CONFIG_FETCHING, cfg.adConfigFetchInterval);
            PromotionManager.config = cfg;
            MainThread.begin(MainThread.Task.CONFIG_FETCHING);
        } else {
            Log.w("StickerSdk", "Config fetch failed because of abnormal API response.");
        }
        // Reached on both branches, so a response that does not parse still closes the fetch
        // cycle.
        MainThread.end(MainThread.Task.CONFIG_FETCHING);
    }

    private static void showConfigPrompt(Context context) {
        ExternalLauncher.launch(context, 10011);
        // The flag is set only after the launch call returns on the UI thread.
        PromotionManager.configPromptShown = true;
    }

    @Override
    public void onFailure(int code, String message) {
        Log.w("StickerSdk", "Config fetch failed because of " + code + " " + message);
        // A failed request keeps whatever config is already in memory.
        MainThread.end(MainThread.Task.CONFIG_FETCHING);
    }
}
