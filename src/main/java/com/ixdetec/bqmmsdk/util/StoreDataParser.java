/*
 * Converts the store server's package data into EmojiPackage beans. parseBanner and
 * parseCategories each pass their JSON package arrays to parsePackages, which builds one bean per
 * object through parsePackage. parsePackage in turn converts each entry of a package's emojis
 * array into an Emoji through EmojiConverter. Nothing is kept between calls; each call returns
 * newly built beans.
 */
package com.ixdetec.bqmmsdk.util;

import android.content.Context;

import com.ixdetec.bqmmsdk.bean.AdBannerInfoBean;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;
import com.valnezo.store.api.model.BannerResponse;
import com.valnezo.store.api.model.CategoryItem;
import com.valnezo.store.net.model.EmojiDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Turns the store server's package lists into the beans the screens show. */
public final class StoreDataParser {
    private StoreDataParser() {
    }

    public static AdBannerInfoBean parseBanner(Context context, BannerResponse response) {
        AdBannerInfoBean bean = new AdBannerInfoBean();
        bean.setEmojiPackages(parsePackages(response.packages));
        return bean;
    }

    public static List<PackageCategoryBean> parseCategories(Context context, List<CategoryItem> items) {
        List<PackageCategoryBean> list = new ArrayList<>();
        // One category bean per item, in the items' order, each with its own package list.
        for (CategoryItem item : items) {
            PackageCategoryBean bean = new PackageCategoryBean();
            bean.setCategoryName(item.name);
            bean.setEmojiPackages(parsePackages(item.packages));
            list.add(bean);
        }
        return list;
    }

    static List<EmojiPackage> parsePackages(JSONArray array) {
        List<EmojiPackage> list = new ArrayList<>();
        // Entries that are not JSON objects are skipped, so the result can be shorter than the
        // array; the order is kept.
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) list.add(parsePackage(o));
        }
        return list;
    }

    public static EmojiPackage parsePackage(JSONObject o) {
        EmojiPackage p = new EmojiPackage();
        // A missing key gives null for each string field here, not an empty string.
        p.setGuid(o.optString("guid", null));
        p.setName(o.optString("name", null));
        p.setCover(o.optString("cover", null));
        p.setBanner(o.optString("banner", null));
        p.setRecommend_pic(o.optString("recommend_pic", null));
        p.setChatIcon(o.optString("chat_icon", null));
        // Only the number 1 marks an emoji package; a missing key or any other value gives false.
        p.setIs_emoji(o.optInt("is_emoji", 0) == 1);
        p.setAuthorGUID(o.optString("author_id", null));
        p.setAuthorName(o.optString("author_name", null));
        p.setAuthorIcon(o.optString("author_icon", null));
        p.setAuthorDescription(o.optString("intro", null));
        JSONArray emojis = o.optJSONArray("emojis");
        // Without an emojis array setEmojis is never called, so the bean's emoji list is left
        // untouched.
        if (emojis != null) {
            List<Emoji> list = new ArrayList<>();
            for (int i = 0; i < emojis.length(); i++) {
                // Non-object entries are skipped, as in parsePackages.
                if (emojis.optJSONObject(i) != null) list.add(EmojiConverter.toEmoji(new EmojiDetail(emojis.optJSONObject(i))));
            }
            p.setEmojis(list);
        }
        return p;
    }
}
