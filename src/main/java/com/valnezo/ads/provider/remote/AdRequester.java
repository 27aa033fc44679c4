/*
 * Sends the remote ad request and the exposure and click reports. requestAd puts device fields
 * into a JSON object, gzips it and Base64-encodes it as md. It then signs md with a random nonce
 * and the current time using SHA-1, appends all of these to the request URL and issues a GET whose
 * string body AdRequestCallback interprets. reportShown and reportClicked each append device_id to
 * a URL carried by the ad result and fire a GET whose reply is only logged.
 */
package com.valnezo.ads.provider.remote;

import android.util.Base64;

import com.valnezo.ads.provider.AdProvider;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.codec.CodecUtils;
import com.valnezo.core.codec.JsonBuilder;
import com.valnezo.codec.UrlParamBuilder;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.net.request.RequestExecutor;
import com.valnezo.net.request.ResponseParser;
import com.valnezo.core.thread.AsyncCallback;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

/**
 * 远程广告请求。
 */
public class AdRequester extends AdProvider {

  public static final AdRequester INSTANCE = new AdRequester();

  /**
   * This is the nonce alphabet, '1' to '9' and then '0'. The order matters, because the first
   * nonce digit is drawn from every entry except the last.
   */
  private static char[] DIGITS = {
      '1', '2', '3', '4', '5',
      '6', '7', '8', '9', '0'
  };

  @Override
  public void requestAd(MessageItem request, AdListener callback) {
    JsonBuilder params = new JsonBuilder();
    // A missing imei or userKey is sent as an empty string rather than left out, while apps is
    // omitted entirely when null.
    params.put("imei", (deviceInfo.imei == null) ? "" : deviceInfo.imei);
    params.put("idfa", "");
    params.put("device_id", (userKey == null) ? "" : userKey);
    params.put("api_version", "1.0.0");
    params.put("os", "Android");
    if (deviceInfo.apps != null) {
      params.put("apps", deviceInfo.apps);
    }

    byte[] buffer = params.json.toString().getBytes(Charset.forName("UTF-8"));
    try (ByteArrayOutputStream baos = new ByteArrayOutputStream(buffer.length)) {
      // The inner try closes the gzip stream before baos is read. Closing writes the gzip trailer,
      // so reading inside the inner block would give incomplete data.
      try (GZIPOutputStream gzipStream = new GZIPOutputStream(baos)) {
        gzipStream.write(buffer);
        gzipStream.flush();
      }

      /*
       * Base64编码参数
       */
      byte[] gzipData = baos.toByteArray();

      /*
       * 生成 md,timestamp,nonce,signature 四个参数
       */
      String md = Base64.encodeToString(gzipData, Base64.NO_WRAP);
      long timestamp = System.currentTimeMillis();
      StringBuilder sb = new StringBuilder(6);
      Random random = new Random();
      // nextInt(9) picks only among '1'..'9', so the six-digit nonce never starts with '0'. For
      // example, index 3 and then 9,6,2,2,0 gives "407331".
      sb.append(DIGITS[random.nextInt(DIGITS.length - 1)]);
      for (int i = 0; i < 5; i++) {
        sb.append(DIGITS[random.nextInt(DIGITS.length)]);
      }
      String nonce = sb.toString();
      // The signed text joins appSecret, md, nonce and timestamp in this fixed order. The same md,
      // nonce and timestamp values go into the URL below, so they must not be recomputed between
      // the two steps.
      String signature = CodecUtils.sha1(
          "appSecret=APP_SECRET_PLACEHOLDER"
              + "&md=" + md
              + "&nonce=" + nonce
              + "&timestamp=" + timestamp);

      /*
       * 将 md,timestamp,nonce,signature 等参数拼接到请求地址
       */
      UrlParamBuilder builder = new UrlParamBuilder();
      builder
          .put("md", md)
          .put("timestamp", timestamp)
          .put("nonce", nonce)
          .put("signature", signature)
          .put("device_id", deviceInfo.imei)
          .put("isimageUrl", 1L);

      // request.url is joined with "&", so it must already contain a query string.
      String url = request.url + "&" + builder.toString();

      RequestExecutor.executeGet(url, null,
          new AdRequestCallback(this, AsyncCallback.ThreadMode.Current, callback), ResponseParser.STRING_PARSER);

    } catch (Exception e) {
      // Any exception while compressing or building the request is printed, and requestAd returns
      // without calling callback.
      e.printStackTrace();
    }
  }

  @Override
  public void reportShown(AdResult adData) {
    String url = adData.extraUrl;
    // Nothing is sent when extraUrl is null. The device_id added here is userKey, which may itself
    // be null.
    if (url != null) {
      UrlParamBuilder builder = new UrlParamBuilder();
      builder.put("device_id", userKey);
      String getUrl = url + "&" + builder.toString();
      RequestExecutor.executeGet(getUrl, null,
          new AdReportCallback(this, AsyncCallback.ThreadMode.Current), ResponseParser.STRING_PARSER);
    }
  }

  @Override
  public void reportClicked(AdResult adData) {
    String url = adData.extraText;
    // Same flow as reportShown, but it uses extraText as the URL and logs the reply through
    // AdClickCallback.
    if (url != null) {
      UrlParamBuilder builder = new UrlParamBuilder();
      builder.put("device_id", userKey);
      String getUrl = url + "&" + builder.toString();
      RequestExecutor.executeGet(getUrl, null,
          new AdClickCallback(this, AsyncCallback.ThreadMode.Current), ResponseParser.STRING_PARSER);
    }
  }
}
