/*
 * Flattens a BQMMEventParam into a map holding only the fields that are set, and hands events to a
 * background request that attaches an open id and stores them. toParamMap treats -1 numbers and
 * null or empty strings as unset, with a few fields checked differently; sendEvent queues an
 * OpenIdFetcher on the SDK request queue, and that fetcher fills the store field before saving.
 */
package com.ixdetec.bqmmsdk.event.analytics;

import android.text.TextUtils;

import com.valnezo.sdk.SdkCore;
import com.ixdetec.bqmmsdk.event.EventStore;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.util.HashMap;

public class EventSender {

    /**
     * Compact all properties to one map.
     */
    public static HashMap<String, ?> toParamMap(BQMMEventParam eventParam) {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        try {
            // Integer fields use -1 as the unset marker: an index of 0 is kept, an index of -1 is
            // left out.
            if (eventParam.getIndex() != -1) {
                paramMap.put("index", eventParam.getIndex());
            }

            // String fields are skipped when null or empty, so an empty emojiId never reaches the
            // event's JSON.
            if (!isEmptyString(eventParam.getDuration())) {
                paramMap.put("duration", eventParam.getDuration());
            }

            if (!isEmptyString(eventParam.getEmojiCode())) {
                paramMap.put("emojiCode", eventParam.getEmojiCode());
            }

            if (!isEmptyString(eventParam.getEmojiId())) {
                paramMap.put("emojiId", eventParam.getEmojiId());
            }

            if (!isEmptyString(eventParam.getIsNew())) {
                paramMap.put("isNew", eventParam.getIsNew());
            }

            if (!isEmptyString(eventParam.getPackageId())) {
                paramMap.put("packageId", eventParam.getPackageId());
            }

            if (eventParam.getPromotion() != -1) {
                paramMap.put("promotion", eventParam.getPromotion());
            }

            if (!isEmptyString(eventParam.getCategoryId())) {
                paramMap.put("categoryId", eventParam.getCategoryId());
            }

            if (!isEmptyString(eventParam.getUnicodeString())) {
                paramMap.put("unicodeString", eventParam.getUnicodeString());
            }

            if (!isEmptyString(eventParam.getKeyword())) {
                paramMap.put("keyword", eventParam.getKeyword());
            }

            if (!isEmptyString(eventParam.getGifId())) {
                paramMap.put("gifId", eventParam.getGifId());
            }

            if (eventParam.getCount() != -1) {
                paramMap.put("count", eventParam.getCount());
            }

            if (!TextUtils.isEmpty(eventParam.getSessionId())) {
                paramMap.put("session_id", eventParam.getSessionId());
            }

            // These checks use greater than -1, so a play time or fullscreen value of 0 is
            // included and any negative value is dropped.
            if(eventParam.getPlayTime() > -1) {
                paramMap.put("play_time", eventParam.getPlayTime());
            }

            if(eventParam.getFullscreen() > -1) {
                paramMap.put("fullScreen", eventParam.getFullscreen());
            }

            // Only null is skipped here, so an empty URL string is still put into the map, unlike
            // the string fields above.
            if (eventParam.getVideoDetailUrl() != null) {
                paramMap.put("video_detail_url", eventParam.getVideoDetailUrl());
            }

            if(eventParam.getUrl() != null) {
                paramMap.put("url", eventParam.getUrl());
            }

            if(eventParam.getType()!=null)
            {
                paramMap.put("type",eventParam.getType());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramMap;
    }

    private static boolean isEmptyString(String string) {
        return string == null || string.equals("");
    }

    /**
     * Assigned by OpenIdFetcher when it saves an event; null until then.
     */
    EventStore store;

    public void sendEvent(BQMMEvent e) {
        SdkCore.getRequestQueue()
                .obtainMessage(0, new OpenIdFetcher(this, null, e)).sendToTarget();
    }
}
