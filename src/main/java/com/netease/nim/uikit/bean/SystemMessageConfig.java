package com.netease.nim.uikit.bean;

import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.config.ServerConfig;

public class SystemMessageConfig {
    private static final String SYSTEM_MESSAGE_UID_ONLINE   = "10000";
    private static final String SYSTEM_MESSAGE_UID_OFFLINE  = "10000";
    private static final String CUSTOM_UID_ONLINE       = "300000035";  //在线客服
    private static final String CUSTOM_UID_OFFLINE      = "10000207";   //离线客服
    public static final String STRANGER_UID            = "123460";
    public static final String SWEET_CIRCLE_UID        = "10011";

    public static final String SYSTEM_TIPS      = "911";

    /**
     * All the checks call uid.equals, so a null uid throws NullPointerException.
     */
    public static boolean isOfficialIdShow(String uid){
        return uid.equals(getSystemMessageUid()) || uid.equals(SystemMessageConfig.STRANGER_UID);
    }

    public static boolean isOfficialIdShowNone(String uid){
        return uid.equals(SYSTEM_TIPS) || uid.equals(SWEET_CIRCLE_UID);
    }

    /**
     * The last check compares uid with the current session's getUid value turned into a string.
     * The same uid can therefore give different results as the session changes.
     */
    public static boolean isOfficialId(String uid){
        return uid.equals(getSystemMessageUid()) || uid.equals(SystemMessageConfig.SYSTEM_TIPS)|| uid.equals(SystemMessageConfig.STRANGER_UID)|| uid.equals(SystemMessageConfig.SWEET_CIRCLE_UID) || uid.equals(UserSession.getInstance().getUid()+"");
    }

    // Both environments use the same system message id
    public static String getSystemMessageUid() {
        if (ServerConfig.isTestEnv()) {
            return SYSTEM_MESSAGE_UID_ONLINE;
        } else {
            return SYSTEM_MESSAGE_UID_ONLINE;
        }
    }

    /**
     * Returns CUSTOM_UID_ONLINE in the test environment and CUSTOM_UID_OFFLINE everywhere else.
     */
    public static String getCustomUid() {
        if (ServerConfig.isTestEnv()) {
            return CUSTOM_UID_ONLINE;
        } else {
            return CUSTOM_UID_OFFLINE;
        }
    }

}
