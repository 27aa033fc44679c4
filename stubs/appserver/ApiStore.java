// Stand-in for the app's HTTP API server (not in the repo): the shared in-memory state.
package appserver;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Users with profiles, SMS codes, sessions, follows and balances, shared by every area. */
public class ApiStore {

    public static class User {
        public int uid;
        public String phone = "";
        public String areaCode = "86";
        public String password = "";
        public String nickname = "";
        public String avatar = "";
        public String sign = "";
        public String birthday = "";
        public String city = "";
        public int sex;
        public int age;
        public int level;
        public int vip;
        /** Coins (spent on gifts, calls, messages) and diamonds (earned). */
        public long coins;
        public long diamonds;
        /** 1 after the profile was completed (avatar, sex, nickname). */
        public int perfect;
        public int realName;
        public String openid = "";
        public String imToken = "";
        /** When the user last acted (a signed-in request, ms; 0 never): the friend lists' last-active time. */
        public volatile long activeAt;
        /** Other per-area fields of the profile (skills, voice intro, ...). */
        public final Map<String, Object> extra = new ConcurrentHashMap<>();
    }

    public final Map<Integer, User> users = new ConcurrentHashMap<>();
    /** Session token -> uid. */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** "areaCode:phone" -> last SMS code sent. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** uid -> uids it follows. */
    public final Map<Integer, Set<Integer>> follows = new ConcurrentHashMap<>();
    /** Free shared state of the areas, by name. */
    public final Map<String, Object> data = new ConcurrentHashMap<>();
    private int nextUid = 100001;
    private int nextCode = 1234;

    public synchronized User newUser(String phone) {
        User u = new User();
        u.uid = nextUid++;
        u.phone = phone == null ? "" : phone;
        u.nickname = "user" + u.uid;
        u.imToken = UUID.randomUUID().toString().replace("-", "");
        users.put(u.uid, u);
        return u;
    }

    public User byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    public User byOpenid(String openid) {
        if (openid == null || openid.isEmpty()) return null;
        for (User u : users.values()) if (openid.equals(u.openid)) return u;
        return null;
    }

    public User user(String uid) {
        try {
            return users.get(Integer.parseInt(uid.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    /** A new session for u; its token goes back to the app with the uid. */
    public String newSession(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.uid);
        return token;
    }

    public void endSessions(int uid) {
        sessions.values().removeIf(v -> v == uid);
    }

    /** Sends (stores) a 4-digit code for the phone; a test reads it back with smsCode. */
    public synchronized String sendSmsCode(String areaCode, String phone) {
        String code = String.valueOf(1000 + (nextCode = (nextCode * 7919 + 17) % 9000));
        smsCodes.put(key(areaCode, phone), code);
        return code;
    }

    public String smsCode(String areaCode, String phone) {
        return smsCodes.get(key(areaCode, phone));
    }

    /** True once when the code matches the last one sent; a used code is gone. */
    public boolean useSmsCode(String areaCode, String phone, String code) {
        String k = key(areaCode, phone);
        if (code == null || !code.equals(smsCodes.get(k))) return false;
        smsCodes.remove(k);
        return true;
    }

    private static String key(String areaCode, String phone) {
        return (areaCode == null || areaCode.isEmpty() ? "86" : areaCode.replace("+", "")) + ":" + phone;
    }

    public Set<Integer> followsOf(int uid) {
        return follows.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    /** Takes amount coins from the user; false (and nothing taken) when the balance is short. */
    public synchronized boolean spend(User u, long amount) {
        if (u == null || amount < 0 || u.coins < amount) return false;
        u.coins -= amount;
        return true;
    }
}
