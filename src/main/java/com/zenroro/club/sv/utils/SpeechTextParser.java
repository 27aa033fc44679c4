/*
 * Extracts the recognized text from one speech-recognition JSON result. For each entry in the "ws"
 * array, it appends the "w" field of the first "cw" candidate.
 */
package com.zenroro.club.sv.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <p>
 * <strong>语音输入文本解析类</strong>
 * </p>
 */
public class SpeechTextParser {

    /**
     * 提取语音中的文本
     */
    public static String extractTranscript(String result) {
        StringBuffer retValue = new StringBuffer();

        try {
            JSONTokener tokener = new JSONTokener(result);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");

            // Example: {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives "你好".
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                retValue.append(obj.getString("w"));
            }
        } catch (Exception e) {
            // Malformed input, missing keys or an empty "cw" array end the loop here. Whatever
            // words were appended before that are returned, possibly an empty string.
            e.printStackTrace();
        }

        return retValue.toString();
    }

}
