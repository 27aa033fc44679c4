package com.valnezo.core.data.promo.banner;

import android.content.Context;

import com.valnezo.base.model.item.StoreItem;
import com.valnezo.base.net.data.promotion.BannerItem;
import com.valnezo.core.codec.LocalStore;
import com.valnezo.core.data.promotion.ResponseItem;
import com.valnezo.core.model.data.TabItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One named block of the promotion config (a page, a keyboard tab or an action): its banners,
 * promoted store entries, tab cells and the items it can open. An item opened once is remembered
 * per app, so getItem moves on to the next one.
 */
public class PromotionPage {

    /**
     * One preferences file holds the opened items of every page, under keys "name/id".
     */
    static final String USED_STORE = "valnezo.promotion.USED";

    final String name;
    final JSONObject json;
    public final BannerItem[] items;
    private ResponseItem current;

    public PromotionPage(String name, JSONObject json) {
        this.name = name;
        this.json = json;
        // items is null, not empty, when there is no banners array, so callers must check for
        // null.
        JSONArray banners = json.optJSONArray("banners");
        if (banners == null) {
            items = null;
        } else {
            items = new BannerItem[banners.length()];
            for (int i = 0; i < items.length; i++) {
                // An entry that is not an object becomes an empty banner, so banner indexes match
                // the server's array.
                items[i] = new BannerItem(banners.optJSONObject(i) == null ? new JSONObject() : banners.optJSONObject(i));
            }
        }
    }

    public ArrayList<StoreItem> getStores(Context context) {
        ArrayList<StoreItem> out = new ArrayList<>();
        JSONArray stores = json.optJSONArray("stores");
        // An absent array gives an empty list, and entries that are not objects are skipped.
        for (int i = 0; stores != null && i < stores.length(); i++) {
            JSONObject s = stores.optJSONObject(i);
            if (s != null) {
                out.add(new StoreItem(s));
            }
        }
        return out;
    }

    public List<TabItem> getItems(Context context) {
        List<TabItem> out = new ArrayList<>();
        JSONArray cells = json.optJSONArray("cells");
        for (int i = 0; cells != null && i < cells.length(); i++) {
            JSONObject c = cells.optJSONObject(i);
            if (c != null) {
                out.add(new TabItem(c));
            }
        }
        return out;
    }

    private static LocalStore.Key key(String name, String id) {
        // This builds keys such as "storePage/42". Items with a null id share "storePage/null".
        return () -> name + "/" + id;
    }

    /** The first item that runs now and has not been opened yet, or null. */
    public ResponseItem getItem(Context context) {
        LocalStore used = new LocalStore(USED_STORE, context);
        long now = System.currentTimeMillis();
        JSONArray list = json.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o == null) {
                continue;
            }
            ResponseItem item = new ResponseItem(o);
            // Both ends of the window count as running. A stored 0 means never opened, and
            // markUsed always stores a nonzero time.
            if (item.startTime <= now && now <= item.endTime && used.get(key(name, item.id), 0L) == 0L) {
                // This is what markUsed will mark. Every call overwrites it, and it becomes null
                // when nothing fits.
                current = item;
                return item;
            }
        }
        current = null;
        return null;
    }

    /** Remembers the item getItem last gave as opened. */
    public void markUsed(Context context) {
        if (current != null) {
            // Once the open time is stored, getItem skips this id on every later call.
            new LocalStore(USED_STORE, context).put(key(name, current.id), System.currentTimeMillis());
        }
    }
}
