// Stand-in for the app's HTTP API server (not in the repo): discovery and matching (/v1-1/match/*,
// /u/skill/get|search, /social/match/replygirls) and random audio/video matches (/social/mission/*),
// told to the invited users through the IM stand-in.
package appserver;

import com.netease.nimlib.NimHub;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Lists of users of the other sex, by skill, relation or video cards; match requests in memory. */
public class MatchArea implements Area {
    static final int PAGE_SIZE = 20;
    /** Seconds a match request waits for an answer. */
    static final int MISSION_TIMEOUT = 60;

    /** A waiting match request: type 3 audio, 4 video; state 0 waiting, 1 accepted, 2 left. */
    static class Mission {
        int id, uid, type, state;
        long time = System.currentTimeMillis();
        final java.util.Set<Integer> denied = ConcurrentHashMap.newKeySet();
        /** The online users of the other sex who were told of it. */
        final java.util.Set<Integer> invited = ConcurrentHashMap.newKeySet();
        /** The users whose app fetched it (/social/mission/get): the count the asker sees. */
        final java.util.Set<Integer> received = ConcurrentHashMap.newKeySet();
        int acceptedBy;
    }

    private final Map<Integer, Mission> missions = new ConcurrentHashMap<>();
    private final AtomicInteger nextMission = new AtomicInteger(1);

    static List<Map<String, Object>> skillsOf(ApiStore.User u) {
        List<String> mine = Arrays.asList(String.valueOf(u.extra.getOrDefault("skills", "")).split(","));
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] k : LoginArea.SKILLS) if (mine.contains(k[0]))
            out.add(ApiServer.map("sid", Integer.parseInt(k[0]), "name", k[1], "girl_name", k[2]));
        return out;
    }

    /** A user as RecommendItem reads it. */
    static Map<String, Object> item(ApiStore store, ApiStore.User u) {
        List<Map<String, Object>> skills = skillsOf(u);
        StringBuilder names = new StringBuilder();
        for (Map<String, Object> k : skills) names.append(names.length() > 0 ? "、" : "").append(k.get("name"));
        Object voice = u.extra.get("voiceintro");
        boolean online = store.sessions.containsValue(u.uid);
        return ApiServer.map("uid", u.uid, "nickname", u.nickname, "appface", u.avatar, "age", u.age, "sex", u.sex,
                "level", u.level, "isLive", LiveArea.isLive(store, u.uid), "isVerfy", u.realName, "intro", u.sign, "location", u.city, "skills", skills,
                "skill", names.toString(), "trait", "", "online", online ? 1 : 0, "online_flg", online ? 1 : 0,
                "beforeSecond", 0, "distance", 0, "verfy_video", 1 == (Integer) u.extra.getOrDefault("approve_state", -2)
                        ? String.valueOf(u.extra.get("approve_video")) : "",
                "voiceintro", voice instanceof Map ? voice : ApiServer.map("url", "", "duration", 0, "state", -1),
                "price_video", ImArea.VIDEO_PRICE, "price_voice", ImArea.VOICE_PRICE, "fast_chat_video", Integer.valueOf(0).equals(u.extra.get("push:9")) ? 0 : 1, // the user's switches: 0 on (types 9 video, 8 voice)
                "fast_chat_voice", Integer.valueOf(0).equals(u.extra.get("push:8")) ? 0 : 1);
    }

    /** Users of the other sex than the viewer (all others when the viewer's sex is unset). */
    static List<ApiStore.User> others(ApiStore store, ApiStore.User me) {
        List<ApiStore.User> out = new ArrayList<>();
        for (ApiStore.User u : store.users.values()) {
            if (u.uid == me.uid || u.nickname.isEmpty() || (me.sex != 0 && u.sex == me.sex)) continue;
            out.add(u);
        }
        out.sort((a, b) -> Integer.compare(b.uid, a.uid));
        return out;
    }

    static Map<String, Object> page(ApiStore store, List<ApiStore.User> users, int page) {
        List<Object> list = new ArrayList<>();
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        for (int i = from; i < Math.min(users.size(), from + PAGE_SIZE); i++) list.add(item(store, users.get(i)));
        return ApiServer.ok(ApiServer.map("list", list, "tab", "", "near", 0, "newreg", 0));
    }

    /** My intimate friends (/v1-1/match/sweet_friend, the 好友 count): uid -> the coins of the gifts between us, either way. */
    static Map<Long, Long> sweetFriends(ApiStore store, ApiStore.User me) {
        Map<Long, Long> sums = new java.util.HashMap<>();
        for (long[] e : RankArea.ledger(store)) {
            if (e[0] == me.uid) sums.merge(e[1], e[2], Long::sum);
            else if (e[1] == me.uid) sums.merge(e[0], e[2], Long::sum);
        }
        sums.keySet().removeIf(uid -> !store.users.containsKey(uid.intValue()));
        return sums;
    }

    @Override
    public void register(ApiServer s, ApiStore store) {
        s.route("/u/skill/get", req -> {
            List<Object> list = new ArrayList<>();
            for (String[] k : LoginArea.SKILLS) list.add(ApiServer.map("sid", Integer.parseInt(k[0]), "name", k[1], "girl_name", k[2]));
            return ApiServer.ok(list);
        });

        // By skill id (0 for everyone), or by part of a skill's name.
        s.route("/v1-1/match/skill", req -> {
            ApiStore.User me = req.user();
            if (me == null) return AccountArea.NOT_LOGGED_IN;
            int sid = req.intParam("sid", 0);
            List<ApiStore.User> users = new ArrayList<>();
            for (ApiStore.User u : others(store, me)) {
                boolean has = sid == 0;
                for (Map<String, Object> k : skillsOf(u)) has |= Integer.valueOf(sid).equals(k.get("sid"));
                if (has) users.add(u);
            }
            return page(store, users, req.intParam("page", 1));
        });
        s.route("/u/skill/search", req -> {
            ApiStore.User me = req.user();
            if (me == null) return AccountArea.NOT_LOGGED_IN;
            String name = req.param("skillname", "").trim();
            if (name.isEmpty()) return ApiServer.fail(0, "请输入技能");
            List<ApiStore.User> users = new ArrayList<>();
            for (ApiStore.User u : others(store, me)) {
                boolean has = false;
                for (Map<String, Object> k : skillsOf(u)) has |= String.valueOf(k.get("name")).contains(name) || String.valueOf(k.get("girl_name")).contains(name);
                if (has) users.add(u);
            }
            return page(store, users, req.intParam("page", 1));
        });

        // Users related to me: the ones I follow and the ones following me.
        s.route("/v1-1/match/my_list", req -> {
            ApiStore.User me = req.user();
            if (me == null) return AccountArea.NOT_LOGGED_IN;
            List<ApiStore.User> users = new ArrayList<>();
            for (ApiStore.User u : store.users.values()) {
                if (u.uid != me.uid && (store.followsOf(me.uid).contains(u.uid) || store.followsOf(u.uid).contains(me.uid))) users.add(u);
            }
            return page(store, users, req.intParam("page", 1));
        });

        // Fast chat: video cards of users with a passed video verification who are live or take a video or voice call.
        s.route("/v1-1/match/fast", req -> {
            ApiStore.User me = req.user();
            if (me == null) return AccountArea.NOT_LOGGED_IN;
            List<ApiStore.User> users = new ArrayList<>();
            for (ApiStore.User u : others(store, me)) {
                Map<String, Object> card = item(store, u);
                if (1 == (Integer) u.extra.getOrDefault("approve_state", -2) && (Integer.valueOf(1).equals(card.get("isLive"))
                        || Integer.valueOf(0).equals(card.get("fast_chat_video")) || Integer.valueOf(0).equals(card.get("fast_chat_voice")))) users.add(u);
            }
            Map<String, Object> answer = page(store, users, req.intParam("page", 1));
            // The fast-chat guide (FastChatDialog) while either of my call switches (types 8, 9) is off.
            boolean on = Integer.valueOf(0).equals(me.extra.get("push:8")) && Integer.valueOf(0).equals(me.extra.get("push:9"));
            ((Map<String, Object>) answer.get("data")).put("guide_fast_chat", on ? 0 : 1);
            return answer;
        });

        // Intimate friends: users with gifts both ways, ranked by the coins between us (or by last-active time).
        s.route("/v1-1/match/sweet_friend", req -> {
            ApiStore.User me = req.user();
            if (me == null) return AccountArea.NOT_LOGGED_IN;
            Map<Long, Long> sums = sweetFriends(store, me);
            List<Object> list = new ArrayList<>();
            List<Map.Entry<Long, Long>> friends = RankArea.sorted(sums);
            // sort=activetime: the latest active first
            if ("activetime".equals(req.param("sort"))) friends.sort((a, b) -> Long.compare(activeAt(store, b.getKey()), activeAt(store, a.getKey())));
            for (Map.Entry<Long, Long> e : friends) {
                ApiStore.User u = store.users.get(e.getKey().intValue());
                if (u == null) continue;
                int level = (int) Math.min(10, e.getValue() / 100);
                list.add(ApiServer.map("uid", String.valueOf(u.uid), "nickname", u.nickname, "appface", u.avatar, "age", u.age,
                        "sex", u.sex, "sweetLevel", level, "nextSweetLevel", String.valueOf(level + 1),
                        "consume", String.valueOf(e.getValue()), "differ", String.valueOf((level + 1) * 100 - e.getValue()),
                        "wealthLevel", u.level, "charmLevel", u.level, "beforeSecond", (int) ((System.currentTimeMillis() - u.activeAt) / 1000), "invisible", 0));
            }
            return ApiServer.ok(ApiServer.map("count", list.size(), "list", list));
        });

        // Cards of the recent chat partners that have not answered: their profiles.
        s.route("/social/match/replygirls", req -> {
            if (req.user() == null) return AccountArea.NOT_LOGGED_IN;
            List<Object> list = new ArrayList<>();
            for (String id : req.param("uids", "").split(",")) {
                ApiStore.User u = store.user(id);
                if (u != null) list.add(item(store, u));
            }
            return ApiServer.ok(list);
        });

        // Random match: the tips shown before asking.
        s.route("/social/mission/", req -> ApiServer.ok(ApiServer.map("tips_title", "随机约聊",
                "tips_content", new String[]{"系统会为你匹配在线的异性", "接通后按分钟计费"}, "tips_chatting", "正在为你匹配...")));
        s.route("/social/mission/ask", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            int type = req.intParam("type", 0);
            if (type != 3 && type != 4) return ApiServer.fail(0, "参数错误");
            leave(u.uid);
            Mission m = new Mission();
            m.id = nextMission.getAndIncrement();
            m.uid = u.uid;
            m.type = type;
            missions.put(m.id, m);
            for (ApiStore.User o : others(store, u)) if (store.sessions.containsValue(o.uid)) m.invited.add(o.uid);
            tell(m, 218);
            return ApiServer.ok(ApiServer.map("id", m.id));
        });
        s.route("/social/mission/leave", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            leave(u.uid);
            return ApiServer.ok(null);
        });
        // A waiting request as the invited user sees it (MissionGetResponse).
        s.route("/social/mission/get", req -> {
            ApiStore.User me = req.user();
            if (me == null) return AccountArea.NOT_LOGGED_IN;
            Mission m = waiting(req.intParam("id", -1));
            if (m == null || m.uid == me.uid || m.denied.contains(me.uid)) return ApiServer.fail(0, "邀请已失效");
            ApiStore.User asker = store.users.get(m.uid);
            // the asker's count of who received it: a system tip (type 220) from "911" each time it grows
            if (m.received.add(me.uid)) LiveArea.notice(m.uid, 220, ApiServer.map("count", m.received.size()));
            long left = MISSION_TIMEOUT - (System.currentTimeMillis() - m.time) / 1000;
            return ApiServer.ok(ApiServer.map("uid", String.valueOf(m.uid), "appface", asker.avatar, "sex", asker.sex,
                    "type", m.type, "timeout", left, "content", asker.nickname + (m.type == 3 ? "邀请你语音聊天" : "邀请你视频聊天"),
                    "price_content", "", "verfy_video", "", "screenshot", ""));
        });
        s.route("/social/mission/apply", req -> {
            ApiStore.User me = req.user();
            if (me == null) return AccountArea.NOT_LOGGED_IN;
            Mission m = waiting(req.intParam("id", -1));
            if (m == null || m.uid == me.uid) return ApiServer.fail(0, "邀请已失效");
            synchronized (m) {
                if (m.state != 0) return ApiServer.fail(0, "已被其他人接受");
                m.state = 1;
                m.acceptedBy = me.uid;
            }
            tell(m, 219);
            return ApiServer.ok(null);
        });
        s.route("/social/mission/deny", req -> {
            ApiStore.User me = req.user();
            if (me == null) return AccountArea.NOT_LOGGED_IN;
            Mission m = missions.get(req.intParam("id", -1));
            if (m != null) m.denied.add(me.uid);
            return ApiServer.ok(null);
        });
    }

    private static long activeAt(ApiStore store, long uid) {
        ApiStore.User u = store.users.get((int) uid);
        return u == null ? 0 : u.activeAt;
    }

    private Mission waiting(int id) {
        Mission m = missions.get(id);
        if (m == null || m.state != 0) return m == null || m.state == 2 ? null : m;
        if (System.currentTimeMillis() - m.time > MISSION_TIMEOUT * 1000L) {
            m.state = 2;
            return null;
        }
        return m;
    }

    private void leave(int uid) {
        Collection<Mission> all = missions.values();
        for (Mission m : all) {
            if (m.uid == uid && m.state == 0) {
                m.state = 2;
                tell(m, 219);
            }
        }
    }

    /**
     * Tells the invited users through the IM server, as a custom notification from the system account:
     * type 218 a new invitation, 219 its end (taken or withdrawn), each with the mission id.
     */
    private static void tell(Mission m, int type) {
        for (int uid : m.invited) {
            CustomNotification n = new CustomNotification();
            n.setFromAccount("911");
            n.setSessionId(String.valueOf(uid));
            n.setSessionType(SessionTypeEnum.P2P);
            n.setContent("{\"type\":" + type + ",\"data\":{\"id\":" + m.id + "}}");
            NimHub.deliver(n);
        }
    }
}
