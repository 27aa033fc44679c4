/*
 * Holds the signed-in user's session in a single process-wide instance: login state, uid, token,
 * login key, device identifiers and profile fields, all read and written through getters and
 * setters. getInstance creates the instance on first use, and reset sets the login and device
 * fields back to empty values.
 */
package com.zenroro.club.sv.common.session;

public class UserSession {
    private static UserSession instance;
    private UserSession() {}
    public static UserSession getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    /**
     * Writes through instance, which is this object, because the private constructor leaves
     * getInstance as the only source. uid, age and phoneStats go to 0, the strings to "", and
     * loggedIn to false. nickname, avatar, phone, score, sex and bindphone keep their values.
     */
    public void reset() {
        instance.setUid(0);
        instance.setToken("");
        instance.setLoginKey("");
        instance.setAge(0);
        instance.setDeviceId("");
        instance.setDeviceCode("");
        instance.setLoggedIn(false);
        instance.setPhoneStats(0);
    }

    private String nickname;
    private String loginKey;
    private String avatar;
    private String token;
    private int score;
    private int age;
    private boolean loggedIn;
    private int uid;
    private String phone;
    private int phoneStats;
    private int sex;
    private String deviceId;
    private String deviceCode;
    private int bindphone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPhoneStats() {
        return phoneStats;
    }

    public void setPhoneStats(int phoneStats) {
        this.phoneStats = phoneStats;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceCode() { return deviceCode; }

    public void setDeviceCode(String deviceCode) { this.deviceCode = deviceCode; }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUid() {
        return uid;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Returns the same avatar field as getAvatar.
     */
    public String getAppface() {
        return avatar;
    }

    /** The key the login is saved under (UserLoginDatabase's openid column). */
    public String getLoginKey() {
        return loginKey;
    }

    public void setBindphone(int bindphone) {
        this.bindphone = bindphone;
    }

    /** The account name, shown on the account screen. */
    public void setAppuser(String appuser) {
        // The value is stored in phone, so getPhone returns it and setPhone overwrites it.
        this.phone = appuser;
    }
}
