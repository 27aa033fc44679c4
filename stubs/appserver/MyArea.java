// Stand-in for the app's HTTP API server (not in the repo): the profile and settings screens of
// the "Me" part: user space, album photos, voice intro, video verification, profile questions and
// tags, certifications, push switches, auto-greetings, invitations and task hints.
package appserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** Profile data kept on ApiStore.User.extra; uploaded files are served back from /photo/file. */
public class MyArea implements Area {
    static final String FILES = "my.files";
    /** The interest categories (tagid) with their tags. */
    static final String[][] TAGS = {
            {"运动", "跑步", "健身", "游泳", "篮球", "瑜伽"}, {"美食", "火锅", "烧烤", "甜品", "日料"},
            {"音乐", "流行", "摇滚", "民谣", "古典"}, {"书籍", "小说", "历史", "诗歌", "漫画"},
            {"旅行", "海边", "古镇", "雪山", "自驾"}, {"电影", "喜剧", "科幻", "爱情", "动画"}};
    /** Profile questions by query_id (1-based), as /account/get_all_answer should list them. */
    static final String[] QUESTIONS = {"你理想的周末是怎样的？", "你最喜欢的一本书是？", "你心目中的另一半是什么样的？",
            "你最想去的地方是哪里？", "你有什么特别的爱好？"};

    /** The question catalog as IndustryResponse reads it (id, name, query). */
    static List<Object> questions() {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < QUESTIONS.length; i++) out.add(ApiServer.map("id", i + 1, "name", QUESTIONS[i], "query", QUESTIONS[i], "trade_id", 0));
        return out;
    }

    /** Help, rules and event pages that the app opens in its web view: path, title, text. */
    static final String[][] PAGES = {
            {"/h5/help", "帮助中心", "常见问题：充值、提现、认证与账号安全。"},
            {"/h5/help/prevention", "防骗指南", "不要向陌生人转账，不要透露验证码。"},
            {"/h5/help/level_intimacy", "亲密度说明", "互送礼物会提升亲密度，亲密度越高等级越高。"},
            {"/h5/guide/rules", "等级规则", "财富等级随消费提升，魅力等级随收礼提升。"},
            {"/h5/guide/whatbean", "什么是爱豆", "收到礼物获得爱豆，爱豆可兑换金币或提现。"},
            {"/h5/guide/charge_rule", "收费规则", "私信与通话按对方设置的价格收费。"},
            {"/h5/notice/avatar", "头像规范", "请上传本人清晰正脸照片。"},
            {"/event/make", "赚钱任务", "完成每日任务可获得金币奖励。"},
            {"/h5/task", "赚太阳", "每日签到、聊天、送礼可赚取太阳。"},
            {"/h5/invite", "邀请有礼", "邀请好友注册，好友充值你得奖励。"},
            {"/event/royal", "贵族特权", "开通贵族可享专属标识与隐身特权。"},
            {"/event/jump/vprice", "视频价格", "设置你的视频通话价格。"},
            {"/event/jump/mylevel", "我的等级", "查看你的财富与魅力等级。"}};

    private final AtomicInteger nextId = new AtomicInteger(1);
    static byte[] solidPng(int size, int rgb) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @SuppressWarnings("unchecked")
    static Map<String, byte[]> files(ApiStore store) {
        return (Map<String, byte[]>) store.data.computeIfAbsent(FILES, k -> new ConcurrentHashMap<>());
    }

    /** Keeps an uploaded file and answers its key; its URL is url(s, key). */
    static String keep(ApiStore store, ApiRequest req) {
        if (req.files.isEmpty()) return null;
        String key = UUID.randomUUID().toString().replace("-", "");
        files(store).put(key, req.files.values().iterator().next());
        return key;
    }

    static String url(ApiServer s, String key) {
        return s.baseUrl() + "/photo/file?key=" + key;
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> list(ApiStore.User u, String name) {
        return (List<T>) u.extra.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /** For tests only: the reviewer passes (state 1) or refuses (-1, with a reason) a video verification. */
    public static void reviewVideoAuth(ApiServer s, int uid, boolean pass, String reason) {
        ApiStore.User u = s.store.users.get(uid);
        if (u == null || u.extra.get("approve_video") == null) return;
        u.extra.put("approve_state", pass ? 1 : -1);
        u.extra.put("approve_reason", reason == null ? "" : reason);
    }

    private static Map<String, Object> voice(ApiStore.User u) {
        Object v = u.extra.get("voiceintro");
        return v instanceof Map ? (Map<String, Object>) v : ApiServer.map("url", "", "duration", 0, "state", 0);
    }

    @Override
    public void register(ApiServer s, ApiStore store) {
        for (String[] page : PAGES) {
            s.routeUnsigned(page[0], req -> "<html><head><meta charset=\"utf-8\"><title>" + page[1] + "</title></head><body><h3>"
                    + page[1] + "</h3><p>" + page[2] + "</p></body></html>");
        }

        s.routeUnsigned("/photo/file", req -> {
            byte[] data = files(store).get(req.param("key", ""));
            return data == null ? ApiServer.fail(0, "no such file") : data;
        });

        // Another user's page (ToUserRoomInfoResponse, see space).
        s.route("/v1-1/user/space", req -> {
            ApiStore.User me = req.user();
            if (me == null) return AccountArea.NOT_LOGGED_IN;
            ApiStore.User u = store.user(req.param("touid", ""));
            if (u == null) return ApiServer.fail(0, "用户不存在");
            return ApiServer.ok(space(s, store, u, me));
        });

        // Album: an upload answers a key, server_photo sets the album to the given keys in order.
        s.route("/photo/upload_photo", req -> {
            if (req.user() == null) return AccountArea.NOT_LOGGED_IN;
            String key = keep(store, req);
            return key == null ? ApiServer.fail(0, "没有文件") : ApiServer.ok(ApiServer.map("key", key));
        });
        s.route("/photo/server_photo", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            List<String> keys = new ArrayList<>();
            for (String k : req.param("keys", "").split(",")) if (files(store).containsKey(k.trim())) keys.add(k.trim());
            List<String> album = list(u, "photos");
            album.clear();
            album.addAll(keys);
            if (u.avatar.isEmpty() && !keys.isEmpty()) u.avatar = url(s, keys.get(0));
            return ApiServer.ok(photoList(s, u));
        });
        s.route("/photo/get_photo", req -> {
            ApiStore.User u = req.user();
            return u == null ? AccountArea.NOT_LOGGED_IN : ApiServer.ok(photoList(s, u));
        });

        // Voice intro (VoiceShowGetResponse): state 0 none, 1 in review once kept (no reviewer passes it
        // to 2 here); duration in milliseconds, as recorded.
        s.route("/u/voiceintro/add", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            int duration = req.intParam("duration", 0);
            if (duration < 10000 || duration > 60000) return ApiServer.fail(0, "语音时长需在10-60秒之间");
            String key = keep(store, req);
            if (key == null) return ApiServer.fail(0, "没有文件");
            u.extra.put("voiceintro", ApiServer.map("url", url(s, key), "duration", duration, "state", 1));
            return ApiServer.ok(null);
        });
        s.route("/u/voiceintro/get", req -> {
            ApiStore.User u = req.user();
            return u == null ? AccountArea.NOT_LOGGED_IN : ApiServer.ok(voice(u));
        });

        // Video verification: -2 not sent, 0 in review, 1 passed, -1 refused (the reason in msg).
        s.route("/live/approve/get", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            int state = (Integer) u.extra.getOrDefault("approve_state", -2);
            Map<String, Object> r = ApiServer.ok(ApiServer.map("state", state, "img_url", u.avatar,
                    "video_url", u.extra.getOrDefault("approve_video", ""), "demo_img_url", "", "demo_video_url", ""));
            if (state == -1) r.put("msg", u.extra.getOrDefault("approve_reason", ""));
            return r;
        });
        s.route("/live/approve/add", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            if (1 == (Integer) u.extra.getOrDefault("approve_state", -2)) return ApiServer.fail(0, "已通过视频认证");
            String key = keep(store, req);
            if (key == null) return ApiServer.fail(0, "没有文件");
            u.extra.put("approve_video", url(s, key));
            u.extra.put("approve_state", 0);
            return ApiServer.ok(null);
        });
        s.route("/v1-1/user/verify", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            return ApiServer.ok(ApiServer.map("userverify", u.realName, "zhimaverify", u.extra.containsKey("zhima") ? 1 : 0,
                    "approve", 1 == (Integer) u.extra.getOrDefault("approve_state", -2) ? 1 : 0));
        });

        // Profile questions: the answers live on the profile as "answers" (query_id, query, answer).
        s.route("/account/update_answer", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            String answer = req.param("answer", "").trim();
            if (answer.isEmpty()) return ApiServer.fail(0, "请输入回答");
            int qid = req.intParam("query_id", 0);
            if (qid < 1 || qid > QUESTIONS.length) return ApiServer.fail(0, "问题不存在");
            List<Map<String, Object>> answers = list(u, "answers");
            answers.removeIf(a -> Integer.valueOf(qid).equals(a.get("query_id")));
            answers.add(ApiServer.map("id", qid, "query_id", qid, "query", QUESTIONS[qid - 1], "answer", answer));
            return ApiServer.ok(null);
        });

        // Interest tags: the tags of category tagid, and the chosen ids of that category.
        s.route("/account/get_tags", req -> {
            int c = req.intParam("tagid", -1);
            if (c < 0 || c >= TAGS.length) return ApiServer.fail(0, "分类不存在");
            List<Object> out = new ArrayList<>();
            for (int t = 1; t < TAGS[c].length; t++) out.add(ApiServer.map("id", c + "_" + t, "name", TAGS[c][t]));
            return ApiServer.ok(out);
        });
        s.route("/account/update_tags", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            int c = req.intParam("tagid", -1);
            if (c < 0 || c >= TAGS.length) return ApiServer.fail(0, "分类不存在");
            List<String> tags = list(u, "tags");
            tags.removeIf(id -> id.startsWith(c + "_"));
            for (String id : req.param("ids", "").split(",")) {
                String[] p = id.trim().split("_");
                if (p.length == 2 && p[0].equals(String.valueOf(c)) && Integer.parseInt(p[1]) > 0 && Integer.parseInt(p[1]) < TAGS[c].length) tags.add(id.trim());
            }
            return ApiServer.ok(null);
        });

        // Push switches by type; status 0 is on, 1 off (as the app sends them). Invisible (15) and
        // mystery man (16) need a noble rank (vip) to be switched on: 23 asks to upgrade.
        s.route("/pushsetting/set", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            String status = req.param("status", "");
            if (!"0".equals(status) && !"1".equals(status)) return ApiServer.fail(0, "参数错误");
            if (u.vip < 1 && "0".equals(status) && ("15".equals(req.param("type")) || "16".equals(req.param("type"))))
                return ApiServer.fail(23, "开通贵族后才能使用该特权");
            u.extra.put("push:" + req.param("type", ""), Integer.parseInt(status));
            return ApiServer.ok(null);
        });
        // FastChatDialog: turns on both fast-chat call switches (types 8 voice, 9 video) and answers them (MsgPush).
        s.route("/dialog/set_fast_chat", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            u.extra.put("push:8", 0);
            u.extra.put("push:9", 0);
            return ApiServer.ok(ApiServer.map("fast_chat_voice", 0, "fast_chat_video", 0));
        });
        // The stranger-messages prompt (GirlStrangeTips): a man's spending level; for a woman the income
        // layer until she turned it off (type 21, status 1).
        s.route("/pushsetting/strange_tips", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            return ApiServer.ok(ApiServer.map("costlevel", u.level,
                    "layer", u.sex == 2 && !Integer.valueOf(1).equals(u.extra.get("push:21")) ? 1 : 0));
        });
        // Live-start reminders of the anchors I follow; status 0 reminds, 1 not (as the app reads and sends them).
        s.route("/pushsetting/livePushList", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            List<Object> list = new ArrayList<>();
            for (Integer id : store.followsOf(u.uid)) {
                ApiStore.User a = store.users.get(id);
                if (a != null) list.add(ApiServer.map("uid", a.uid, "nickname", a.nickname, "appface", a.avatar, "level", a.level,
                        "status", u.extra.containsKey("nolivepush:" + a.uid) ? 1 : 0));
            }
            return ApiServer.ok(ApiServer.map("list", list));
        });
        s.route("/pushsetting/setLivePush", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            String key = "nolivepush:" + req.param("roomid", "");
            if ("0".equals(req.param("status"))) u.extra.remove(key);
            else u.extra.put(key, true);
            return ApiServer.ok(null);
        });

        // Auto-greetings: type 1 text (msg), 2 voice (a file); state 0 in review, 1 passed.
        s.route("/social/autoreply/get", req -> {
            ApiStore.User u = req.user();
            return u == null ? AccountArea.NOT_LOGGED_IN : ApiServer.ok(new ArrayList<>(list(u, "autoreply")));
        });
        s.route("/social/autoreply/add", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            int type = req.intParam("type", 1);
            String msg = type == 2 ? keep(store, req) : req.param("msg", "").trim();
            if (msg == null || msg.isEmpty()) return ApiServer.fail(0, "内容不能为空");
            if (type == 2) msg = url(s, msg);
            List<Map<String, Object>> replies = list(u, "autoreply");
            if (replies.size() >= 5) return ApiServer.fail(0, "最多添加5条");
            replies.add(ApiServer.map("id", nextId.getAndIncrement(), "type", type, "msg", msg,
                    "duration", req.intParam("duration", 0), "state", 0));
            return ApiServer.ok(null);
        });
        s.route("/social/autoreply/del", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            int id = req.intParam("id", -1);
            List<Map<String, Object>> replies = list(u, "autoreply");
            return replies.removeIf(r -> Integer.valueOf(id).equals(r.get("id"))) ? ApiServer.ok(null) : ApiServer.fail(0, "不存在");
        });

        // Entering the phone of the user who invited me, once.
        s.route("/invite/regByInvitePhone", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            ApiStore.User inviter = store.byPhone(req.param("phone", ""));
            if (inviter == null || inviter.uid == u.uid) return ApiServer.fail(0, "邀请人不存在");
            if (u.extra.putIfAbsent("fromuid", inviter.uid) != null) return ApiServer.fail(0, "已填写过邀请人");
            Map<String, Object> r = ApiServer.ok(null);
            r.put("msg", "填写成功");
            return r;
        });
        s.route("/invite/get", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            String link = s.baseUrl() + "/news/invite?uid=" + u.uid;
            String icon = s.baseUrl() + LiveArea.SHARE_IMAGE;
            // One map per channel: the JSON writer answers a map met twice as a reference, which the app can't read.
            Map<String, Object> shareCfg = new java.util.LinkedHashMap<>();
            for (String channel : new String[]{"qq", "pengyou", "weibo", "wechat", "qzone"})
                shareCfg.put(channel, ApiServer.map("title", "邀请你一起来玩", "content", "注册即送金币", "img", "", "icon", icon, "showicon", icon, "sys", 0));
            int invited = 0;
            for (ApiStore.User o : store.users.values()) if (Integer.valueOf(u.uid).equals(o.extra.get("fromuid"))) invited++;
            return ApiServer.ok(ApiServer.map("money", invited, "bean", u.diamonds, "status", 1, "shareUrl", link, "qrcode", link,
                    "shareCfg", shareCfg));
        });

        // The invite link that /invite/get shares: who invites, and the phone to enter as the inviter
        // (/invite/regByInvitePhone); its picture is a plain solid badge.
        s.routeUnsigned("/news/invite", req -> {
            ApiStore.User inviter = store.user(req.param("uid", ""));
            if (inviter == null) return ApiServer.fail(0, "用户不存在");
            return "<html><head><meta charset=\"utf-8\"><title>邀请你一起来玩</title></head><body><img src=\"" + LiveArea.SHARE_IMAGE + "\"/><h3>"
                    + escape(inviter.nickname) + " 邀请你一起来玩</h3><p>注册后填写邀请人手机号 " + escape(inviter.phone) + "，即送金币。</p></body></html>";
        });

        // Hints on the "Me" entries: the wallet after a failed first recharge, the sign-in of the day.
        s.route("/task/light_v2", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            boolean signed = java.time.LocalDate.now().toString().equals(u.extra.get("sign_last"));
            return ApiServer.ok(ApiServer.map("task", ApiServer.map("type", signed ? 0 : 1, "msg", signed ? "" : "签到领金币"),
                    "wallet", ApiServer.map("type", Boolean.TRUE.equals(u.extra.get("paid")) ? 0 : 1, "msg", "首充有礼")));
        });
    }

    /**
     * A user's page as viewer me sees it (ToUserRoomInfoResponse): the profile with album, skills,
     * tags by category, answers, voice intro, industry and medals.
     */
    static Map<String, Object> space(ApiServer s, ApiStore store, ApiStore.User u, ApiStore.User me) {
        Map<String, Object> p = AccountArea.profile(store, u, me);
        List<Object> photos = new ArrayList<>();
        for (Object key : list(u, "photos")) photos.add(ApiServer.map("url", url(s, (String) key), "img_url", url(s, (String) key), "type", 0));
        List<Object> skills = new ArrayList<>();
        String mySkills = String.valueOf(u.extra.getOrDefault("skills", ""));
        for (String[] k : LoginArea.SKILLS) if (Arrays.asList(mySkills.split(",")).contains(k[0]))
            skills.add(ApiServer.map("sid", Integer.parseInt(k[0]), "name", k[1], "girl_name", k[2]));
        List<Object> tags = new ArrayList<>();
        List<String> myTags = list(u, "tags");
        List<String> meTags = list(me, "tags");
        List<String> same = new ArrayList<>();
        for (int c = 0; c < TAGS.length; c++) {
            List<Object> chosen = new ArrayList<>();
            for (int t = 1; t < TAGS[c].length; t++) {
                String id = c + "_" + t;
                if (!myTags.contains(id)) continue;
                chosen.add(ApiServer.map("id", id, "name", TAGS[c][t]));
                if (meTags.contains(id) && me.uid != u.uid) same.add(TAGS[c][t]);
            }
            tags.add(ApiServer.map("id", c, "name", TAGS[c][0], "tags", chosen));
        }
        p.put("photo", photos);
        p.put("skills", skills);
        p.put("tag", tags);
        p.put("same_hobby", same);
        p.put("answer", u.extra.getOrDefault("answers", new ArrayList<>()));
        p.put("voiceintro", voice(u));
        p.put("isfeed", 1);
        p.put("verfy_video", 1 == (Integer) u.extra.getOrDefault("approve_state", -2) ? String.valueOf(u.extra.get("approve_video")) : "");
        Object trade = u.extra.get("trade_id");
        if (trade instanceof Integer && (Integer) trade >= 1 && (Integer) trade <= AccountArea.TRADES.length)
            p.put("trade", ApiServer.map("trade_id", trade, "name", AccountArea.TRADES[(Integer) trade - 1]));
        p.put("honor", ApiServer.map("medal", medals(u)));
        return p;
    }

    /** The medals (HonorTag) of what u has achieved: the verifications passed and the wealth level. */
    static List<Object> medals(ApiStore.User u) {
        List<Object> out = new ArrayList<>();
        if (u.realName == 1) out.add(ApiServer.map("hid", 1001, "title", "实名认证", "exp", "已完成实名认证"));
        if (Integer.valueOf(1).equals(u.extra.get("approve_state"))) out.add(ApiServer.map("hid", 1002, "title", "视频认证", "exp", "已通过视频认证"));
        if (u.extra.containsKey("zhima")) out.add(ApiServer.map("hid", 1003, "title", "芝麻认证", "exp", "已通过芝麻信用认证"));
        if (u.level > 0) out.add(ApiServer.map("hid", 2000 + u.level, "title", "财富Lv." + u.level, "exp", "财富等级达到Lv." + u.level));
        return out;
    }

    private static List<Object> photoList(ApiServer s, ApiStore.User u) {
        List<Object> out = new ArrayList<>();
        int pid = 0;
        for (Object key : list(u, "photos")) out.add(ApiServer.map("key", key, "img_url", url(s, (String) key), "pid", ++pid));
        return out;
    }
}
