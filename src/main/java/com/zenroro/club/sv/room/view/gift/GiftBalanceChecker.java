/*
 * Decides, for the IM or the live context, whether sending a gift needs a confirmation dialog and
 * whether to show the first-time tip, and separately tracks whether the wheel tip has been seen.
 * The seen flags live in the "file_settings" preferences and are cached in static fields. Each
 * cache has a loaded flag, so preferences are read at most once until reset() clears it. getState
 * answers from these flags, while markTipsShown and markWheelTipsShown store true and update the
 * cache. All of this state is static and shared by the whole process.
 */
package com.zenroro.club.sv.room.view.gift;

import android.content.Context;

import com.zenroro.club.sv.common.utils.SharedPrefs;

public class GiftBalanceChecker {

    private static boolean imLoaded;
    private static boolean liveLoaded;
    private static boolean wheelLoaded;
    private static boolean imTipsShown;
    private static boolean liveTipsShown;
    private static boolean wheelTipsShown;
    /**
     * There is only one instance: every getState call overwrites and returns this same object, so
     * read its values before the next call.
     */
    private static BalanceResult state = new BalanceResult();

    /**
     * Clearing the loaded flags makes the next getState or isWheelTipsShown read preferences
     * again; the cached seen flags are also set back to false.
     */
    public static void reset() {
        imLoaded = false;
        liveLoaded = false;
        imTipsShown = false;
        liveTipsShown = false;
        wheelLoaded = false;
        wheelTipsShown = false;
    }

    private static void loadTipsFlags(Context context, boolean isIm) {
        SharedPrefs sp = SharedPrefs.of(context, "file_settings");
        if (isIm) {
            imTipsShown = (boolean) sp.get("gift_tips_im", false);
            imLoaded = true;
        } else {
            liveTipsShown = (boolean) sp.get("gift_tips_live", false);
            liveLoaded = true;
        }
    }

    /**
     * The fee is looked at only once the tip has been seen. For example, with the tip seen, a fee
     * of 500000 gives needConfirm false and 500001 gives true. With the tip not seen, both flags
     * are true whatever the fee.
     */
    public static BalanceResult getState(Context context, boolean isIm, int fee) {
        boolean tipsShown;
        if (isIm) {
            if (!imLoaded) {
                loadTipsFlags(context, true);
            }
            tipsShown = imTipsShown;
        } else {
            if (!liveLoaded) {
                loadTipsFlags(context, false);
            }
            tipsShown = liveTipsShown;
        }
        boolean needConfirm;
        boolean showTips;
        if (tipsShown) {
            // 看过提示，金额大于50w 才显示确认框
            needConfirm = fee > 500000;
            showTips = false;
        } else {
            // 首次送礼物，显示确认框和提示语
            showTips = true;
            needConfirm = true;
        }

        state.setNeedConfirm(needConfirm);
        state.setShowTips(showTips);
        return state;
    }

    /**
     * Writes the preference first, then updates the cache so that getState sees the change without
     * reloading.
     */
    public static void markTipsShown(Context context, boolean isIm) {
        SharedPrefs sp = SharedPrefs.of(context, "file_settings");
        if (isIm) {
            sp.put("gift_tips_im", true);
            imTipsShown = true;
        } else {
            sp.put("gift_tips_live", true);
            liveTipsShown = true;
        }
    }

    /**
     * Loads the wheel flag lazily, once, in the same way loadTipsFlags does.
     */
    public static boolean isWheelTipsShown(Context context) {
        if (!wheelLoaded) {
            SharedPrefs sp = SharedPrefs.of(context, "file_settings");
            wheelTipsShown = (boolean) sp.get("wheel_surf_tips", false);
            wheelLoaded = true;
        }
        return wheelTipsShown;
    }

    public static void markWheelTipsShown(Context context) {
        SharedPrefs sp = SharedPrefs.of(context, "file_settings");
        sp.put("wheel_surf_tips", true);
        wheelTipsShown = true;
    }

    public static class BalanceResult {
        private boolean needConfirm;
        private boolean showTips;

        public boolean getShowTips() {
            return showTips;
        }

        public void setShowTips(boolean showTips) {
            this.showTips = showTips;
        }

        public boolean getNeedConfirm() {
            return needConfirm;
        }

        public void setNeedConfirm(boolean needConfirm) {
            this.needConfirm = needConfirm;
        }
    }
}
