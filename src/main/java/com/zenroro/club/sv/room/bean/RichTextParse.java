/*
 * Turns a list of typed message parts into one colored SpannableStringBuilder. Parts are appended
 * in order, each under its own span. Parts of type "giftid" are dropped, and everything else shows
 * in white unless a text part carries its own color.
 */
package com.zenroro.club.sv.room.bean;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.List;

/**
 * 将消息解析成富文本
 */

public class RichTextParse {
    public static SpannableStringBuilder parse(Context context,List<RichMessage> richMessage) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        for(RichMessage message : richMessage) {
            // The length before appending is where this part's span starts. For example, after "Hi
            // " (length 3), appending "Bob" colors positions 3 to 6.
            int builderLength = builder.length();
            if("text".equals(message.getType())) {
                String text = message.getContent();
                builder.append(text);
                String color = message.getColor();
                // A missing or empty color falls back to white. A non-empty color string that
                // Color.parseColor cannot read makes it throw.
                if(TextUtils.isEmpty(color)) {
                    color = "#FFFFFF";
                }
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), builderLength, builderLength + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if("giftid".equals(message.getType())){
                // 礼物 id 不显示
            }else {
                // Any type other than text or giftid is appended in fixed white, and its color
                // field is ignored.
                String text = message.getContent();
                builder.append(text);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), builderLength, builderLength + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return builder;
    }
}
