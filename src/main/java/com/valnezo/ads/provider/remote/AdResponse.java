/*
 * Reads the code, desc and data fields of a parsed ad response. data is built from the "data"
 * entry through PromoItem.PARSER.
 */
package com.valnezo.ads.provider.remote;

import com.valnezo.core.codec.JsonWrapper;

/**
 * Gai T 推广返回结果。
 */
public class AdResponse {

  public final String code;        // 错误码。
  public final String desc;        // 错误码描述。
  public final PromoItem data;      // 结果数据。

  public AdResponse(JsonWrapper json) {
    code = json.getString("code");
    desc = json.getString("desc");
    data = json.get("data", PromoItem.PARSER);
  }
}
