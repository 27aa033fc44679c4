// Stand-in for the app's HTTP API server (not in the repo): SMS codes, profiles, real name, blacklist,
// reports and balances (/passport/phone_code, /passport/location, /account/*, /user/*; logins: LoginArea).
package appserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SMS codes (the logins that use them are LoginArea's), profile edits, real-name data, blacklist,
 * muted pushes, reports and the wallet's balances.
 * A request of a logged-in user carries "uid" and the session "token" (CommonUtils.getCommonParams).
 */
public class AccountArea implements Area {

    static final Map<String, Object> NOT_LOGGED_IN = ApiServer.fail(-100, "登录已过期，请重新登录");
    /** The industries a profile can name, by trade_id (from 1). */
    static final String[] TRADES = {"IT/互联网", "金融", "教育", "医疗", "文化传媒", "服务业", "学生", "其他"};

    @Override
    public void register(ApiServer s, ApiStore store) {
        s.route("/passport/phone_code", req -> {
            String phone = req.param("phone");
            if ("10".equals(req.param("code_type")) && req.user() != null) phone = req.user().phone; // voice code to the own phone
            if (phone == null || phone.isEmpty()) return ApiServer.fail(0, "请输入手机号");
            store.sendSmsCode(req.param("area_code"), phone);
            return ApiServer.ok(null);
        });

        s.route("/passport/location", req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            // Without a fix the app reports lat=0.0&lng=0.0: that is no location (LiveArea.km finds none).
            boolean none = req.param("lat", "").matches("-?0(\\.0*)?") && req.param("lng", "").matches("-?0(\\.0*)?");
            u.extra.put("lat", none ? "" : req.param("lat", ""));
            u.extra.put("lng", none ? "" : req.param("lng", ""));
            return ApiServer.ok(null);
        });

        // My own profile, with the album, tags, answers, voice intro, industry and medals as on my page.
        s.route("/account/userinfo", req -> {
            ApiStore.User u = req.user();
            return u == null ? NOT_LOGGED_IN : ApiServer.ok(MyArea.space(s, store, u, u));
        });
        s.route("/user/space", req -> {
            ApiStore.User me = req.user();
            ApiStore.User u = store.user(req.param("touid", ""));
            if (u == null) return ApiServer.fail(0, "用户不存在");
            return ApiServer.ok(profile(store, u, me));
        });
        s.route("/user/search", req -> {
            for (ApiStore.User u : store.users.values()) {
                if (String.valueOf(u.uid).equals(req.param("numid"))) {
                    return ApiServer.ok(ApiServer.map("uid", String.valueOf(u.uid), "nickname", u.nickname, "appface", u.avatar,
                            "sex", u.sex, "level", String.valueOf(u.level), "isLive", LiveArea.isLive(store, u.uid)));
                }
            }
            return ApiServer.fail(0, "没有找到该用户");
        });
        s.route("/account/update_nickname", req -> req.user() != null && req.param("nickname", "").trim().isEmpty()
                ? ApiServer.fail(0, "昵称不能为空") : update(req, u -> u.nickname = req.param("nickname")));
        // the age that the lists of other users send follows the birthday
        s.route("/account/update_birthday", req -> update(req, u -> {
            u.birthday = req.param("birthday", u.birthday);
            u.age = age(u);
        }));
        s.route("/account/update_intro", req -> update(req, u -> u.sign = req.param("intro", u.sign)));
        s.route("/account/update_trade", req -> update(req, u -> u.extra.put("trade_id", req.intParam("trade_id", 0))));
        s.route("/account/update_qq", req -> update(req, u -> {
            u.extra.put("qq", req.param("qq", ""));
            u.extra.put("wechat", req.param("wechat", ""));
        }));
        s.route("/user/log_off", req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            store.endSessions(u.uid);
            store.users.remove(u.uid);
            return ApiServer.ok(null);
        });

        // Real name: the data a user submitted; none until then.
        s.route("/account/verifyInfo_v2", req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            Object data = u.extra.get("realname_data");
            return data == null ? ApiServer.ok(null) : ApiServer.ok(data);
        });
        Route realName = req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            String card = req.param("cardnum", "");
            if (req.param("realname", "").isEmpty() || card.length() < 15) return ApiServer.fail(0, "请填写正确的姓名和身份证号");
            u.realName = 1;
            u.extra.put("realname_data", ApiServer.map("phone", req.param("phone", u.phone), "realname", req.param("realname"),
                    "card_num", card, "bankName", "", "bankNum", ""));
            return ApiServer.ok(null);
        };
        s.route("/account/realname_artificial_verify", realName);
        s.route("/account/realname_zhima_verify", realName);
        s.route("/account/realname_face_verify", realName);

        s.route("/user/wallet", req -> {
            ApiStore.User u = req.user();
            return u == null ? NOT_LOGGED_IN : ApiServer.ok(ApiServer.map("coin", u.coins, "gold", u.diamonds, "bean", u.diamonds));
        });
        s.route("/user/mycash", req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            // Income of today, yesterday and this month: the beans credited to the user (credit), as
            // /user/totalcash adds them up; yuan 0 says the amounts are in beans, not in yuan.
            long now = System.currentTimeMillis();
            String today = income(u, "day", false, now), yesterday = income(u, "day", true, now);
            String month = income(u, "month", false, now);
            return ApiServer.ok(ApiServer.map("bean", u.diamonds, "gold", u.diamonds, "yuan", 0, "today", today,
                    "yesterday", yesterday, "month", month, "today_gold", today, "yesterday_gold", yesterday, "month_gold", month,
                    "today_bean", today, "yesterday_bean", yesterday, "month_bean", month,
                    "queue", new ArrayList<>(), "invite_url", ""));
        });

        s.route("/user/add_black", req -> setOf(req, "black", true));
        s.route("/user/remove_black", req -> setOf(req, "black", false));
        s.route("/user/list_black", req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            List<Object> list = new ArrayList<>();
            for (Integer id : ids(u, "black")) {
                ApiStore.User b = store.users.get(id);
                if (b != null) list.add(ApiServer.map("uid", String.valueOf(b.uid), "nickname", b.nickname, "appface", b.avatar,
                        "sex", b.sex, "age", b.age));
            }
            return ApiServer.ok(ApiServer.map("blacklist", list, "mutelist", new ArrayList<>()));
        });
        s.route("/user/add_nopush", req -> nopush(req, true));
        s.route("/user/remove_nopush", req -> nopush(req, false));

        // ID-card photos for the real-name check (UserCenterResponse: the stored file's key).
        s.route("/account/uploadIDcard", req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            if (req.files.isEmpty()) return ApiServer.fail(0, "没有图片");
            String key = "idcard_" + u.uid + "_" + req.param("postion", "0");
            u.extra.put(key, req.files.values().iterator().next());
            return ApiServer.ok(ApiServer.map("key", key));
        });
        // Alipay (Zhima) authorisation: aliLogin answers the merchant's signed request for the Alipay
        // sign-in (AlipayAuthoriResponse) and keeps its target_id; zhimaVerify takes the auth code that
        // the sign-in answered for that request and marks the user verified.
        s.route("/account/aliLogin", req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            String target = UUID.randomUUID().toString().replace("-", "");
            u.extra.put("zhima_target", target);
            Map<String, Object> info = ApiServer.map("apiname", "com.alipay.account.auth", "app_id", "2021000000000001",
                    "app_name", "mc", "auth_type", "AUTHACCOUNT", "biz_type", "openservice", "method", "alipay.open.auth.sdk.code.get",
                    "pid", "2088000000000001", "product_id", "APP_FAST_LOGIN", "scope", "kuaijie", "sign_type", "RSA2", "target_id", target);
            info.put("sign", sign(info));
            return ApiServer.ok(info);
        });
        s.route("/account/zhimaVerify", req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            if (req.param("code", "").trim().isEmpty() || u.extra.remove("zhima_target") == null) return ApiServer.fail(0, "授权失败");
            u.extra.put("zhima", "已认证");
            return ApiServer.ok(profile(store, u, u));
        });

        // Industries a profile can name (IndustryResponse), and the profile's Q&A questions and answers.
        List<Object> trades = new ArrayList<>();
        for (int i = 0; i < TRADES.length; i++) trades.add(ApiServer.map("trade_id", i + 1, "id", i + 1, "name", TRADES[i]));
        s.route("/account/get_all_trade", req -> ApiServer.ok(trades));
        // The questions a profile can answer (AddProblemAcitivty lists them); the answers come with the profile.
        s.route("/account/get_all_answer", req -> req.user() == null ? NOT_LOGGED_IN : ApiServer.ok(MyArea.questions()));
        s.route("/account/delete_answer", req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            Object list = u.extra.get("answers");
            if (list instanceof List) ((List<?>) list).removeIf(a -> a instanceof Map
                    && String.valueOf(((Map<?, ?>) a).get("id")).equals(req.param("id")));
            return ApiServer.ok(new ArrayList<>());
        });

        // Histories of the wallet: each area that moves coins appends to the user's "records" list
        // (maps with timeline, coin, msg, coin_type and the tab type: pay, get or cost); pages of 20,
        // newest first, of the type asked (all: every one). Withdrawals (datetime, mode, money, state)
        // are kept in "withdrawals" by the cash-out service.
        s.route("/user/wallet_record", req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            String type = req.param("type", "all");
            List<Object> rows = new ArrayList<>();
            for (Object r : records(u, "records")) if ("all".equals(type) || type.equals(((Map<?, ?>) r).get("type"))) rows.add(r);
            return ApiServer.ok(page(rows, req.intParam("page", 1)));
        });
        // Income by day (ymd, bean): the beans credited to the user (credit), added up by day.
        s.route("/user/totalcash", req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            Map<String, Long> days = new TreeMap<>();
            for (Object c : records(u, "credits")) {
                Map<?, ?> e = (Map<?, ?>) c;
                days.merge(((String) e.get("timeline")).substring(0, 10), (Long) e.get("bean"), Long::sum);
            }
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, Long> d : days.entrySet()) rows.add(ApiServer.map("ymd", d.getKey(), "bean", d.getValue(), "gold", 0));
            return ApiServer.ok(page(rows, req.intParam("page", 1)));
        });
        s.route("/account/paydata_list", req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            return ApiServer.ok(ApiServer.map("list", page(records(u, "pay_records"), req.intParam("page", 1))));
        });
        s.route("/account/convert_list", req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            return ApiServer.ok(ApiServer.map("list", page(records(u, "withdrawals"), req.intParam("page", 1))));
        });
        // Gifts received (type 1) or sent (type 2), as the gift areas record them.
        s.route("/account/charge_gift", req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            String name = "2".equals(req.param("type")) ? "gifts_sent" : "gifts_received";
            return ApiServer.ok(page(records(u, name), req.intParam("page", 1)));
        });
        // Wealth from the coins the user gave, charm from those received (RankArea's ledger), a level
        // every ImArea.POINTS_PER_LEVEL as the intimacy levels go.
        s.route("/user/school_center_v2", req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            Map<String, Object> data = ApiServer.map("nickname", u.nickname, "appface", u.avatar, "maxWealthLevel", 50, "maxCharmLevel", 50);
            for (String kind : new String[]{"Wealth", "Charm"}) {
                long exp = RankArea.totals(store, kind.equals("Wealth"), 0, Long.MAX_VALUE, -1).getOrDefault((long) u.uid, 0L);
                int step = ImArea.POINTS_PER_LEVEL, level = (int) Math.min(50, exp / step);
                data.put("curr" + kind + "Level", level);
                data.put("next" + kind + "NeedExp", (level + 1) * step - exp);
                data.put(kind.toLowerCase() + "Percent", (int) (exp % step * 100 / step));
            }
            return ApiServer.ok(data);
        });

        List<Object> reasons = new ArrayList<>();
        String[] names = {"色情低俗", "政治敏感", "广告骚扰", "诈骗", "其他"};
        for (int i = 0; i < names.length; i++) reasons.add(ApiServer.map("rid", i + 1, "name", names[i], "click", false));
        s.route("/user/reportCfg", req -> ApiServer.ok(ApiServer.map("list", reasons)));
        s.route("/user/rt_report_cfg", req -> ApiServer.ok(ApiServer.map("list", reasons)));
        s.route("/user/add_report", req -> {
            ApiStore.User u = req.user();
            if (u == null) return NOT_LOGGED_IN;
            if (store.user(req.param("touid", "")) == null) return ApiServer.fail(0, "用户不存在");
            if ("1".equals(req.param("is_black"))) ids(u, "black").add(Integer.parseInt(req.param("touid").trim()));
            records(u, "reports").add(ApiServer.map("touid", req.param("touid").trim(), "rid", req.param("rid", ""),
                    "img", req.files.isEmpty() ? "" : MyArea.keep(store, req), "timeline", time(System.currentTimeMillis())));
            return ApiServer.ok(null);
        });
    }

    /** The beans credited to u in the period (RankArea.periodStart) as a number text. */
    static String income(ApiStore.User u, String daytype, boolean last, long now) {
        // Times as time() writes them sort as text; "~" comes after every one (an open end).
        long end = RankArea.periodEnd(daytype, last, now);
        String from = time(RankArea.periodStart(daytype, last, now)), to = end == Long.MAX_VALUE ? "~" : time(end);
        long sum = 0;
        for (Object c : records(u, "credits")) {
            Map<?, ?> e = (Map<?, ?>) c;
            String t = (String) e.get("timeline");
            if (t.compareTo(from) >= 0 && t.compareTo(to) < 0) sum += (Long) e.get("bean");
        }
        return String.valueOf(sum);
    }

    /** The merchant's signing key, made on first use. */
    private static KeyPair merchantKey;

    /** RSA2 signature (SHA256withRSA, Base64) over the sorted "key=value" pairs joined by "&". */
    static synchronized String sign(Map<String, Object> params) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) b.append(b.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        try {
            if (merchantKey == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                merchantKey = g.generateKeyPair();
            }
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(merchantKey.getPrivate());
            sig.update(b.toString().getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sig.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A user's history list of one kind (newest last). */
    @SuppressWarnings("unchecked")
    static List<Object> records(ApiStore.User u, String name) {
        return (List<Object>) u.extra.computeIfAbsent(name, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** Credits beans to u (a gift received, a chat or call paid to u) and records them with their time. */
    static void credit(ApiStore.User u, long beans) {
        synchronized (u) {
            u.diamonds += beans;
        }
        records(u, "credits").add(ApiServer.map("timeline", time(System.currentTimeMillis()), "bean", beans));
    }

    /** A time as the history lists show it. */
    static String time(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(millis));
    }

    /** Age in whole years of a "Y-M-D" (or "Y/M/D") birthday; without one, the age kept. */
    static int age(ApiStore.User u) {
        if (!u.birthday.matches("\\d+[-/]\\d{1,2}[-/]\\d{1,2}")) return u.age;
        String[] p = u.birthday.split("[-/]");
        java.time.LocalDate born = java.time.LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        return java.time.Period.between(born, java.time.LocalDate.now()).getYears();
    }

    /** Page n (from 1) of 20 entries, newest first. */
    static List<Object> page(List<Object> all, int n) {
        List<Object> out = new ArrayList<>();
        for (int i = all.size() - 1 - (Math.max(n, 1) - 1) * 20, k = 0; i >= 0 && k < 20; i--, k++) out.add(all.get(i));
        return out;
    }

    /** The star sign of a "Y-M-D" (or "Y/M/D") birthday; "" without one. */
    static String starName(String birthday) {
        if (!birthday.matches("\\d+[-/]\\d{1,2}[-/]\\d{1,2}")) return "";
        String[] p = birthday.split("[-/]");
        int m = Integer.parseInt(p[1]), d = Integer.parseInt(p[2]);
        if (m < 1 || m > 12) return "";
        int[] begin = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int i = d < begin[m - 1] ? m - 1 : m;
        return "摩羯水瓶双鱼白羊金牛双子巨蟹狮子处女天秤天蝎射手摩羯".substring(2 * i, 2 * i + 2) + "座";
    }

    /** The profile as ToUserRoomInfoResponse reads it; viewer decides the follow flag. */
    static Map<String, Object> profile(ApiStore store, ApiStore.User u, ApiStore.User viewer) {
        int fans = 0;
        for (Map.Entry<Integer, Set<Integer>> e : store.follows.entrySet()) if (e.getValue().contains(u.uid)) fans++;
        return ApiServer.map("uid", u.uid, "numid", u.uid, "nickname", u.nickname, "sex", u.sex, "age", age(u),
                "appface", u.avatar, "intro", u.sign, "birthday", u.birthday.replace('-', '/'), "starname", starName(u.birthday), "coin", u.coins, "bean", u.diamonds,
                "bindphone", u.phone.isEmpty() ? 0 : 1, "appuser", u.phone, "location", u.city,
                "qq", u.extra.getOrDefault("qq", ""), "wechat", u.extra.getOrDefault("wechat", ""),
                "zhima", u.extra.getOrDefault("zhima", "未认证"), "myZhima", viewer == null ? "" : viewer.extra.getOrDefault("zhima", "未认证"),
                "isVerfy", u.realName, "myVerfy", u.realName, "followCount", store.followsOf(u.uid).size(), "fansCount", fans,
                "friendCount", MatchArea.sweetFriends(store, u).size(),
                "isFollow", viewer != null && store.followsOf(viewer.uid).contains(u.uid) ? 1 : 0,
                "wealthLevel", u.level, "charmLevel", u.level, "isMaster", LiveArea.isAnchor(store, u) ? 1 : 0);
    }

    interface Edit {
        void apply(ApiStore.User u);
    }

    /** A profile edit; answers the edited fields as UpdateNameResponse reads them. */
    static Object update(ApiRequest req, Edit edit) {
        ApiStore.User u = req.user();
        if (u == null) return NOT_LOGGED_IN;
        edit.apply(u);
        return ApiServer.ok(ApiServer.map("nickname", u.nickname, "birthday", u.birthday, "intro", u.sign, "taskReward", 0));
    }

    @SuppressWarnings("unchecked")
    static Set<Integer> ids(ApiStore.User u, String name) {
        return (Set<Integer>) u.extra.computeIfAbsent(name, k -> ConcurrentHashMap.newKeySet());
    }

    static Object setOf(ApiRequest req, String name, boolean add) {
        ApiStore.User u = req.user();
        if (u == null) return NOT_LOGGED_IN;
        int to;
        try {
            to = Integer.parseInt(req.param("touid", req.param("follow_uid", "")).trim());
        } catch (NumberFormatException e) {
            return ApiServer.fail(0, "参数错误");
        }
        if (add) ids(u, name).add(to);
        else ids(u, name).remove(to);
        return ApiServer.ok(null);
    }

    /** Muted pushes; answers the muted uids (DisturbResponse). */
    static Object nopush(ApiRequest req, boolean add) {
        Object r = setOf(req, "nopush", add);
        if (!(r instanceof Map) || !Integer.valueOf(1).equals(((Map<?, ?>) r).get("result"))) return r;
        Set<Integer> set = ids(req.user(), "nopush");
        int[] list = new int[set.size()];
        int i = 0;
        for (Integer id : set) list[i++] = id;
        return ApiServer.ok(ApiServer.map("list", list));
    }
}
