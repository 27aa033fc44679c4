/*
 * Builds chat prompts shown to the user from a numeric tip id. It also decides, from the hour of
 * day and a stored night do-not-disturb setting, whether incoming messages are accepted.
 */
package com.zenroro.club.sv.utils;

import android.content.Context;

import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.login.auth.LoginManager;

import java.util.Calendar;

/**
 * 响应提示信息
 */
public class ResponseMessages {

    /**
     * Only ids 1 to 4 have text; any other id returns null. The text for id 3 depends on whether
     * phone login is enabled.
     */
    public static String getChatTipMessage(int tipId) {

        // 1级才能亲密,先去发私信聊天吧。
        if (tipId == 1) {
            return "只有亲密度达到1级才可以聊天,先去发私信聊天吧。";
        } else if (tipId == 2) {// 只有亲密度达到2级才可以聊天,先去发私信聊天吧。
            return "只有亲密度达到2级才可以聊天,先去发私信聊天吧。";
        } else if (tipId == 3) {
            if (LoginManager.getInstance().isPhoneLoginEnabled())
                return CurrencyNames.getEnergyName() + "不足";
            else
                return CurrencyNames.getEnergyName() + "不足,请充值";
        } else if (tipId == 4) {
            return "网络异常,未获取到聊天配置,请重新进入";
        }

        return null;
    }

    /**
     * 勿扰模式接收消息
     * @param context
     * @return 是否接收消息
     */
    public static boolean canReceiveMessages(Context context) {
        Calendar calendar = Calendar.getInstance();
        // Hours 8 to 23 inclusive cover 08:00 to 23:59 and always accept. For example, 23:30 gives
        // hour 23 and returns true, while 02:15 goes on to the stored setting.
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 8 && calendar.get(Calendar.HOUR_OF_DAY) <= 23) {
            return true;
        }

        // Defaults to false when the setting was never stored, so nights accept messages until the
        // user turns it on.
        boolean nightDndOn = (boolean) SharedPrefs.of(context, "file_settings").get("setting_imdnd_night", false);
        if (nightDndOn) {
            return false;
        }
        return true;
    }
}
