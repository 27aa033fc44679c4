/*
 * Links one server-named ad place to its slot. PARSER reads the place from the "ad_space" field
 * and builds the slot from the whole JSON object. ImageSpec converts between enum constants and
 * the server's lowercase names.
 */
package com.valnezo.core.net.model.ad;

import com.valnezo.sdk.common.KeyedItem;
import com.valnezo.sdk.model.parser.ItemParser;

import org.json.JSONObject;

import java.util.Locale;

/** The ad configured for one place of the SDK's screens. */
public class ImageOptions implements KeyedItem<ImageOptions.ImageSpec> {

    /** Null for an entry whose place is unknown, which the map then leaves out. */
    public static final ItemParser<ImageOptions> PARSER = json -> {
        // A missing "ad_space" gives null, which matches no place, so the entry is skipped.
        ImageSpec spec = ImageSpec.fromValue(json.optString("ad_space", null));
        return spec == null ? null : new ImageOptions(spec, new MessageItem(json));
    };

    /** The places an ad can be shown, named as the server names them. */
    public enum ImageSpec {
        STORE_BANNER, STORE_LIST_HOT, STORE_LIST_REMAINING, STORE_OPEN,
        KEYBOARD_TAB_EMOJI, KEYBOARD_TAB_RECOMMEND, KEYBOARD_TAB_COLLECTION,
        QUARTER_TRENDING, QUARTER_SEARCH, OVERLAY_TRENDING_LIST, OVERLAY_SEARCH_LIST;

        public String getValue() {
            // For example, STORE_BANNER becomes "store_banner".
            return name().toLowerCase(Locale.ROOT);
        }

        public static ImageSpec fromValue(String value) {
            for (ImageSpec s : values()) {
                // The match is exact and case-sensitive, so "STORE_BANNER" and null both fall
                // through to return null.
                if (s.getValue().equals(value)) {
                    return s;
                }
            }
            return null;
        }
    }

    public final ImageSpec spec;
    public final MessageItem slot;

    public ImageOptions(ImageSpec spec, MessageItem slot) {
        this.spec = spec;
        this.slot = slot;
    }

    @Override
    public ImageSpec getKey() {
        return spec;
    }
}
