/*
 * Keeps the server's big-gift list in a static map keyed by gift id, and answers whether a gift's
 * effect file is stored and where. downloadGifts fills the map and hands each gift to
 * GiftDownloadService. The lookups later read the file path kept in the "download_sp" preferences,
 * so they return null until a download has finished and its file exists.
 */
package com.zenroro.club.sv.gift.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenroro.club.sv.bean.http.PayProportionResponse;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.gift.download.GiftDownloadService;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The big gifts that the server lists (animated webp or SVGA files): starts their download and
 * finds the local files that GiftDownloadService stored in "download_sp" (id -> version,
 * id_path -> file).
 */
public class GiftResources {
    /** How long a webp gift plays before the next one, in milliseconds. */
    static final int PLAY_MILLIS = 5000;
    /** Gifts whose effect has a second stage (castle, guard): they play once more. */
    private static final int[] SPECIAL_GIFTS = {46, 84};
    /**
     * Keyed by the gift id as a string, so int ids are turned into strings before lookup. It is a
     * concurrent map, so puts and gets may come from different threads without extra locking.
     */
    private static final Map<String, PayProportionResponse.BigGift> GIFTS = new ConcurrentHashMap<>();

    /** Remembers the gifts and asks the download service for each one not stored yet. */
    public static void downloadGifts(Context context, List<PayProportionResponse.BigGift> gifts) {
        if (context == null || gifts == null) return;
        for (PayProportionResponse.BigGift gift : gifts) {
            if (gift == null || gift.getGiftid() == null) continue;
            addGift(gift);
            // A start request goes out for every gift that has an id. Whether a gift is already
            // stored is left to GiftDownloadService.
            Intent intent = new Intent(context, GiftDownloadService.class);
            intent.putExtra("gift", gift);
            context.startService(intent);
        }
    }

    public static void addGift(PayProportionResponse.BigGift gift) {
        if (gift != null && gift.getGiftid() != null) GIFTS.put(gift.getGiftid(), gift);
    }

    /** A big gift played from a downloaded webp file (not an SVGA one). */
    public static boolean isDownloadable(int giftId) {
        // An id that was never added gives false, as does a gift whose url contains ".svga". For
        // example, a gift with url "x.svga" is not a webp gift.
        PayProportionResponse.BigGift gift = GIFTS.get(String.valueOf(giftId));
        return gift != null && !isSvga(gift.getUrl());
    }

    public static boolean isSpecialGift(int giftId) {
        for (int id : SPECIAL_GIFTS) if (id == giftId) return true;
        return false;
    }

    /** The stored webp file of the gift, or null while it is not downloaded. */
    public static Uri getGiftUri(int giftId, Context context) {
        // Returns the stored file whatever its type; only getSvgaPath checks the name.
        File f = localFile(giftId, context);
        return f == null ? null : Uri.fromFile(f);
    }

    /** The stored SVGA file of the gift, or null. */
    public static String getSvgaPath(int giftId, Context context) {
        File f = localFile(giftId, context);
        return f != null && isSvga(f.getName()) ? f.getAbsolutePath() : null;
    }

    public static int getPlayMillis(int giftId) {
        return PLAY_MILLIS;
    }

    private static File localFile(int giftId, Context context) {
        if (context == null) return null;
        // The key is the id followed by "_path", for example "46_path". A missing entry comes back
        // as the empty default.
        String path = (String) SharedPrefs.of(context, "download_sp").get(giftId + "_path", "");
        if (TextUtils.isEmpty(path)) return null;
        File f = new File(path);
        // A path whose file was deleted, or is not a regular file, counts as not downloaded.
        return f.isFile() ? f : null;
    }

    private static boolean isSvga(String name) {
        // Case does not matter: "a.SVGA" and "a.svga" both match.
        return name != null && name.toLowerCase().contains(".svga");
    }
}
