// Stand-in for the app's HTTP API server (not in the repo): log-in, registration, password and phone
// binding, profile completion, skill labels and the agreement pages (/passport/*, /account/edit_password,
// /u/skill/*, /news/).
package appserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Logins by SMS code, password and third-party code; registration, reset, bind; onboarding. */
public class LoginArea implements Area {

    /** The skill labels that onboarding offers (sid, name for the man's view, girl_name for the woman's). */
    static final String[][] SKILLS = {
            {"1", "唱歌", "会唱歌"}, {"2", "跳舞", "会跳舞"}, {"3", "游戏", "爱游戏"}, {"4", "旅行", "爱旅行"},
            {"5", "美食", "爱美食"}, {"6", "电影", "爱电影"}, {"7", "健身", "爱健身"}, {"8", "摄影", "爱摄影"},
            {"9", "读书", "爱读书"}};

    static final String TERMS = "用户注册协议";
    static final String PRIVACY = "用户隐私政策";
    /** News-page id -> title and text; each brand's build has its own ids for the same two pages. */
    static final Map<String, String[]> PAGES = new HashMap<>();

    static {
        String terms = "注册即表示您同意遵守本协议：请使用真实手机号注册，妥善保管帐号和密码，不得发布违法违规内容。";
        String privacy = "我们仅为提供服务收集必要的信息（手机号、设备信息、操作日志），未经您的授权不会向第三方提供。";
        for (String p : new String[]{"1351", "2405", "2454", "2563"}) PAGES.put(p, new String[]{TERMS, terms});
        for (String p : new String[]{"1490", "2408", "2456", "2565"}) PAGES.put(p, new String[]{PRIVACY, privacy});
    }

    @Override
    public void register(ApiServer s, ApiStore store) {
        // The agreement and privacy pages that the login screens open (ServerConfig's "news" base + "p=<id>").
        s.routeUnsigned("/news/", req -> {
            String[] page = PAGES.get(req.param("p", ""));
            if (page == null) return "<html><body><p>页面不存在</p></body></html>";
            return "<html><head><meta charset=\"utf-8\"><title>" + page[0] + "</title></head><body><h3>" + page[0]
                    + "</h3><p>" + page[1] + "</p></body></html>";
        });

        s.route("/passport/login_code", req -> {
            String phone = req.param("phone");
            if (!store.useSmsCode(req.param("area_code"), phone, req.param("code"))) return ApiServer.fail(0, "验证码错误");
            ApiStore.User u = store.byPhone(phone);
            if (u == null) {
                u = store.newUser(phone);
                u.areaCode = area(req);
            }
            return login(store, u);
        });

        s.route("/passport/login", req -> {
            ApiStore.User u = store.byPhone(req.param("phone"));
            if (u == null || u.password.isEmpty() || !u.password.equals(req.param("password"))) {
                return ApiServer.fail(0, "手机号或密码错误");
            }
            return login(store, u);
        });

        // One-tap login needs the carrier's check of the SIM's number, which this machine can't make.
        s.route("/passport/login_flash", req -> ApiServer.fail(0, "本机号码认证失败，请使用验证码登录"));

        // A third-party sign-in (WeChat): the auth code stands for the account's open id here.
        s.route("/passport/login_third", req -> {
            String code = req.param("code");
            if (code == null || code.isEmpty()) return ApiServer.fail(0, "授权失败");
            String openid = req.param("third_key", "wechat") + ":" + code;
            ApiStore.User u = store.byOpenid(openid);
            if (u == null) {
                u = store.newUser("");
                u.openid = openid;
            }
            return login(store, u);
        });

        s.route("/passport/reg", req -> {
            String phone = req.param("phone");
            String password = req.param("password", "");
            if (phone == null || phone.isEmpty()) return ApiServer.fail(0, "请输入手机号");
            if (store.byPhone(phone) != null) return ApiServer.fail(0, "该手机号已注册");
            if (password.length() < 6) return ApiServer.fail(0, "密码至少6位");
            if (!store.useSmsCode(req.param("area_code"), phone, req.param("code"))) return ApiServer.fail(0, "验证码错误");
            ApiStore.User u = store.newUser(phone);
            u.areaCode = area(req);
            u.password = password;
            return ApiServer.ok(null);
        });

        // The reset screen sends no area code: the code last sent to the phone under any area counts.
        s.route("/passport/find_password", req -> {
            String phone = req.param("phone");
            String p1 = req.param("password1", "");
            ApiStore.User u = store.byPhone(phone);
            if (u == null) return ApiServer.fail(0, "该手机号未注册");
            if (p1.isEmpty() || !p1.equals(req.param("password2"))) return ApiServer.fail(0, "两次输入的密码不一致");
            if (!useCodeAnyArea(store, phone, req.param("msg_code"))) return ApiServer.fail(0, "验证码错误");
            u.password = p1;
            store.endSessions(u.uid);
            return ApiServer.ok(null);
        });

        s.route("/passport/bind_phone", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            String phone = req.param("phone");
            ApiStore.User other = store.byPhone(phone);
            if (other != null && other.uid != u.uid) return ApiServer.fail(0, "该手机号已绑定其他帐号");
            if (req.param("password", "").isEmpty()) return ApiServer.fail(0, "请输入密码");
            if (!useCodeAnyArea(store, phone, req.param("code"))) return ApiServer.fail(0, "验证码错误");
            u.phone = phone;
            u.password = req.param("password");
            return okMsg("绑定成功");
        });

        s.route("/passport/update", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            int sex = req.intParam("sex", 0);
            String nickname = req.param("nickname", "").trim();
            if (sex != 1 && sex != 2) return ApiServer.fail(0, "请选择性别");
            if (nickname.isEmpty()) return ApiServer.fail(0, "请输入昵称");
            u.sex = sex;
            u.nickname = nickname;
            u.birthday = req.param("birthday", u.birthday);
            ApiStore.User inviter = store.user(req.param("fromuid", ""));
            if (inviter != null && inviter.uid != u.uid) u.extra.put("fromuid", inviter.uid);
            u.perfect = 1;
            return ApiServer.ok(null);
        });

        s.route("/account/edit_password", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            String n1 = req.param("new_password1", "");
            if (!u.password.isEmpty() && !u.password.equals(req.param("old_password"))) return ApiServer.fail(0, "原密码错误");
            if (n1.length() < 6) return ApiServer.fail(0, "密码至少6位");
            if (!n1.equals(req.param("new_password2"))) return ApiServer.fail(0, "两次输入的密码不一致");
            u.password = n1;
            store.endSessions(u.uid);
            return okMsg("密码修改成功，请重新登录");
        });

        s.route("/u/skill/cfg", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] k : SKILLS) list.add(ApiServer.map("sid", Integer.parseInt(k[0]), "name", k[1], "girl_name", k[2]));
            return ApiServer.ok(list);
        });

        // At most 3 labels, each one of SKILLS; kept on the profile as "skills".
        s.route("/u/skill/set", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            String skills = req.param("skills", "");
            List<String> ids = skills.isEmpty() ? new ArrayList<>() : Arrays.asList(skills.split(","));
            if (ids.size() > 3) return ApiServer.fail(0, "最多选择3个标签");
            for (String id : ids) {
                boolean known = false;
                for (String[] k : SKILLS) known |= k[0].equals(id.trim());
                if (!known) return ApiServer.fail(0, "标签不存在");
            }
            u.extra.put("skills", skills);
            return ApiServer.ok(null);
        });
    }

    /** A new session for u, answered as the UserInfoResponse that LoginManager reads. */
    static Map<String, Object> login(ApiStore store, ApiStore.User u) {
        String token = store.newSession(u);
        return ApiServer.ok(ApiServer.map("userinfo", ApiServer.map("uid", u.uid, "token", token, "phone", u.phone,
                "nickname", u.nickname, "appface", u.avatar, "sex", u.sex, "level", u.level, "vip", u.vip,
                "coin", u.coins, "phone_stats", u.phone.isEmpty() ? 0 : 1)));
    }

    private static Map<String, Object> okMsg(String msg) {
        Map<String, Object> m = ApiServer.ok(null);
        m.put("msg", msg);
        return m;
    }

    private static String area(ApiRequest req) {
        return req.param("area_code", "86").replace("+", "");
    }

    private static boolean useCodeAnyArea(ApiStore store, String phone, String code) {
        if (phone == null || code == null) return false;
        for (Map.Entry<String, String> e : store.smsCodes.entrySet()) {
            if (e.getKey().endsWith(":" + phone) && code.equals(e.getValue())) {
                store.smsCodes.remove(e.getKey());
                return true;
            }
        }
        return false;
    }
}
