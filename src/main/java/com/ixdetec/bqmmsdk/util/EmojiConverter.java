/*
 * Copies the fields of network emoji details one to one into Emoji objects, keeping list order and
 * size. A null detail or a null list fails with a NullPointerException.
 */
package com.ixdetec.bqmmsdk.util;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.valnezo.store.net.model.EmojiDetail;

import java.util.ArrayList;
import java.util.List;

public final class EmojiConverter {
    private EmojiConverter() {
    }

    public static Emoji toEmoji(EmojiDetail detail) {
        Emoji emoji = new Emoji();
        emoji.setGuid(detail.guid);
        emoji.setEmoCode(detail.code);
        emoji.setEmoText(detail.text);
        emoji.setThumbail(detail.thumbnail);
        emoji.setMainImage(detail.mainImage);
        emoji.setPackageId(detail.packageId);
        emoji.setEmoji(detail.isEmoji);
        return emoji;
    }

    public static List<Emoji> toEmojis(List<EmojiDetail> details) {
        List<Emoji> list = new ArrayList<>();
        // Returns a new list on each call and leaves the input list as it was.
        for (EmojiDetail d : details) list.add(toEmoji(d));
        return list;
    }
}
