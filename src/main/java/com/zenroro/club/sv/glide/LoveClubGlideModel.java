package com.zenroro.club.sv.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.c.b.b.f_2;
import com.bumptech.glide.c.b.b.g;
import com.bumptech.glide.d.c_2;
import com.bumptech.glide.g_2;

public class LoveClubGlideModel implements c_2 {

    /**
     * Sets the memory cache size and the "image_cache" disk cache.
     */
    @Override
    public void a(Context context, com.bumptech.glide.c_2 builder) {
        // The cast applies before dividing, so this is 3/16 of the maximum heap: a 256 MiB heap
        // gives 256 / 4 / 4 * 3 = 48 MiB (50331648 bytes).
        final int n = (int) Runtime.getRuntime().maxMemory() / 4 / 4 * 3;
        builder.a(new g(n));
        // 80M
        builder.a(new f_2(context, "image_cache", 80000000L));
    }

    /**
     * Clearing image memory caches
     */
    public static void clearGlideMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * Registers no extra components.
     */
    @Override
    public void a(Context context, Glide glide, g_2 registry) {
    }
}
