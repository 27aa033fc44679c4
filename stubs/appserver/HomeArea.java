// Stand-in for the app's HTTP API server (not in the repo): the home screen's daily sign-in, the new
// account's reward and the version check (/task/signed_cfg, /task/signed, /task/new_reward,
// /check/update_version).
package appserver;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Daily sign-in with a 7-day streak, the registration reward and the published app version. */
public class HomeArea implements Area {

    /** Reward of each streak day: coins, or 0 for a gift (the dialog shows a gift icon). */
    static final List<Integer> SIGN_REWARDS = Arrays.asList(10, 20, 0, 30, 0, 50, 0);

    /** Coins of a new account's one-time reward. */
    static final int REGISTER_REWARD = 100;

    /** store.data keys of a published update: version, its version code, type (2 optional, 3 forced), url and notes. */
    public static final String UPDATE_VERSION = "update.version";
    public static final String UPDATE_CODE = "update.code";
    public static final String UPDATE_TYPE = "update.type";
    public static final String UPDATE_URL = "update.url";
    public static final String UPDATE_MESSAGE = "update.message";

    @Override
    public void register(ApiServer s, ApiStore store) {
        // Answers result 1 (with the streak so far) only while today is not signed yet.
        s.route("/task/signed_cfg", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            if (today().equals(u.extra.get("sign_last"))) return ApiServer.fail(0, "今天已签到");
            return ApiServer.ok(ApiServer.map("cfg", SIGN_REWARDS, "my_signed", streakBefore(u)));
        });

        s.route("/task/signed", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            synchronized (u) {
                if (today().equals(u.extra.get("sign_last"))) return ApiServer.fail(0, "今天已签到");
                int day = streakBefore(u) + 1;
                u.extra.put("sign_last", today());
                u.extra.put("sign_streak", day);
                int coins = SIGN_REWARDS.get(day - 1);
                String content;
                if (coins > 0) {
                    u.coins += coins;
                    content = "获得" + coins + "金币";
                } else {
                    u.extra.merge("sign_gifts", 1, (a, b) -> (Integer) a + (Integer) b);
                    content = "获得礼物一份";
                }
                return ApiServer.ok(ApiServer.map("dialog", ApiServer.map("icon", "", "tips", "签到成功，已连续签到" + day + "天",
                        "content", content)));
            }
        });

        // A new account's one-time reward, shown after onboarding.
        s.route("/task/new_reward", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            synchronized (u) {
                if (u.extra.putIfAbsent("reg_reward", true) != null) return ApiServer.fail(0, "新人礼包已领取");
                u.coins += REGISTER_REWARD;
            }
            return ApiServer.ok(ApiServer.map("regCfg", ApiServer.map("coin", REGISTER_REWARD, "coin_type", 1, "tips", "新人礼包")));
        });

        // An update is offered only when its version code is above the version_code the app sends.
        s.route("/check/update_version", req -> {
            Object version = store.data.get(UPDATE_VERSION);
            Map<String, Object> data = ApiServer.map("updateType", 1, "islive", 0, "layer", 0);
            if (version != null && (Integer) store.data.getOrDefault(UPDATE_CODE, 0) > req.intParam("version_code", 0)) {
                data.put("newestVersion", version);
                data.put("updateType", store.data.getOrDefault(UPDATE_TYPE, 2));
                data.put("updateUrl", store.data.getOrDefault(UPDATE_URL, ""));
                data.put("updateMessage", store.data.getOrDefault(UPDATE_MESSAGE, ""));
            }
            return ApiServer.ok(data);
        });
    }

    /** Days signed in a row up to yesterday; a full week starts over. */
    private static int streakBefore(ApiStore.User u) {
        Object last = u.extra.get("sign_last");
        Object streak = u.extra.get("sign_streak");
        if (last == null || streak == null || !LocalDate.now().minusDays(1).toString().equals(last)) return 0;
        int n = (Integer) streak;
        return n >= SIGN_REWARDS.size() ? 0 : n;
    }

    private static String today() {
        return LocalDate.now().toString();
    }
}
