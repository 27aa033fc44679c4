// Stand-in for the app's HTTP API server (not in the repo): private chat, calls, gifts and friends
// (/social/im/*, /social/gift/*, /social/friend/*, /v1-1/im/*, the voice-code check, follow notices /message/follow). Messages themselves go through the IM SDK stand-in,
// which gets each account's IM profile (nickname and appface, always current) from this server.
package appserver;

import com.netease.nimlib.NimHub;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Chat and call billing against the coin balance (the receiver earns half as diamonds), intimacy
 * between two users (grows with messages, call minutes and gifts), the gift catalog and gift
 * sending, call sessions and their ratings and reports, per-chat settings and remarks.
 */
public class ImArea implements Area {
    /** Coins for one private message; free from intimacy level FREE_LEVEL on. */
    static final int MSG_PRICE = 10;
    static final int FREE_LEVEL = 5;
    /** Coins per minute of an audio / a video call. */
    static final int VOICE_PRICE = 60;
    static final int VIDEO_PRICE = 100;
    /** Intimacy points per message and per call minute; a gift gives one point per GIFT_COINS_PER_POINT coins. */
    static final int SCORE_TEXT = 1, SCORE_MINUTE = 5, GIFT_COINS_PER_POINT = 10;
    static final int POINTS_PER_LEVEL = 100;
    /** Friends that one multi-send can reach. */
    static final int MULTI_SEND_MAX = 20;
    /** Error codes the app knows: balance too low. */
    static final int NO_BALANCE = -5;

    /** The gift catalog: id, name, price in coins. */
    static final Object[][] GIFTS = {
            {"1", "玫瑰", 10}, {"2", "棒棒糖", 20}, {"3", "爱心", 66}, {"4", "香吻", 99},
            {"5", "钻戒", 520}, {"6", "跑车", 1314},
            {"50014", "密友花束", 99}}; // the gift that the chat's "only close friends" prompt offers (GiftUpgradeDialog)

    /** Conversation topics that a user can send into a chat or a call. */
    static final String[] TOPICS = {"你最近一次开怀大笑是因为什么？", "如果可以去任何地方旅行，你会去哪里？",
            "你最喜欢的一部电影是什么？", "周末你一般怎么度过？", "你相信一见钟情吗？"};

    /** Tags that a call's rating (JudgeDialog) offers after the session cost. */
    static final String[] RATE_TAGS = {"声音好听", "聊得开心", "很有耐心", "颜值很高", "不太礼貌"};

    /** Coins for inviting to truth or dare; the questions (with answer options) the invited one answers. */
    static final int TRUTH_PRICE = 20;
    static final String[][] TRUTHS = {
            {"你最近一次心动是什么时候？", "今天", "这周", "很久以前"},
            {"你更喜欢主动还是被追？", "主动", "被追", "看感觉"},
            {"第一次约会你会选哪里？", "电影院", "咖啡馆", "公园散步"}};

    /** A truth-or-dare round: who asked whom, and the question once the invitation was taken. */
    static class Truth {
        int id, asker, target, question = -1;
    }

    /** A call between two users: the caller pays per minute, the callee earns. */
    static class Call {
        String id;
        int caller, callee;
        int price;
        boolean video, accepted, ended;
        int minutes;
        long cost, at = System.nanoTime();
    }

    private final Map<Integer, Truth> truths = new ConcurrentHashMap<>();
    private int nextTruth = 1;
    private final Map<String, Integer> intimacy = new ConcurrentHashMap<>();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Integer>> contacts = new ConcurrentHashMap<>();
    private final Map<String, String> remarks = new ConcurrentHashMap<>();
    private final Map<String, Boolean> ups = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> multiSent = new ConcurrentHashMap<>();
    /** Ratings and reports of calls, kept for tests and review: maps of what was sent. */
    final List<Map<String, Object>> ratings = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>();

    @Override
    public void register(ApiServer s, ApiStore store) {
        store.data.put("im", this);
        // each account's IM profile (name and avatar) as the server registers and updates it on the IM server
        NimHub.profiles = acc -> {
            ApiStore.User u = store.user(acc);
            return u == null ? null : new com.netease.nimlib.sdk.uinfo.model.NimUserInfo(acc, u.nickname, u.avatar);
        };

        // ---- gifts ----
        s.route("/social/gift/giftlist", req -> {
            List<Object> list = new ArrayList<>();
            for (Object[] g : GIFTS) list.add(gift(s, g));
            return ApiServer.ok(ApiServer.map("im_giftlist", list, "off_giftlist", new ArrayList<>()));
        });
        s.route("/social/gift/send", req -> {
            ApiStore.User me = req.user(), to = store.user(req.param("touid", ""));
            if (me == null) return ApiServer.fail(-1, "请先登录");
            if (to == null) return ApiServer.fail(0, "用户不存在");
            // "from" sends a gift of the backpack (GiftArea's catalogue and bag, as /live/gift/sendGift): it costs no coins, the bag loses num.
            boolean fromBag = req.param("from") != null;
            Map<String, Object> bagGift = fromBag ? GiftArea.gift(store, req.intParam("giftId", -1)) : null;
            Object[] g = !fromBag ? giftById(req.param("giftId"))
                    : bagGift == null ? null : new Object[]{String.valueOf(bagGift.get("giftid")), bagGift.get("name"), ((Number) bagGift.get("coin")).intValue()};
            int num = Math.max(1, req.intParam("giftNum", 1));
            if (g == null) return ApiServer.fail(0, "礼物不存在");
            int price = (Integer) g[2] * num, spent = fromBag ? 0 : price;
            if (fromBag && !GiftArea.takeFromBag(me, (String) g[0], num)) return ApiServer.fail(0, "背包礼物不足");
            if (!fromBag && !store.spend(me, price)) return ApiServer.fail(NO_BALANCE, "余额不足");
            earn(to, price);
            RankArea.recordGift(store, me, to, Integer.parseInt((String) g[0]), (String) g[1], num, price);
            int level = addScore(me.uid, to.uid, Math.max(1, price / GIFT_COINS_PER_POINT));
            // The gift message (GiftAttachment, type 2) from the sender to the receiver: both chats (and a call's screen) show it.
            deliver(me.uid, to.uid, com.alibaba.fastjson.JSON.toJSONString(ApiServer.map("type", 2, "data", ApiServer.map("giftID", g[0],
                    "giftNum", num, "giftName", g[1], "pic", fromBag ? GiftArea.pictureUrl(s, Integer.parseInt((String) g[0])) : gift(s, g).get("giftUrl"), "bean", price / 2,
                    "sexLabel", me.sex, "winCoin", 0, "multiple", 0))), "[礼物消息]");
            return ApiServer.ok(ApiServer.map("id", Integer.parseInt((String) g[0]), "_num", fromBag ? GiftArea.backpack(me).get(g[0]) : num, "_mycoin", me.coins,
                    "isim", 0, "winCoin", 0, "multiple", 0, "beanNum", price / 2, "reduceCoin", spent,
                    "sweetLevel", level, "charmLevel", to.level, "wealthLevel", me.level,
                    "_price", ApiServer.map("coin", spent, "bean", price / 2)));
        });

        // ---- messages ----
        s.route("/social/im/chat_room", req -> {
            ApiStore.User me = req.user(), to = store.user(req.param("tuid", ""));
            if (me == null) return ApiServer.fail(-1, "请先登录");
            if (to == null) return ApiServer.fail(0, "用户不存在");
            int level = level(me.uid, to.uid);
            return ApiServer.ok(ApiServer.map("coin", me.coins, "bean", me.diamonds, "gold", 0,
                    "charmLevel", to.level, "sexLabel", to.sex, "sweetLevel", level,
                    "privateMsg", level >= FREE_LEVEL ? 1 : 0, "checkMinBean", MSG_PRICE, "checkMinSweetLevel", FREE_LEVEL,
                    "price_voice", String.valueOf(VOICE_PRICE), "price_video", String.valueOf(VIDEO_PRICE),
                    "need_verify", needsVoiceCode(me, level) ? "请先完成语音验证" : ""));
        });
        s.route("/u/passport/checkVoiceVerify", req -> {
            ApiStore.User me = req.user();
            if (me == null) return ApiServer.fail(-1, "请先登录");
            if (!store.useSmsCode(me.areaCode, me.phone, req.param("code"))) return ApiServer.fail(0, "验证码错误");
            me.extra.put("voiceVerified", true);
            Map<String, Object> done = ApiServer.ok(null);
            done.put("msg", "验证成功"); // the dialog shows the answer's message
            return done;
        });
        s.route("/social/im/event", req -> ApiServer.ok(ApiServer.map("event", new ArrayList<>())));
        s.route("/v1-1/im/check", req -> {
            ApiStore.User me = req.user(), to = store.user(req.param("touid", ""));
            if (me == null) return ApiServer.fail(-1, "请先登录");
            if (to == null) return ApiServer.fail(0, "用户不存在");
            String type = req.param("type", "1");
            int price = "3".equals(type) ? VOICE_PRICE : "4".equals(type) ? VIDEO_PRICE : messagePrice(me, to);
            if (me.coins < price) return ApiServer.fail(NO_BALANCE, "余额不足，请先充值");
            return ApiServer.ok(check(null, price, me, "0"));
        });
        s.route("/v1-1/im/chat_spend", req -> {
            ApiStore.User me = req.user(), to = store.user(req.param("touid", ""));
            if (me == null) return ApiServer.fail(-1, "请先登录");
            if (to == null) return ApiServer.fail(0, "用户不存在");
            int price = messagePrice(me, to);
            if (!store.spend(me, price)) return ApiServer.fail(NO_BALANCE, "余额不足，请先充值");
            earn(to, price);
            addScore(me.uid, to.uid, SCORE_TEXT);
            contact(me.uid, to.uid);
            return ApiServer.ok(spent(me, price));
        });
        s.route("/v1-1/im/contacts", req -> {
            ApiStore.User me = req.user();
            if (me == null) return ApiServer.fail(-1, "请先登录");
            List<Object> list = new ArrayList<>();
            int page = Math.max(1, req.intParam("page", 1));
            List<Integer> ids = new ArrayList<>(contacts.getOrDefault(me.uid, ConcurrentHashMap.newKeySet()));
            for (int i = (page - 1) * 20; i < Math.min(ids.size(), page * 20); i++) {
                ApiStore.User u = store.users.get(ids.get(i));
                if (u != null) list.add(ApiServer.map("uid", String.valueOf(u.uid), "nickname", u.nickname, "appface", u.avatar,
                        "age", String.valueOf(u.age), "sex", String.valueOf(u.sex), "level", String.valueOf(u.level),
                        "sign", u.sign, "beforeSecond", "0"));
            }
            return ApiServer.ok(ApiServer.map("contacts", list));
        });
        s.route("/social/im/send_multi", req -> {
            ApiStore.User me = req.user();
            if (me == null) return ApiServer.fail(-1, "请先登录");
            int left = MULTI_SEND_MAX - multiSent.getOrDefault(me.uid, 0);
            if (left <= 0) return ApiServer.fail(0, "今天的群发次数已用完");
            return ApiServer.ok(left);
        });
        s.route("/social/im/send_multi_finish", req -> {
            ApiStore.User me = req.user();
            if (me == null) return ApiServer.fail(-1, "请先登录");
            multiSent.merge(me.uid, MULTI_SEND_MAX, Integer::sum);
            return ApiServer.ok(null);
        });

        s.route("/social/topic/get", req -> {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < TOPICS.length; i++) list.add(ApiServer.map("id", i + 1, "topic", TOPICS[i]));
            return ApiServer.ok(list);
        });
        s.route("/social/topic/send", req -> {
            ApiStore.User me = req.user(), to = store.user(req.param("tuid", ""));
            if (me == null) return ApiServer.fail(-1, "请先登录");
            if (to == null) return ApiServer.fail(0, "用户不存在");
            int id = req.intParam("id", 0);
            if (id < 1 || id > TOPICS.length) return ApiServer.fail(0, "话题不存在");
            // The topic reaches the chat as a notice message (type 51) from the sender.
            deliver(me.uid, to.uid, "{\"type\":51,\"data\":{\"msg\":" + com.alibaba.fastjson.JSON.toJSONString(TOPICS[id - 1]) + "}}",
                    "[趣味话题]");
            return ApiServer.ok(null);
        });

        s.route("/social/trueordare/apply", req -> {
            ApiStore.User me = req.user(), to = store.user(req.param("tuid", ""));
            if (me == null) return ApiServer.fail(-1, "请先登录");
            if (to == null) return ApiServer.fail(0, "用户不存在");
            if (!store.spend(me, TRUTH_PRICE)) return ApiServer.fail(NO_BALANCE, "余额不足，请先充值");
            earn(to, TRUTH_PRICE);
            Truth t = new Truth();
            synchronized (this) {
                t.id = nextTruth++;
            }
            t.asker = me.uid;
            t.target = to.uid;
            truths.put(t.id, t);
            deliver(me.uid, to.uid, quiz(4, t.id, "我想和你玩真心话大冒险，接受吗？", new String[]{"接受", "拒绝"},
                    "接受后回答一个问题"), "[私密真心话]");
            return ApiServer.ok(truthAnswer(me, TRUTH_PRICE));
        });
        s.route("/social/trueordare/agree", req -> {
            ApiStore.User me = req.user();
            if (me == null) return ApiServer.fail(-1, "请先登录");
            Truth t = truths.get(req.intParam("agree_id", 0));
            if (t == null || t.target != me.uid || t.question >= 0) return ApiServer.fail(0, "邀请已失效");
            if (req.intParam("answer_id", 0) != 1) {
                truths.remove(t.id);
                deliver(me.uid, t.asker, "{\"type\":51,\"data\":{\"msg\":\"对方拒绝了真心话邀请\"}}", "[趣味话题]");
                return ApiServer.ok(truthAnswer(me, 0));
            }
            t.question = t.id % TRUTHS.length;
            String[] q = TRUTHS[t.question];
            deliver(t.asker, me.uid, quiz(5, t.id, q[0], Arrays.copyOfRange(q, 1, q.length), "选择你的答案"), "[私密真心话]");
            return ApiServer.ok(truthAnswer(me, 0));
        });
        s.route("/social/trueordare/answer", req -> {
            ApiStore.User me = req.user();
            if (me == null) return ApiServer.fail(-1, "请先登录");
            Truth t = truths.get(req.intParam("question_id", 0));
            int answer = req.intParam("answer_id", 0);
            if (t == null || t.target != me.uid || t.question < 0) return ApiServer.fail(0, "问题已失效");
            String[] q = TRUTHS[t.question];
            if (answer < 1 || answer >= q.length) return ApiServer.fail(0, "请选择答案");
            truths.remove(t.id);
            addScore(t.asker, t.target, SCORE_MINUTE);
            deliver(me.uid, t.asker, "{\"type\":51,\"data\":{\"msg\":" + com.alibaba.fastjson.JSON.toJSONString(
                    q[0] + " 回答：" + q[answer]) + "}}", "[私密真心话]");
            return ApiServer.ok(truthAnswer(me, 0));
        });

        // ---- calls ----
        s.route("/social/im/askforrealtime", req -> {
            ApiStore.User me = req.user(), to = store.user(req.param("touid", ""));
            if (me == null) return ApiServer.fail(-1, "请先登录");
            if (to == null) return ApiServer.fail(0, "用户不存在");
            boolean video = "4".equals(req.param("type"));
            // The callee's call-invite switches (/pushsetting/set: 8 voice, 9 video, status 1 off) and
            // friends only (10, status 0 on: only intimate friends may call): 12 is NoChatTipsDialog.
            if (Integer.valueOf(1).equals(to.extra.get(video ? "push:9" : "push:8"))
                    || Integer.valueOf(0).equals(to.extra.get("push:10")) && !MatchArea.sweetFriends(store, to).containsKey((long) me.uid))
                return ApiServer.fail(12, "对方已关闭" + (video ? "视频" : "语音") + "邀请");
            int price = video ? VIDEO_PRICE : VOICE_PRICE;
            if (me.coins < price) return ApiServer.fail(NO_BALANCE, "余额不足，请先充值");
            Call c = new Call();
            c.id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            c.caller = me.uid;
            c.callee = to.uid;
            c.video = video;
            c.price = price;
            calls.put(c.id, c);
            contact(me.uid, to.uid);
            return ApiServer.ok(check(c.id, price, me, "0"));
        });
        s.route("/social/im/accept_realtime", req -> {
            ApiStore.User me = req.user();
            if (me == null) return ApiServer.fail(-1, "请先登录");
            Call c = call(req.param("rt_id", ""), me, store.user(req.param("touid", "")));
            if (c == null || c.ended || c.callee != me.uid) return ApiServer.fail(0, "通话已结束");
            c.accepted = true;
            return ApiServer.ok(null);
        });
        s.route("/social/im/deny_realtime", req -> {
            ApiStore.User me = req.user();
            if (me == null) return ApiServer.fail(-1, "请先登录");
            Call c = call(req.param("rt_id", ""), me, store.user(req.param("tuid", "")));
            if (c != null) c.ended = true;
            return ApiServer.ok(null);
        });
        s.route("/v1-1/im/realtime_spend", req -> {
            ApiStore.User me = req.user(), to = store.user(req.param("touid", ""));
            if (me == null) return ApiServer.fail(-1, "请先登录");
            Call c = active(me, to);
            if (c == null) return ApiServer.ok(spent(me, 0));
            if ("1".equals(req.param("nochatting"))) return ApiServer.ok(spent(me, 0));
            ApiStore.User payer = store.users.get(c.caller), payee = store.users.get(c.callee);
            if (!store.spend(payer, c.price)) return ApiServer.fail(NO_BALANCE, "余额不足，通话即将结束");
            earn(payee, c.price);
            c.minutes++;
            c.cost += c.price;
            addScore(c.caller, c.callee, SCORE_MINUTE);
            return ApiServer.ok(spent(me, c.price));
        });
        s.route("/social/im/getsessioncost", req -> {
            ApiStore.User me = req.user();
            if (me == null) return ApiServer.fail(-1, "请先登录");
            Call c = call(req.param("rt_id", ""), me, store.user(req.param("tuid", "")));
            if (c == null) return ApiServer.fail(0, "通话不存在");
            c.ended = true;
            return ApiServer.ok(ApiServer.map("rt_id", c.id, "price", c.price, "minutes", c.minutes, "cost", c.cost,
                    "income", c.cost / 2, "_mycoin", me.coins, "rate_tag", Arrays.asList(RATE_TAGS)));
        });
        s.route("/social/im/rate", req -> {
            ApiStore.User me = req.user();
            if (me == null) return ApiServer.fail(-1, "请先登录");
            int score = req.intParam("score", 0);
            if (score != 1 && score != 3 && score != 5) return ApiServer.fail(0, "请选择评价"); // faces: 5 happy, 3 so-so, 1 upset
            synchronized (ratings) {
                ratings.add(ApiServer.map("uid", me.uid, "tuid", req.param("tuid"), "rt_id", req.param("rt_id"),
                        "score", score, "rate", Arrays.asList(req.param("rate", "").split(","))));
            }
            return ApiServer.ok(null);
        });
        s.route("/social/im/illegal", req -> {
            ApiStore.User me = req.user();
            if (me == null) return ApiServer.fail(-1, "请先登录");
            synchronized (reports) {
                reports.add(ApiServer.map("uid", me.uid, "touid", req.param("touid"), "file_key", req.param("file_key"),
                        "first", "1".equals(req.param("first"))));
            }
            return ApiServer.ok(spent(me, 0));
        });

        // ---- friends ----
        s.route("/social/friend/level", req -> {
            ApiStore.User me = req.user(), to = store.user(req.param("tuid", ""));
            if (me == null) return ApiServer.fail(-1, "请先登录");
            if (to == null) return ApiServer.fail(0, "用户不存在");
            int score = intimacy.getOrDefault(pair(me.uid, to.uid), 0), level = score / POINTS_PER_LEVEL;
            return ApiServer.ok(ApiServer.map("score", score, "level", level, "nextlevel", level + 1,
                    "nextscore", (level + 1) * POINTS_PER_LEVEL,
                    "bean", ApiServer.map("text", messagePrice(to, me) / 2, "live", VIDEO_PRICE / 2, "voice", VOICE_PRICE / 2), // what I earn (earn)
                    "price", ApiServer.map("text", MSG_PRICE, "live", VIDEO_PRICE, "voice", VOICE_PRICE)));
        });
        s.route("/social/im/setting", req -> {
            ApiStore.User me = req.user(), to = store.user(req.param("tuid", ""));
            if (me == null) return ApiServer.fail(-1, "请先登录");
            if (to == null) return ApiServer.fail(0, "用户不存在");
            // isfeed 1: their moments are hidden from me (/feed/users/black)
            boolean feedBlocked = ((MomentsArea) store.data.get("moments")).blocked.getOrDefault(me.uid, java.util.Collections.emptySet()).contains(to.uid);
            return ApiServer.ok(ApiServer.map("isfeed", feedBlocked ? 1 : 0, "isfollow", store.followsOf(me.uid).contains(to.uid) ? 1 : 0,
                    "isup", ups.getOrDefault(pair(me.uid, to.uid) + ">" + me.uid, false) ? 1 : 0,
                    "isblack", AccountArea.ids(me, "black").contains(to.uid) ? 1 : 0,
                    "isnopush", AccountArea.ids(me, "nopush").contains(to.uid) ? 1 : 0));
        });
        s.route("/social/friend/up", req -> {
            ApiStore.User me = req.user(), to = store.user(req.param("tuid", ""));
            if (me == null) return ApiServer.fail(-1, "请先登录");
            if (to == null) return ApiServer.fail(0, "用户不存在");
            ups.put(pair(me.uid, to.uid) + ">" + me.uid, "1".equals(req.param("type")));
            return ApiServer.ok(null);
        });
        s.route("/social/friend/remark", req -> {
            ApiStore.User me = req.user();
            if (me == null) return ApiServer.fail(-1, "请先登录");
            String key = me.uid + ">" + req.param("tuid", "");
            String name = req.param("remarkname", "");
            if (name.isEmpty()) remarks.remove(key);
            else remarks.put(key, name);
            return ApiServer.ok(null);
        });
        // who followed me, newest first: the follow notices of the message tab
        s.route("/message/follow", req -> {
            ApiStore.User me = req.user();
            if (me == null) return ApiServer.fail(-1, "请先登录");
            List<Object> list = new ArrayList<>();
            for (ApiStore.User f : LiveArea.followPage(store, req, me, true)) {
                list.add(ApiServer.map("uid", String.valueOf(f.uid), "nickname", f.nickname, "appface", f.avatar, "sex", f.sex,
                        "age", f.age, "level", f.level, "cat", 1, "content", "关注了你",
                        "timeline", LiveArea.followedAt(store).getOrDefault(f.uid + ">" + me.uid, 0L)));
            }
            return ApiServer.ok(ApiServer.map("list", list));
        });
        // the uids of my friends (we follow each other), with an md5 that changes with the list
        s.route("/social/friend/friendlist/v2", req -> {
            ApiStore.User me = req.user();
            if (me == null) return ApiServer.fail(-1, "请先登录");
            List<Integer> list = new ArrayList<>();
            for (int uid : store.followsOf(me.uid)) if (store.followsOf(uid).contains(me.uid)) list.add(uid);
            list.sort(null);
            return ApiServer.ok(ApiServer.map("md5", ApiServer.md5(list.toString()), "list", list));
        });
    }

    /** A custom IM message from one user to another, as the IM server sends it for the app server. */
    static void deliver(int from, int to, final String json, String text) {
        MsgAttachment a = NimHub.parser != null ? NimHub.parser.parse(json) : null;
        if (a == null) a = new MsgAttachment() {
            @Override
            public String toJson(boolean send) {
                return json;
            }
        };
        IMMessage m = new IMMessage(String.valueOf(to), SessionTypeEnum.P2P, MsgTypeEnum.custom);
        m.setFromAccount(String.valueOf(from));
        m.setAttachment(a);
        m.setContent(text);
        m.setPushContent(text);
        NimHub.deliver(m);
        // it belongs to the sender's conversation too: the sender's open chat gets it (on the main thread, as the SDK calls observers)
        if (String.valueOf(from).equals(NimHub.account)) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> NimHub.fire(NimHub.RECEIVE, java.util.Collections.singletonList(m)));
        }
    }

    /** A truth-or-dare message (type 4: invitation, 5: question) with its answer options 1..n. */
    private static String quiz(int type, int id, String question, String[] answers, String tips) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < answers.length; i++) list.add(ApiServer.map("answer_id", i + 1, "content", answers[i]));
        return com.alibaba.fastjson.JSON.toJSONString(ApiServer.map("type", type, "data",
                ApiServer.map("question_id", id, "question", question, "answers", list, "tips", tips)));
    }

    private static Map<String, Object> truthAnswer(ApiStore.User me, int price) {
        return ApiServer.map("_mycoin", me.coins, "_price", ApiServer.map("coin", price, "bean", price / 2));
    }

    private static Map<String, Object> gift(ApiServer s, Object[] g) {
        return ApiServer.map("giftid", g[0], "id", Integer.parseInt((String) g[0]), "name", g[1], "coin", g[2],
                "unit_name", "个", "effect", 0, "giftUrl", s.baseUrl() + "/gift/" + g[0] + ".png");
    }

    static Object[] giftById(String id) {
        for (Object[] g : GIFTS) if (g[0].equals(id)) return g;
        return null;
    }

    private static String pair(int a, int b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }

    /** Adds intimacy points to the pair; returns its new level. When the level rises, each of the two gets the system notice 202 naming the other. */
    int addScore(int a, int b, int points) {
        int score = intimacy.merge(pair(a, b), points, Integer::sum), level = score / POINTS_PER_LEVEL;
        if (level > (score - points) / POINTS_PER_LEVEL) {
            LiveArea.notice(a, 202, ApiServer.map("tuid", b));
            LiveArea.notice(b, 202, ApiServer.map("tuid", a));
        }
        return level;
    }

    int level(int a, int b) {
        return intimacy.getOrDefault(pair(a, b), 0) / POINTS_PER_LEVEL;
    }

    /**
     * A chat that the app sends without a check (privateMsg 1: balance and intimacy at the check
     * thresholds) asks once for the voice code sent to the user's phone.
     */
    private static boolean needsVoiceCode(ApiStore.User me, int level) {
        return level >= FREE_LEVEL && me.coins >= MSG_PRICE && !me.extra.containsKey("voiceVerified");
    }

    private int messagePrice(ApiStore.User me, ApiStore.User to) {
        return level(me.uid, to.uid) >= FREE_LEVEL ? 0 : MSG_PRICE;
    }

    private static synchronized void earn(ApiStore.User u, long coins) {
        if (u != null) AccountArea.credit(u, coins / 2);
    }

    private void contact(int a, int b) {
        contacts.computeIfAbsent(a, k -> ConcurrentHashMap.newKeySet()).add(b);
        contacts.computeIfAbsent(b, k -> ConcurrentHashMap.newKeySet()).add(a);
    }

    /** The call with this id, else the latest open call between me and peer (either side), or null. */
    private Call call(String rtId, ApiStore.User me, ApiStore.User peer) {
        Call c = rtId == null || rtId.isEmpty() ? null : calls.get(rtId);
        if (c != null || peer == null) return c;
        for (Call x : calls.values()) {
            boolean pair = (x.caller == me.uid && x.callee == peer.uid) || (x.caller == peer.uid && x.callee == me.uid);
            if (pair && !x.ended && (c == null || x.at > c.at)) c = x;
        }
        return c;
    }

    /** The running call between me and to (either side), or null. */
    private Call active(ApiStore.User me, ApiStore.User to) {
        if (to == null) return null;
        for (Call c : calls.values()) {
            if (!c.ended && c.accepted && ((c.caller == me.uid && c.callee == to.uid) || (c.caller == to.uid && c.callee == me.uid))) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, Object> check(String rtId, int price, ApiStore.User me, String free) {
        Map<String, Object> m = new HashMap<>();
        m.put("rt_id", rtId == null ? "" : rtId);
        m.put("price", price);
        m.put("income", price / 2);
        m.put("free", free);
        m.put("illegal", 0);
        m.put("_mycoin", me.coins);
        m.put("_hangup_msg", "");
        return m;
    }

    private static Map<String, Object> spent(ApiStore.User me, int price) {
        return ApiServer.map("price", price, "_mycoin", me.coins, "_mybean", me.diamonds, "_mygold", 0, "charmLevel", me.level,
                "_price", ApiServer.map("coin", price, "bean", price / 2));
    }
}
