/*
 * Serializable store package passed between screens in bundles and shared by the list adapters and
 * DownloadManager, which change downstate, downloadpro, ishaddown and emojis on the same object.
 * The two static lookups ask the store server through ResultCallback.get, turn the JSON answer
 * into packages with StoreDataParser, and hand the result or the failure message to the caller's
 * callback.
 */
package com.ixdetec.bqmmsdk.bean;

import com.ixdetec.bqmmsdk.util.StoreDataParser;
import com.valnezo.store.StoreController;
import com.valnezo.store.api.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An emoji package of the store. Download state: "0" not downloaded, "2" downloading, "1" on the
 * device; downloadpro is the progress from 0 to 1, or -1 when unknown. tab_type tells the keyboard
 * tab kind ("0" recommend, "1" preload, "-1" collection, "2" unicode emoji); isDefaultPackage "0"
 * marks the built-in emoji package.
 */
public class EmojiPackage implements Serializable {
    /**
     * Pins the serialized form's version so it does not depend on the computed default.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Callback of findById; onFailure gets only the server's message, not its code.
     */
    public interface FindOneCallback {
        void onSuccess(EmojiPackage emojiPackage);

        void onFailure(String errorString);
    }

    /**
     * Callback of findByAuthor, with the same failure rule.
     */
    public interface FindManyCallback {
        void onSuccess(List<EmojiPackage> packageList);

        void onFailure(String errorString);
    }

    private String guid;
    private String name;
    private String cover;
    private String banner;
    private String recommend_pic;
    private String chatIcon;
    private String pathofchatIcon;
    private String preload;
    private String tab_type;
    /**
     * Defaults to "1", so a package not marked otherwise is not the built-in one.
     */
    private String isDefaultPackage = "1";
    private boolean is_emoji;
    private boolean ishaddown;
    private String downstate;
    /**
     * Starts at the unknown value; DownloadManager sets it back to -1 once a download completes.
     */
    private float downloadpro = -1;
    private String authorGUID;
    private String authorName;
    private String authorIcon;
    private String authorDescription;
    /**
     * DownloadManager treats null and empty alike and first loads the emojis with findById.
     */
    private List<Emoji> emojis;

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getBanner() { return banner; }
    public void setBanner(String banner) { this.banner = banner; }
    public String getRecommend_pic() { return recommend_pic; }
    public void setRecommend_pic(String pic) { this.recommend_pic = pic; }
    public String getChatIcon() { return chatIcon; }
    public void setChatIcon(String chatIcon) { this.chatIcon = chatIcon; }
    public String getPathofchatIcon() { return pathofchatIcon; }
    public void setPathofchatIcon(String path) { this.pathofchatIcon = path; }
    public String getPreload() { return preload; }
    public void setPreload(String preload) { this.preload = preload; }
    public String getTab_type() { return tab_type; }
    public void setTab_type(String tabType) { this.tab_type = tabType; }
    public String getIsDefaultPackage() { return isDefaultPackage; }
    public void setIsDefaultPackage(String value) { this.isDefaultPackage = value; }
    public boolean is_emoji() { return is_emoji; }
    public void setIs_emoji(boolean isEmoji) { this.is_emoji = isEmoji; }
    public boolean isIshaddown() { return ishaddown; }
    public void setIshaddown(boolean ishaddown) { this.ishaddown = ishaddown; }
    public String getDownstate() { return downstate; }
    public void setDownstate(String downstate) { this.downstate = downstate; }
    public float getDownloadpro() { return downloadpro; }
    public void setDownloadpro(float downloadpro) { this.downloadpro = downloadpro; }
    public String getAuthorGUID() { return authorGUID; }
    public void setAuthorGUID(String guid) { this.authorGUID = guid; }
    public String getAuthorName() { return authorName; }
    public void setAuthorName(String name) { this.authorName = name; }
    public String getAuthorIcon() { return authorIcon; }
    public void setAuthorIcon(String icon) { this.authorIcon = icon; }
    public String getAuthorDescription() { return authorDescription; }
    public void setAuthorDescription(String description) { this.authorDescription = description; }
    public List<Emoji> getEmojis() { return emojis; }
    public void setEmojis(List<Emoji> emojis) { this.emojis = emojis; }

    /** Asks the store server for the packages of one author. */
    public static void findByAuthor(String authorGuid, final FindManyCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The guid is sent as the author_id parameter; findById uses package_id the same way.
        params.put("author_id", authorGuid);
        ResultCallback.get("/authors/detail", params, new ResultCallback() {
            @Override
            public void onSuccess(Object data, long cost) {
                List<EmojiPackage> list = new ArrayList<>();
                // data is cast to JSONObject, so the answer must be an object; a missing
                // "packages" array gives an empty list.
                JSONArray array = ((JSONObject) data).optJSONArray("packages");
                if (array == null) array = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Entries that are not objects are skipped rather than failing the call.
                    if (item != null) list.add(StoreDataParser.parsePackage(item));
                }
                // Success always reports a list, possibly empty, never null.
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(int code, String message) {
                // The numeric code is dropped; only the message reaches the caller.
                callback.onFailure(message);
            }
        });
    }

    /** Asks the store server for one package with its emojis. */
    public static void findById(String packageGuid, final FindOneCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("package_id", packageGuid);
        ResultCallback.get("/packages/detail", params, new ResultCallback() {
            @Override
            public void onSuccess(Object data, long cost) {
                // The whole answer object is parsed as one package, emojis included.
                callback.onSuccess(StoreDataParser.parsePackage((JSONObject) data));
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(message);
            }
        });
    }
}
