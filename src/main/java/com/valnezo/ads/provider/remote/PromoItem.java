/*
 * An AdResult parsed from one JSON object. The four URL fields go to the AdResult constructor, and
 * sckId, extTitle and extDesc are read through a JsonWrapper. PARSER exposes the private parse so
 * that JsonWrapper.get can build an item from a keyed entry.
 */
package com.valnezo.ads.provider.remote;

import org.json.JSONObject;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.codec.JsonWrapper;
import com.valnezo.core.data.parser.DataParser;

class PromoItem extends AdResult {

  static final DataParser<PromoItem> PARSER = new DataParser<PromoItem>() {
    @Override
    public PromoItem parse(JSONObject json, String key) {
      return PromoItem.parse(json, key);
    }
  };

  /**
   * 读取 key 对应的对象，不存在或为 null 时返回 null。
   */
  private static PromoItem parse(JSONObject json, String key) {
    // A missing key and an explicit JSON null both give null instead of an item.
    if (json.has(key) && !json.isNull(key)) {
      return new PromoItem(json.optJSONObject(key));
    } else {
      return null;
    }
  }

  public final Long sckId;
  public final String extTitle;    // 扩展标题
  public final String extDesc;     // 扩展描述

  private PromoItem(JSONObject json) {
    // The null fallback in optString makes absent URL fields null rather than empty strings.
    super(
        json.optString("imageUrl", null),
        json.optString("activityUrl", null),
        json.optString("reportExposureUrl", null),
        json.optString("reportClickUrl", null));

    JsonWrapper wrapper = new JsonWrapper(json);

    sckId = wrapper.getLong("sckId");
    extTitle = wrapper.getString("extTitle");
    extDesc = wrapper.getString("extDesc");
  }
}
