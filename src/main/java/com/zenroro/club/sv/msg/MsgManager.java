package com.zenroro.club.sv.msg;

import com.zenroro.club.sv.common.utils.SharedPrefs;

/** IM accounts of the app itself. */
public class MsgManager {

    /** The session of the official assistant account (the "Customer_uid" that /cfg/initCfg sends). */
    public static String getSystemSessionId() {
        // With no stored value the default 0 gives the session id "0".
        return String.valueOf(SharedPrefs.of(AppContext.getContext(), "file_settings").get("Customer_uid", 0));
    }
}
