package com.valnezo.core.net.parser.json;

import com.valnezo.core.net.model.dto.PromotionConfig;
import com.valnezo.core.net.parser.ObjectParser;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the object under the key as the SDK's config. */
public class PromotionConfigParser implements ObjectParser<PromotionConfig> {
    @Override
    public PromotionConfig constructFromObject(JSONObject json, String key) throws JSONException {
        // This throws when the key is absent or not an object, so no null config is ever returned.
        return new PromotionConfig(json.getJSONObject(key));
    }
}
