/*
 * Caches four user-facing currency labels that are read from string resources. init fills all four
 * from the given Context. Each getter loads its own label from the application instance if the
 * label is still null, then keeps it. The getters therefore work whether or not init has run, and
 * init can be called again to refresh every label.
 */
package com.zenroro.club.sv.common.config;

import android.content.Context;

import com.zenroro.club.sv.LoveClubApplication;
import com.shenyu.club.R;

public class CurrencyNames {
    private static String beanName;
    private static String energyName;
    private static String friendCallName;
    private static String integralName;

    /**
     * Replaces any cached value with a fresh read from this context's resources.
     */
    public static void init(Context context) {
        energyName = loadString(context, R.string.energy);
        friendCallName = loadString(context, R.string.friend_call);
        integralName = loadString(context, R.string.integral);
        beanName = loadString(context, R.string.bean);
    }

    public static String getBeanName() {
        // Without a prior init, the first call loads the label and later calls return the cached
        // string.
        if (beanName == null) {
            beanName = loadString(LoveClubApplication.getInstance(), R.string.bean);
        }
        return beanName;
    }

    public static String getIntegralName() {
        if (integralName == null) {
            integralName = loadString(LoveClubApplication.getInstance(), R.string.integral);
        }
        return integralName;
    }

    public static String getFriendCallName() {
        if (friendCallName == null) {
            friendCallName = loadString(LoveClubApplication.getInstance(), R.string.friend_call);
        }
        return friendCallName;
    }

    public static String getEnergyName() {
        if (energyName == null) {
            energyName = loadString(LoveClubApplication.getInstance(), R.string.energy);
        }
        return energyName;
    }

    /**
     * Resources.getString throws NotFoundException if resId does not name a string resource.
     */
    private static String loadString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
