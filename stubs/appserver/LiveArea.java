// Stand-in for the app's HTTP API server (not in the repo): live rooms (/live/home/*, /live/anchor/*,
// /live/room/*, /live/chat/*, /live/admin/*, /live/linkmic/*, /live/record/*, /live/fans/*, /live/rank/room_rank).
package appserver;

import com.netease.nimlib.NimHub;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qiniu.pili.droid.rtcstreaming.RoomAuthServer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Anchors start and stop lives; viewers browse the hall, enter rooms, chat, follow; admins mute.
 * A room's IM chat room has the id "chat" + roomid (the IM stand-in keeps its members and messages).
 */
public class LiveArea implements Area {

    /** A live room, open while its anchor is live. */
    public static class Room {
        public int roomid;
        public int anchor;
        public String roomname = "";
        public String roombg = "";
        public long start = System.currentTimeMillis();
        public final Set<Integer> viewers = ConcurrentHashMap.newKeySet();
        public final Set<Integer> admins = ConcurrentHashMap.newKeySet();
        public final Set<Integer> muted = ConcurrentHashMap.newKeySet();
        /** uid -> coins spent on gifts in this live. */
        public final Map<Integer, Long> givers = new ConcurrentHashMap<>();
        public final List<Map<String, Object>> chat = new ArrayList<>();
        public long likes;
        public long beans;
        public boolean live;
        /** Link-mic: viewers who asked, and viewers the anchor took on. */
        public final Set<Integer> applies = ConcurrentHashMap.newKeySet();
        public final Set<Integer> linked = ConcurrentHashMap.newKeySet();
        int fansAtStart;
    }

    /** store.data key of the rooms (a Map of roomid to Room). */
    public static final String ROOMS = "live.rooms";
    /** The picture of a share card (a plain square), named by the share configs. */
    static final String SHARE_IMAGE = "/share/image.png";
    private static final byte[] SHARE_PICTURE = MyArea.solidPng(120, 0xFF6990);
    /** store.data key of the banners of the live hall (a List of banner maps), empty when unset. */
    public static final String BANNERS = "live.banners";
    /** store.data key: uids allowed to go live (state 1); others get the anchor application. */
    public static final String ANCHORS = "live.anchors";

    @SuppressWarnings("unchecked")
    static Map<Integer, Room> rooms(ApiStore store) {
        return (Map<Integer, Room>) store.data.computeIfAbsent(ROOMS, k -> new ConcurrentHashMap<Integer, Room>());
    }

    /** The "isLive" that the app's user answers carry: 1 while the user's room is on air. */
    static int isLive(ApiStore store, int uid) {
        Room room = rooms(store).get(uid);
        return room != null && room.live ? 1 : 0;
    }

    @SuppressWarnings("unchecked")
    static Set<Integer> anchors(ApiStore store) {
        return (Set<Integer>) store.data.computeIfAbsent(ANCHORS, k -> ConcurrentHashMap.<Integer>newKeySet());
    }

    /** Named an anchor (ANCHORS), or through real name and video verification (MyArea). */
    static boolean isAnchor(ApiStore store, ApiStore.User u) {
        return anchors(store).contains(u.uid) || (u.realName == 1 && Integer.valueOf(1).equals(u.extra.get("approve_state")));
    }

    static Room room(ApiStore store, String roomid) {
        try {
            return rooms(store).get(Integer.parseInt(roomid.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    /** A room as the hall's HallMasterData. */
    static Map<String, Object> hallItem(ApiStore store, Room r, ApiStore.User me) {
        ApiStore.User a = store.users.get(r.anchor);
        return ApiServer.map("roomid", r.roomid, "numid", r.roomid, "uid", r.anchor, "appface", a.avatar, "nickname", a.nickname,
                "roomname", r.roomname, "roombg", r.roombg, "pull_stream", "rtmp://127.0.0.1/live/" + r.roomid,
                "chatRoomid", "chat" + r.roomid, "online_num", r.viewers.size(), "view_num", r.viewers.size(), "level", a.level,
                "is_online", 1, "isonline", 1, "type", 1, "region", a.city,
                "follow", me != null && store.followsOf(me.uid).contains(r.anchor) ? 1 : 0);
    }

    /** A fresh copy of the hall's banners (with their room info). */
    static Object banners(ApiStore store) {
        return com.alibaba.fastjson.JSON.parse(com.alibaba.fastjson.JSON.toJSONString(store.data.getOrDefault(BANNERS, new ArrayList<>())));
    }

    static List<Map<String, Object>> liveList(ApiStore store, ApiStore.User me, java.util.function.Predicate<Room> keep) {
        List<Room> open = new ArrayList<>();
        for (Room r : rooms(store).values()) if (r.live && keep.test(r)) open.add(r);
        open.sort(Comparator.comparingInt((Room r) -> -r.viewers.size()).thenComparingLong(r -> -r.start));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Room r : open) out.add(hallItem(store, r, me));
        return out;
    }

    /** How far (km) an anchor counts as nearby. */
    static final double NEARBY_KM = 50;

    /** Great-circle distance in km between the locations two users reported; infinite when either has none. */
    static double km(ApiStore.User a, ApiStore.User b) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble((String) a.extra.get("lat"))), lat2 = Math.toRadians(Double.parseDouble((String) b.extra.get("lat")));
            double dLng = Math.toRadians(Double.parseDouble((String) b.extra.get("lng")) - Double.parseDouble((String) a.extra.get("lng")));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return Double.POSITIVE_INFINITY;
        }
    }

    @Override
    public void register(ApiServer s, ApiStore store) {
        s.route("/live/home/livelist", req -> ApiServer.ok(ApiServer.map("list", liveList(store, req.user(), r -> true))));
        s.route("/live/home/follow_rooms", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            Set<Integer> f = store.followsOf(u.uid);
            // Rooms of followed anchors, and the other open rooms as recommendations to follow.
            return ApiServer.ok(ApiServer.map("follow_rooms", liveList(store, u, r -> f.contains(r.anchor)),
                    "guess_rooms", liveList(store, u, r -> !f.contains(r.anchor) && r.anchor != u.uid)));
        });
        // Nearby: rooms of anchors within NEARBY_KM of the caller, by the locations that both reported
        // (/passport/location); "new": rooms opened in the last hour.
        s.route("/live/home/nearby", req -> {
            ApiStore.User u = req.user();
            java.util.function.Predicate<Room> near = r -> u != null && km(u, store.users.get(r.anchor)) <= NEARBY_KM;
            return ApiServer.ok(ApiServer.map("nearby_rooms", liveList(store, u, near), "guess_rooms", liveList(store, u, near.negate())));
        });
        s.route("/live/home/nearest", req -> {
            ApiStore.User u = req.user();
            long hour = System.currentTimeMillis() - 3600_000L;
            return ApiServer.ok(ApiServer.map("room_list", liveList(store, u, r -> true),
                    "new_room", liveList(store, u, r -> r.start >= hour)));
        });
        s.route("/live/home/banner", req -> {
            // Each list (and banner) its own object: fastjson writes a repeated one as {"$ref":...}.
            return ApiServer.ok(ApiServer.map("home", banners(store), "live", banners(store), "finish", 0));
        });

        // Anchors: state 1 may go live; 0 sees the application (real name, video verification, contact).
        s.route("/live/anchor/check", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            int video = (Integer) u.extra.getOrDefault("approve_state", -2);
            int state = isAnchor(store, u) ? 1 : 0;
            // 0 to do, 1 in review, 2 done; WeChat/QQ are done once /account/update_qq kept one (no review).
            boolean contact = !"".equals(u.extra.getOrDefault("wechat", "")) || !"".equals(u.extra.getOrDefault("qq", ""));
            return ApiServer.ok(ApiServer.map("state", state, "realname", u.realName == 1 ? 2 : 0, "approve", video == 1 ? 2 : video == 0 ? 1 : 0, "qq", contact ? 2 : 0));
        });
        s.route("/live/anchor/before_live", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            if (!isAnchor(store, u)) return ApiServer.fail(0, "请先申请成为主播");
            String bg = (String) u.extra.getOrDefault("roombg", "");
            // LiveStatusResponse's states: 0 no cover of the anchor's passed (choose one), 1 the anchor's is not in use yet
            // (in review), 2 the anchor's passed; a cover is passed once uploaded (change_roombg).
            return ApiServer.ok(ApiServer.map("appface", u.avatar, "nickname", u.nickname, "roomid", String.valueOf(u.uid),
                    "roombg", bg, "bg_statue", bg.isEmpty() ? 0 : 2));
        });
        s.route("/live/anchor/start_live", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            if (!isAnchor(store, u)) return ApiServer.fail(0, "请先申请成为主播");
            Room r = rooms(store).computeIfAbsent(u.uid, k -> new Room());
            synchronized (r) {
                r.roomid = u.uid;
                r.anchor = u.uid;
                r.roomname = req.param("roomname", (String) u.extra.getOrDefault("roomname", u.nickname));
                r.roombg = (String) u.extra.getOrDefault("roombg", "");
                r.start = System.currentTimeMillis();
                r.viewers.clear();
                r.givers.clear();
                r.likes = 0;
                r.beans = 0;
                r.applies.clear();
                r.linked.clear();
                r.fansAtStart = fans(store, u.uid);
                r.live = true;
            }
            return ApiServer.ok(ApiServer.map("appface", u.avatar, "nickname", u.nickname, "roomid", String.valueOf(r.roomid),
                    "rtmp", "rtmp://127.0.0.1/live/" + r.roomid, "roomtoken", rtcToken(r, u.uid),
                    "chatRoom", ApiServer.map("chatRoomid", "chat" + r.roomid)));
        });
        // The title is kept for the coming live (and names the open room at once).
        s.route("/live/anchor/change_roomname", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            String name = req.param("roomname", "");
            if (name.isEmpty()) return ApiServer.fail(0, "请输入标题");
            u.extra.put("roomname", name);
            Room r = ownRoom(store, req);
            if (r != null) r.roomname = name;
            return ApiServer.ok(null);
        });
        // The cover (a PhotoUploader upload, field "roombg"), as LiveStatusResponse reads it.
        s.route("/live/anchor/change_roombg", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            String key = MyArea.keep(store, req);
            if (key == null) return ApiServer.fail(0, "没有图片");
            u.extra.put("roombg", MyArea.url(s, key));
            Room r = ownRoom(store, req);
            if (r != null) r.roombg = (String) u.extra.get("roombg");
            return ApiServer.ok(ApiServer.map("roombg", u.extra.get("roombg"), "bg_statue", 2));
        });
        // Stop: the summary of the live as EndLiveTipsResponse reads it (seconds, viewers, likes, new fans,
        // coins given, beans earned); the live is kept for /live/record/*. The room's members get the chat
        // room's text of ext type 4 (ChatRoomHandler: the anchor has stopped), which shows them the end card.
        s.route("/live/room/on_wheat", req -> {
            Room r = ownRoom(store, req);
            if (r == null || !r.live) return ApiServer.fail(0, "未开播");
            synchronized (r) {
                r.live = false;
                roomMessage(r.roomid, store.users.get(r.anchor), MsgTypeEnum.text, "直播已结束", ApiServer.map("type", 4));
                long secs = (System.currentTimeMillis() - r.start) / 1000;
                long gold = 0;
                for (long c : r.givers.values()) gold += c;
                records(store, r.anchor).add(0, ApiServer.map("livetime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(r.start)), "seconds", secs,
                        "hour", hours(secs), "cash_num", r.beans, "gold_num", gold, "view_num", r.viewers.size(), "title", r.roomname));
                return ApiServer.ok(ApiServer.map("live_time", String.valueOf(secs), "view_num", r.viewers.size(), "like_num", r.likes,
                        "fans_num", Math.max(0, fans(store, r.anchor) - r.fansAtStart), "gold_num", gold, "cash_num", r.beans));
            }
        });
        // Live data: each live, newest first, 30 a page; and the lives by month.
        s.route("/live/record/get", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            List<Map<String, Object>> all = records(store, u.uid);
            int from = Math.max(0, req.intParam("page", 1) - 1) * 30;
            return ApiServer.ok(ApiServer.map("list", new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + 30, all.size())))));
        });
        s.route("/live/record/collect", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            Map<String, Map<String, Object>> months = new java.util.LinkedHashMap<>();
            if (req.intParam("page", 1) == 1) {
                for (Map<String, Object> rec : records(store, u.uid)) {
                    Map<String, Object> m = months.computeIfAbsent(((String) rec.get("livetime")).substring(0, 7),
                            k -> ApiServer.map("period", k, "seconds", 0L, "cash_num", 0L, "list", new ArrayList<>()));
                    m.put("seconds", (Long) m.get("seconds") + (Long) rec.get("seconds"));
                    m.put("hour", hours((Long) m.get("seconds")));
                    m.put("cash_num", (Long) m.get("cash_num") + (Long) rec.get("cash_num"));
                    ((List<Object>) m.get("list")).add(ApiServer.map("livetime", rec.get("livetime"), "hour", rec.get("hour"), "cash_num", rec.get("cash_num")));
                }
            }
            return ApiServer.ok(new ArrayList<>(months.values()));
        });

        // Entering a room: the room and the user's place in it.
        s.route("/live/room/user_chatroom_info", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            Room r = room(store, req.param("roomid", ""));
            if (r == null || !r.live) return ApiServer.fail(-2, "直播已结束");
            if (u.uid != r.anchor) r.viewers.add(u.uid);
            return ApiServer.ok(roomInfo(store, r, u));
        });
        s.route("/live/room/get_next_chatroom_info", req -> neighbour(store, req, 1));
        s.route("/live/room/get_last_chatroom_info", req -> neighbour(store, req, -1));
        s.route("/live/room/onlinelist", req -> {
            Room r = room(store, req.param("roomid", ""));
            if (r == null) return ApiServer.fail(0, "房间不存在");
            List<Map<String, Object>> tops = new ArrayList<>();
            for (Integer id : r.viewers) {
                ApiStore.User v = store.users.get(id);
                tops.add(ApiServer.map("uid", String.valueOf(id), "nickname", v.nickname, "appface", v.avatar,
                        "score", r.givers.getOrDefault(id, 0L)));
            }
            tops.sort(Comparator.comparingLong(m -> -((Long) m.get("score"))));
            return ApiServer.ok(ApiServer.map("online", r.viewers.size(), "tops", tops));
        });

        // Chat: muted users may not speak; the history keeps the newest 50 lines.
        s.route("/live/chat/sendMsg", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            Room r = room(store, req.param("roomid", ""));
            if (r == null || !r.live) return ApiServer.fail(0, "直播已结束");
            if (r.muted.contains(u.uid)) return ApiServer.fail(-3, "你已被禁言");
            String msg = req.param("msg", "");
            if (msg.isEmpty()) return ApiServer.fail(0, "请输入内容");
            synchronized (r.chat) {
                r.chat.add(ApiServer.map("uid", String.valueOf(u.uid), "nickname", u.nickname, "msg", msg, "time", System.currentTimeMillis()));
                while (r.chat.size() > 50) r.chat.remove(0);
            }
            chatLine(r, u, msg, 6);
            return ApiServer.ok(ApiServer.map("uid", String.valueOf(u.uid), "nickname", u.nickname, "appface", u.avatar, "level", u.level));
        });
        // The room's muted users (LiveChatResponse), all on page 1.
        s.route("/live/chat/getList", req -> {
            Room r = room(store, req.param("roomid", ""));
            return ApiServer.ok(ApiServer.map("list", r == null || req.intParam("page", 1) > 1 ? new ArrayList<>() : users(store, r.muted)));
        });
        s.route("/live/chat/banChat", req -> manage(store, req, true, r -> r.muted));
        s.route("/live/chat/unbanChat", req -> manage(store, req, false, r -> r.muted));
        s.route("/live/admin/set", req -> manage(store, req, true, r -> r.admins));
        s.route("/live/admin/remove", req -> manage(store, req, false, r -> r.admins));
        s.route("/live/admin/get", req -> {
            Room r = ownRoom(store, req);
            if (r == null) r = room(store, req.param("roomid", ""));
            if (r == null) return ApiServer.fail(0, "房间不存在");
            List<Map<String, Object>> list = users(store, r.admins);
            return ApiServer.ok(ApiServer.map("list", list, "used", String.valueOf(list.size()), "max", "10"));
        });

        // Link-mic: a viewer asks (the anchor gets IM message 223), the anchor agrees (225 to the viewer,
        // who joins the RTC room) or denies / ends the link (224).
        s.route("/live/linkmic/apply", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            Room r = room(store, req.param("roomid", ""));
            if (r == null || !r.live) return ApiServer.fail(0, "直播已结束");
            if (r.anchor == u.uid) return ApiServer.fail(0, "不能和自己连麦");
            // the anchor's link-mic switch (/pushsetting/set type 20, status 1: off)
            if (Integer.valueOf(1).equals(store.users.get(r.anchor).extra.get("push:20"))) return ApiServer.fail(0, "主播已关闭连麦");
            if (!r.applies.add(u.uid)) return ApiServer.fail(0, "已申请，请等待主播同意");
            notice(r.anchor, 223, ApiServer.map("roomid", String.valueOf(r.roomid), "uid", String.valueOf(u.uid),
                    "appface", u.avatar, "nickname", u.nickname, "sex", u.sex, "age", u.age, "msg", "申请和你语音连麦",
                    "rtmp", "rtmp://127.0.0.1/live/" + r.roomid));
            return ApiServer.ok(null);
        });
        s.route("/live/linkmic/agree", req -> {
            Room r = ownRoom(store, req);
            ApiStore.User t = store.user(req.param("tuid", ""));
            if (r == null || !r.live) return ApiServer.fail(0, "未开播");
            if (t == null || !r.applies.remove(t.uid)) return ApiServer.fail(0, "对方已取消申请");
            r.linked.add(t.uid);
            notice(t.uid, 225, ApiServer.map("roomtoken", rtcToken(r, t.uid)));
            return ApiServer.ok(null);
        });
        s.route("/live/linkmic/deny", req -> {
            Room r = ownRoom(store, req);
            ApiStore.User t = store.user(req.param("tuid", ""));
            if (r == null) return ApiServer.fail(0, "未开播");
            if (t == null || !(r.applies.remove(t.uid) | r.linked.remove(t.uid))) return ApiServer.fail(0, "对方不在连麦中");
            notice(t.uid, 224, ApiServer.map("roomid", String.valueOf(r.roomid), "msg", "主播拒绝了你的连麦申请"));
            return ApiServer.ok(null);
        });
        s.route("/live/linkmic/mng", req -> {
            Room r = ownRoom(store, req);
            if (r == null) return ApiServer.fail(0, "未开播");
            return ApiServer.ok(ApiServer.map("list", users(store, r.linked), "used", r.linked.size(), "max", 10));
        });
        s.route("/live/linkmic/getlist", req -> {
            Room r = room(store, req.param("roomid", ""));
            if (r == null) return ApiServer.fail(0, "房间不存在");
            return ApiServer.ok(ApiServer.map("list", users(store, r.linked)));
        });

        s.route("/live/fans/follow", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            ApiStore.User t = store.user(req.param("follow_uid", ""));
            if (t == null || t.uid == u.uid) return ApiServer.fail(0, "用户不存在");
            store.followsOf(u.uid).add(t.uid);
            followedAt(store).put(u.uid + ">" + t.uid, System.currentTimeMillis());
            return ApiServer.ok(ApiServer.map("follow", 1));
        });
        s.route("/live/fans/cancel_follow", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            ApiStore.User t = store.user(req.param("follow_uid", ""));
            if (t == null) return ApiServer.fail(0, "用户不存在");
            store.followsOf(u.uid).remove(t.uid);
            followedAt(store).remove(u.uid + ">" + t.uid);
            return ApiServer.ok(ApiServer.map("follow", 0));
        });
        // whom I follow (isfans: they follow me back) and who follows me (follow: I follow them back), 20 a page
        s.route("/live/fans/follow_list", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            List<Map<String, Object>> list = new ArrayList<>();
            for (ApiStore.User f : followPage(store, req, u, false)) {
                list.add(follower(f, "isfans", store.followsOf(f.uid).contains(u.uid) ? 1 : 0));
            }
            return ApiServer.ok(ApiServer.map("follow_list", list));
        });
        s.route("/live/fans/fans_list", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            List<Map<String, Object>> list = new ArrayList<>();
            for (ApiStore.User f : followPage(store, req, u, true)) {
                Map<String, Object> row = follower(f, "follow", store.followsOf(u.uid).contains(f.uid) ? 1 : 0);
                row.put("isfans", "1");
                row.put("level", String.valueOf(f.level));
                row.put("numid", String.valueOf(f.uid));
                list.add(row);
            }
            return ApiServer.ok(ApiServer.map("fans_list", list));
        });

        // An anchor's fans by coins given (RankArea's ledger): this week, last week (last 1), this month, all time.
        s.route("/live/rank/room_rank", req -> {
            ApiStore.User anchor = store.user(req.param("roomid", ""));
            if (anchor == null) return ApiServer.fail(0, "房间不存在");
            boolean last = "1".equals(req.param("last"));
            ApiStore.User me = req.user();
            Map<String, Object> data = ApiServer.map("weekList", fans(store, anchor, "week", last), "rank", fans(store, anchor, "week", last),
                    "monthList", fans(store, anchor, "month", false), "historyList", fans(store, anchor, null, false),
                    "weekTips", "", "show_score", 1);
            if (me != null) {
                long now = System.currentTimeMillis();
                Map<Long, Long> week = RankArea.totals(store, true, RankArea.periodStart("week", last, now), RankArea.periodEnd("week", last, now), anchor.uid);
                int pos = 0, i = 0;
                for (Map.Entry<Long, Long> e : RankArea.sorted(week)) if (++i > 0 && e.getKey() == me.uid) pos = i;
                data.put("myRank", ApiServer.map("uid", me.uid, "nickname", me.nickname, "appface", me.avatar,
                        "weekScore", week.getOrDefault((long) me.uid, 0L), "weekRank", pos));
            }
            return ApiServer.ok(data);
        });

        s.route("/live/share/get", req -> {
            Room r = room(store, req.param("roomid", ""));
            if (r == null) return ApiServer.fail(0, "房间不存在");
            ApiStore.User a = store.users.get(r.anchor);
            return ApiServer.ok(ApiServer.map("shareUrl", "/h5/live/room?roomid=" + r.roomid, "shareCfg",
                    ApiServer.map("title", a.nickname + "正在直播", "content", r.roomname,
                            "icon", a.avatar.isEmpty() ? s.baseUrl() + SHARE_IMAGE : a.avatar, "img", r.roombg)));
        });
        s.routeUnsigned(SHARE_IMAGE, req -> SHARE_PICTURE);
        // ShareState.reportShare: a finished share of a room (roomid) by channel (shareFromWhere), kept per user.
        s.route("/live/share/shareNotify", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            MyArea.list(u, "shares").add(ApiServer.map("roomid", req.param("roomid", ""), "channel", req.param("shareFromWhere", "")));
            return ApiServer.ok(null);
        });
        // A user's card in a room: profile, follow state, whether the caller may manage the user.
        s.route("/live/room/user_tips/v2", req -> {
            ApiStore.User me = req.user();
            ApiStore.User t = store.user(req.param("tuid", ""));
            Room r = room(store, req.param("roomid", ""));
            if (me == null || t == null) return ApiServer.fail(0, "用户不存在");
            int admin = r != null && (me.uid == r.anchor || r.admins.contains(me.uid)) ? 1 : 0;
            return ApiServer.ok(ApiServer.map("is_admin", admin, "userinfo", ApiServer.map("nickname", t.nickname, "appface", t.avatar,
                    "sex", t.sex, "age", t.age, "intro", t.sign, "location", t.city, "numid", String.valueOf(t.uid),
                    "follow", store.followsOf(me.uid).contains(t.uid) ? 1 : 0,
                    "is_admin", r != null && r.admins.contains(t.uid) ? 1 : 0, "is_block", r != null && r.muted.contains(t.uid) ? 1 : 0)));
        });
    }

    /** Senders to the anchor by coins in the period (daytype week/month of RankArea; null for all time). */
    static List<Map<String, Object>> fans(ApiStore store, ApiStore.User anchor, String daytype, boolean last) {
        long now = System.currentTimeMillis();
        long from = daytype == null ? 0 : RankArea.periodStart(daytype, last, now);
        long to = daytype == null ? Long.MAX_VALUE : RankArea.periodEnd(daytype, last, now);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : RankArea.sorted(RankArea.totals(store, true, from, to, anchor.uid))) {
            Map<String, Object> row = RankArea.row(store, e.getKey(), out.size() + 1, e.getValue());
            row.put("value", e.getValue());
            out.add(row);
        }
        return out;
    }

    static Map<String, Object> roomInfo(ApiStore store, Room r, ApiStore.User u) {
        ApiStore.User a = store.users.get(r.anchor);
        List<String> admins = new ArrayList<>();
        for (Integer id : r.admins) admins.add(String.valueOf(id));
        return ApiServer.map("uid", String.valueOf(u.uid), "nickname", u.nickname, "appface", u.avatar, "sex", u.sex, "level", u.level,
                "coin", u.coins, "roomid", r.roomid, "room_numid", String.valueOf(r.roomid), "numid", r.roomid,
                "chatRoomid", "chat" + r.roomid, "roomname", r.roomname, "roombg", r.roombg, "masterName", a.nickname,
                "masterIcon", a.avatar, "follow", store.followsOf(u.uid).contains(r.anchor) ? 1 : 0, "historyBeanNum", r.beans,
                "historyLikeNum", r.likes, "admins", admins, "islive", r.live ? 1 : 0,
                "pull_stream", "rtmp://127.0.0.1/live/" + r.roomid, "pushStream", "rtmp://127.0.0.1/live/" + r.roomid,
                "redbag", openRedBag(store, r) ? new java.util.HashMap<String, Object>() : null,
                "treasure", GiftArea.openBoxes(store, r.roomid),
                "wheel_bao", ApiServer.map("msg", "幸运转盘奖池 " + store.data.getOrDefault("live.wheelBao", 0L) + "/" + GiftArea.WHEEL_FULL + "，去转一转",
                        "countdown", 0, "giftid", 0));
    }

    /** Whether the room has a red packet with shares left. */
    static boolean openRedBag(ApiStore store, Room r) {
        synchronized (GiftArea.redBags(store)) {
            for (GiftArea.RedBag b : GiftArea.redBags(store)) if (b.roomid == r.roomid && b.sharesLeft > 0) return true;
        }
        return false;
    }

    /** Whether the user has said something in the room's chat. */
    static boolean chatted(ApiStore store, int roomid, int uid) {
        Room r = rooms(store).get(roomid);
        if (r == null) return false;
        synchronized (r.chat) {
            for (Map<String, Object> line : r.chat) if (String.valueOf(uid).equals(line.get("uid"))) return true;
        }
        return false;
    }

    /** The next (dir 1) or previous (-1) open room of the hall after the one given, as user_chatroom_info answers it; the user moves there. */
    static Object neighbour(ApiStore store, ApiRequest req, int dir) {
        ApiStore.User u = req.user();
        if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
        List<Map<String, Object>> list = liveList(store, u, r -> true);
        if (list.isEmpty()) return ApiServer.fail(0, "暂无其他直播");
        int at = -1;
        for (int i = 0; i < list.size(); i++) if (req.param("roomid", "").equals(String.valueOf(list.get(i).get("roomid")))) at = i;
        int next = Math.floorMod(at + dir, list.size());
        if (at >= 0 && next == at) return ApiServer.fail(0, "暂无其他直播");
        Room from = room(store, req.param("roomid", ""));
        if (from != null) from.viewers.remove(u.uid);
        Room to = rooms(store).get(((Number) list.get(next).get("roomid")).intValue());
        to.viewers.add(u.uid);
        return ApiServer.ok(roomInfo(store, to, u));
    }

    /** Users as LiveManageBean reads them. */
    static List<Map<String, Object>> users(ApiStore store, Set<Integer> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Integer id : ids) {
            ApiStore.User a = store.users.get(id);
            list.add(ApiServer.map("uid", id, "nickname", a.nickname, "appface", a.avatar, "sex", a.sex, "age", a.age,
                    "charmLevel", a.level, "wealthLevel", a.vip, "mystery", 0, "videoverify", a.realName, "level", a.level));
        }
        return list;
    }

    /**
     * A room notice of the system account "911" (RoomMessage of that type), handed on on the main thread as
     * the IM SDK does; it carries its JSON as sent (RoomMessage writes no fields back for these types).
     */
    static void notice(int to, int type, Map<String, Object> data) {
        String json = com.alibaba.fastjson.JSON.toJSONString(ApiServer.map("type", type, "data", data));
        IMMessage m = new IMMessage(String.valueOf(to), SessionTypeEnum.P2P, MsgTypeEnum.custom);
        m.setFromAccount("911");
        m.setAttachment(send -> json);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> NimHub.deliver(m));
    }

    /** A chat line (ChatRoomHandler's type 6) or a paid barrage (type 5) reaches the room's other members as the chat room's text message with the sender's card. */
    static void chatLine(Room r, ApiStore.User u, String msg, int type) {
        roomMessage(r.roomid, u, MsgTypeEnum.text, msg, ApiServer.map("type", type, "sex", u.sex, "level", u.level, "nickname", u.nickname));
    }

    /** A chat room message of the room from u with u's card; ext is what ChatRoomHandler reads by its "type". */
    static void roomMessage(int roomid, ApiStore.User u, MsgTypeEnum type, String text, Map<String, Object> ext) {
        ChatRoomMessage m = new ChatRoomMessage(String.valueOf(roomid), type);
        m.setContent(text);
        m.setFromAccount(String.valueOf(u.uid));
        m.setChatRoomMessageExtension(new ChatRoomMessageExtension(u.nickname, u.avatar, null));
        m.setRemoteExtension(ext);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> NimHub.roomBroadcast(m));
    }

    /** The RTC room's token for that room and user, issued by the RTC auth stand-in that runs (the host's and a linked viewer's join). */
    static String rtcToken(Room r, int uid) {
        RoomAuthServer auth = RoomAuthServer.running();
        return auth != null ? auth.issueToken(String.valueOf(r.roomid), String.valueOf(uid)) : ApiServer.md5("room" + r.roomid + r.start);
    }

    static int fans(ApiStore store, int uid) {
        int n = 0;
        for (Set<Integer> f : store.follows.values()) if (f.contains(uid)) n++;
        return n;
    }

    static String hours(long secs) {
        return String.format("%.1f", secs / 3600.0);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> records(ApiStore store, int uid) {
        return (List<Map<String, Object>>) store.users.get(uid).extra.computeIfAbsent("live.records", k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    static Room ownRoom(ApiStore store, ApiRequest req) {
        ApiStore.User u = req.user();
        return u == null ? null : rooms(store).get(u.uid);
    }

    /** The anchor or a room admin adds or removes a user of a set (muted, admins; only the anchor names admins). */
    static Object manage(ApiStore store, ApiRequest req, boolean add, java.util.function.Function<Room, Set<Integer>> set) {
        ApiStore.User u = req.user();
        if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
        Room r = room(store, req.param("roomid", String.valueOf(u.uid)));
        if (r == null) return ApiServer.fail(0, "房间不存在");
        boolean admins = set.apply(r) == r.admins;
        if (u.uid != r.anchor && (admins || !r.admins.contains(u.uid))) return ApiServer.fail(0, "没有权限");
        ApiStore.User t = store.user(req.param("tuid", req.param("target_uid", "")));
        if (t == null || t.uid == r.anchor) return ApiServer.fail(0, "用户不存在");
        if (add) set.apply(r).add(t.uid);
        else set.apply(r).remove(t.uid);
        return ApiServer.ok(null);
    }

    /** When each follow ("uid>followed uid") was made, in ms: the newest follows come first. */
    @SuppressWarnings("unchecked")
    static Map<String, Long> followedAt(ApiStore store) {
        return (Map<String, Long>) store.data.computeIfAbsent("followedAt", k -> new ConcurrentHashMap<String, Long>());
    }

    /** One page (20) of the users that u follows, or with fans of those that follow u; newest first. */
    static List<ApiStore.User> followPage(ApiStore store, ApiRequest req, ApiStore.User u, boolean fans) {
        List<ApiStore.User> all = new ArrayList<>();
        for (ApiStore.User f : store.users.values()) {
            if (fans ? store.followsOf(f.uid).contains(u.uid) : store.followsOf(u.uid).contains(f.uid)) all.add(f);
        }
        String me = String.valueOf(u.uid);
        all.sort(Comparator.comparingLong((ApiStore.User f) -> followedAt(store).getOrDefault(
                fans ? f.uid + ">" + me : me + ">" + f.uid, 0L)).reversed());
        int page = Math.max(1, req.intParam("page", 1));
        return all.subList(Math.min(all.size(), (page - 1) * 20), Math.min(all.size(), page * 20));
    }

    static Map<String, Object> follower(ApiStore.User f, String flag, int value) {
        return ApiServer.map("uid", String.valueOf(f.uid), "nickname", f.nickname, "appface", f.avatar, "sex", f.sex, "age", f.age,
                "intro", f.sign, "charmLevel", f.level, "wealthLevel", f.vip, flag, value);
    }
}
