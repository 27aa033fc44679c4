// Stand-in for the app's HTTP API server (not in the repo): gifts, paid barrages and likes in live rooms
// (/live/gift/*), gift boxes (/live/treasure/open), red packets, the lucky wheel and the backpack (/u/bag/get).
package appserver;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gifts spend the sender's coins: the anchor earns them as diamonds and the room counts them (its
 * beans and ranking). A barrage costs BARRAGE_PRICE coins; likes are free.
 */
public class GiftArea implements Area {

    /**
     * store.data key of the gift catalogue: a List of maps giftid, name, coin, pic; and the effects a gift
     * has (GIFT-2): "marquee" 1 announces each send in a marquee over the live rooms, "lucky" n pours its
     * coins into the lucky pool, which pays out to the send that fills it to n, "box" n drops a box in the
     * room that viewers can open for n seconds (a Box: BOX_SHARES shares of the gift's coins).
     */
    public static final String GIFTS = "live.gifts";
    static final int BARRAGE_PRICE = 1;

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> gifts(ApiStore store) {
        return (List<Map<String, Object>>) store.data.computeIfAbsent(GIFTS, k -> {
            List<Map<String, Object>> l = new ArrayList<>();
            l.add(ApiServer.map("giftid", 1, "name", "玫瑰", "coin", 1, "pic", "", "type", 0, "effect", 0));
            l.add(ApiServer.map("giftid", 2, "name", "棒棒糖", "coin", 10, "pic", "", "type", 0, "effect", 0));
            l.add(ApiServer.map("giftid", 3, "name", "幸运星", "coin", 10, "pic", "", "type", 0, "effect", 0, "lucky", 50));
            l.add(ApiServer.map("giftid", 4, "name", "宝箱", "coin", 100, "pic", "", "type", 0, "effect", 0, "box", 60));
            l.add(ApiServer.map("giftid", 46, "name", "城堡", "coin", 1000, "pic", "", "type", 0, "effect", 0, "marquee", 1));
            return l;
        });
    }

    /** Gifts of at least this price play a big effect (their files are listed in /cfg/initCfg). effect 1 would mean paid in gold. */
    static final int BIG_GIFT_COIN = 1000;

    static final java.util.Random RANDOM = new java.util.Random();

    static Map<String, Object> wheel(ApiStore store, ApiStore.User u, List<Map<String, Object>> list, int total) {
        return ApiServer.map("price", WHEEL_PRICE, "list", list, "coin", u.coins, "total", total,
                "bao_val", store.data.getOrDefault("live.wheelBao", 0L), "full_bao_val", WHEEL_FULL, "tips", "每次" + WHEEL_PRICE + "能量");
    }

    static Map<String, Object> gift(ApiStore store, int id) {
        for (Map<String, Object> g : gifts(store)) if (((Number) g.get("giftid")).intValue() == id) return g;
        return null;
    }

    /** Red packet sizes by priceid (coins), split into RED_BAG_SHARES shares that open after RED_BAG_WAIT seconds. */
    static final int[] RED_BAG_COINS = {0, 100, 500, 1000};
    static final int RED_BAG_SHARES = 5;
    static final int RED_BAG_WAIT = 30;
    /** A spin of the lucky wheel costs WHEEL_PRICE coins; the jackpot fills at WHEEL_FULL. */
    static final int WHEEL_PRICE = 10;
    static final int WHEEL_FULL = 1000;

    /** Coins in a room (a red packet, a box) that its takers share: each user takes one share, once. */
    static class Shares {
        int roomid;
        long created = System.currentTimeMillis();
        long left;
        int sharesLeft;
        final java.util.Set<Integer> takers = java.util.concurrent.ConcurrentHashMap.newKeySet();

        Shares(int shares) {
            sharesLeft = shares;
        }

        /** Gives uid the next share of what is left (the last share takes the rest) and credits it. */
        long take(ApiStore.User u) {
            long share = sharesLeft == 1 ? left : left / sharesLeft;
            left -= share;
            sharesLeft--;
            takers.add(u.uid);
            synchronized (u) {
                u.coins += share;
            }
            return share;
        }
    }

    /** A red packet in a room: task 1 asks the taker to follow the anchor, task 2 to have chatted in the room. */
    static class RedBag extends Shares {
        int id;
        ApiStore.User sender;
        int taskid;

        RedBag() {
            super(RED_BAG_SHARES);
        }

        int countdown() {
            return (int) Math.max(0, RED_BAG_WAIT - (System.currentTimeMillis() - created) / 1000);
        }
    }

    static final int BOX_SHARES = 5;

    /** A box that a box gift drops in a room: each user may open it once, for a share of its coins, until it goes after seconds. */
    static class Box extends Shares {
        String hashSign;
        int seconds;

        Box() {
            super(BOX_SHARES);
        }

        int secondsLeft() {
            return (int) Math.max(0, seconds - (System.currentTimeMillis() - created) / 1000);
        }

        /** As RoomBox reads it. */
        Map<String, Object> info() {
            return ApiServer.map("boxTime", secondsLeft(), "countDown", secondsLeft(), "hashSign", hashSign);
        }
    }

    @SuppressWarnings("unchecked")
    static List<Box> boxes(ApiStore store) {
        return (List<Box>) store.data.computeIfAbsent("live.boxes", k -> java.util.Collections.synchronizedList(new ArrayList<Box>()));
    }

    /** The boxes of a room that can still be opened (user_chatroom_info's treasure). */
    static List<Map<String, Object>> openBoxes(ApiStore store, int roomid) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (boxes(store)) {
            for (Box b : boxes(store)) if (b.roomid == roomid && b.sharesLeft > 0 && b.secondsLeft() > 0) list.add(b.info());
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    static List<RedBag> redBags(ApiStore store) {
        return (List<RedBag>) store.data.computeIfAbsent("live.redbags", k -> java.util.Collections.synchronizedList(new ArrayList<RedBag>()));
    }

    static String taskTitle(int taskid) {
        return taskid == 1 ? "关注主播" : taskid == 2 ? "发一条聊天" : "";
    }

    /** The lucky wheel's 12 cells: the catalogue's gifts in turn. */
    static List<Map<String, Object>> wheelCells(ApiStore store) {
        List<Map<String, Object>> all = gifts(store), cells = new ArrayList<>();
        for (int i = 0; i < 12; i++) cells.add(new java.util.LinkedHashMap<>(all.get(i % all.size()))); // each cell its own map: fastjson writes a repeated one as $ref
        return cells;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Integer> backpack(ApiStore.User u) {
        return (Map<String, Integer>) u.extra.computeIfAbsent("backpack", k -> new java.util.concurrent.ConcurrentHashMap<String, Integer>());
    }

    /** Takes num of a gift from the user's backpack; false, and the bag unchanged, when it holds fewer. */
    static boolean takeFromBag(ApiStore.User u, String giftId, int num) {
        if (backpack(u).getOrDefault(giftId, 0) < num) return false;
        backpack(u).merge(giftId, -num, Integer::sum);
        return true;
    }

    /** A lucky gift's coins go to the lucky pool; the send that fills it to the gift's "lucky" wins the pool back. */
    static int luckyWin(ApiStore store, ApiStore.User u, Map<String, Object> g, long cost) {
        int full = ((Number) g.getOrDefault("lucky", 0)).intValue();
        if (full <= 0) return 0;
        synchronized (store) {
            long pool = ((Number) store.data.getOrDefault("live.luckyPool", 0L)).longValue() + cost;
            store.data.put("live.luckyPool", pool >= full ? 0L : pool);
            if (pool < full) return 0;
            synchronized (u) {
                u.coins += pool;
            }
            return (int) pool;
        }
    }

    /** A gift's picture: a plain square in a colour of its own, at the addresses that ServerConfig names (getGiftImageUrl, getGiftWebpUrl). */
    static byte[] servePicture(ApiServer s, int id) {
        byte[] png = MyArea.solidPng(64, java.awt.Color.HSBtoRGB(id * 0.618f % 1, 0.6f, 0.95f) & 0xFFFFFF);
        if (id < 50000) s.routeUnsigned("/images/gift/webp/" + id + ".webp", req -> png);
        s.routeUnsigned("/images/imgift/webp/" + id + ".webp", req -> png);
        return png;
    }

    /** The address of gift id's picture that servePicture serves (ServerConfig.getGiftImageUrl). */
    static String pictureUrl(ApiServer s, int id) {
        return s.baseUrl() + (id >= 50000 ? "/images/imgift/webp/" : "/images/gift/webp/") + id + ".webp";
    }

    @Override
    public void register(ApiServer s, ApiStore store) {
        // The pictures of the room's gifts and of the chat's (whose giftUrl is /gift/<id>.png).
        for (Map<String, Object> g : gifts(store)) servePicture(s, ((Number) g.get("giftid")).intValue());
        for (Object[] g : ImArea.GIFTS) {
            byte[] png = servePicture(s, Integer.parseInt((String) g[0]));
            s.routeUnsigned("/gift/" + g[0] + ".png", req -> png);
        }
        s.route("/live/redbag/cfg", req -> {
            List<Map<String, Object>> prices = new ArrayList<>();
            for (int i = 1; i < RED_BAG_COINS.length; i++) prices.add(ApiServer.map("priceid", i, "title", RED_BAG_COINS[i] + "能量"));
            List<Map<String, Object>> tasks = new ArrayList<>();
            for (int t = 0; t <= 2; t++) tasks.add(ApiServer.map("taskid", t, "title", t == 0 ? "无" : taskTitle(t)));
            return ApiServer.ok(ApiServer.map("price", prices, "task", tasks, "title", "发红包",
                    "tips", "红包分" + RED_BAG_SHARES + "份，" + RED_BAG_WAIT + "秒后开抢"));
        });
        s.route("/live/redbag/send", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            LiveArea.Room r = LiveArea.room(store, req.param("roomid", ""));
            int priceid = req.intParam("priceid", 0);
            if (r == null || !r.live) return ApiServer.fail(0, "直播已结束");
            if (priceid <= 0 || priceid >= RED_BAG_COINS.length) return ApiServer.fail(0, "请选择红包");
            if (!store.spend(u, RED_BAG_COINS[priceid])) return ApiServer.fail(ImArea.NO_BALANCE, "余额不足");
            RedBag b = new RedBag();
            synchronized (redBags(store)) {
                b.id = redBags(store).size() + 1;
                b.roomid = r.roomid;
                b.sender = u;
                b.taskid = req.intParam("taskid", 0);
                b.left = RED_BAG_COINS[priceid];
                redBags(store).add(b);
            }
            // The viewers in the room read a new red packet from the chat room (type 29, RedBagMsg).
            LiveArea.roomMessage(r.roomid, u, MsgTypeEnum.text, u.nickname + "发了一个红包",
                    ApiServer.map("type", 29, "data", com.alibaba.fastjson.JSON.toJSONString(ApiServer.map("redbaginfo",
                            ApiServer.map("id", b.id, "nickname", u.nickname, "appface", u.avatar, "countdown", b.countdown())))));
            return ApiServer.ok(ApiServer.map("richText", java.util.Collections.singletonList(
                    ApiServer.map("type", "text", "content", u.nickname + "发了一个红包", "color", "#FFEB45"))));
        });
        s.route("/live/redbag/get", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            int roomid = req.intParam("roomid", -1);
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (redBags(store)) {
                for (RedBag b : redBags(store)) {
                    if (b.roomid != roomid || b.sharesLeft == 0) continue;
                    list.add(ApiServer.map("id", b.id, "appface", b.sender.avatar, "nickname", b.sender.nickname, "title", "红包",
                            "taskid", b.taskid, "tasktitle", taskTitle(b.taskid), "countdown", b.countdown(),
                            "snatched", b.takers.contains(u.uid) ? 1 : 0));
                }
            }
            // The caller's packets not yet grabbed come first, soonest countdown first (the list's first page counts down), then those grabbed.
            list.sort(java.util.Comparator.comparing((Map<String, Object> m) -> (Integer) m.get("snatched")).thenComparing(m -> (Integer) m.get("countdown")));
            return ApiServer.ok(list);
        });
        s.route("/live/redbag/snatch", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            RedBag b = null;
            synchronized (redBags(store)) {
                for (RedBag x : redBags(store)) if (x.id == req.intParam("id", -1)) b = x;
            }
            if (b == null) return ApiServer.fail(0, "红包不存在");
            synchronized (b) {
                if (b.countdown() > 0) return ApiServer.fail(0, "红包还未开抢");
                if (b.takers.contains(u.uid)) return ApiServer.fail(0, "你已经抢过了");
                if (b.sharesLeft == 0) return ApiServer.fail(0, "红包已被抢完");
                if (b.taskid == 1 && !store.followsOf(u.uid).contains(b.roomid)) return ApiServer.fail(0, "关注主播后才能抢");
                if (b.taskid == 2 && !LiveArea.chatted(store, b.roomid, u.uid)) return ApiServer.fail(0, "发一条聊天后才能抢");
                long share = b.take(u);
                // The grabber's card: the app's chat line names them.
                return ApiServer.ok(ApiServer.map("coin", share, "nickname", u.nickname, "appface", u.avatar,
                        "level", u.level, "sex", u.sex, "mystery", "0", "msg", "抢到" + share + "能量"));
            }
        });

        // Opening a box (RoomBoxResponse) in its own room: a share of its coins, once per user.
        s.route("/live/treasure/open", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            Box b = null;
            synchronized (boxes(store)) {
                for (Box x : boxes(store)) if (x.hashSign.equals(req.param("hashSign", "")) && x.roomid == req.intParam("roomid", -1)) b = x;
            }
            if (b == null) return ApiServer.fail(0, "宝箱不存在");
            synchronized (b) {
                if (b.secondsLeft() == 0) return ApiServer.fail(0, "宝箱已消失");
                if (b.takers.contains(u.uid)) return ApiServer.fail(0, "你已经开过这个宝箱了");
                if (b.sharesLeft == 0) return ApiServer.fail(0, "宝箱已被抢完");
                long share = b.take(u);
                return ApiServer.ok(ApiServer.map("coin", share, "nickname", u.nickname, "appface", u.avatar,
                        "level", u.level, "sex", u.sex, "mystery", 0, "msg", "开宝箱获得" + share + "金币"));
            }
        });

        // The lucky wheel: each spin wins one gift of the catalogue into the backpack.
        s.route("/live/wheelsurf/get", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            return ApiServer.ok(wheel(store, u, wheelCells(store), 0));
        });
        s.route("/live/wheelsurf/run", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            int num = req.intParam("num", 0);
            if (num <= 0) return ApiServer.fail(0, "次数不对");
            if (!store.spend(u, (long) WHEEL_PRICE * num)) return ApiServer.fail(ImArea.NO_BALANCE, "余额不足");
            Map<Map<String, Object>, Integer> counts = new java.util.LinkedHashMap<>();
            List<Map<String, Object>> all = wheelCells(store);
            Map<String, Integer> backpack = backpack(u);
            for (int i = 0; i < num; i++) {
                Map<String, Object> g = all.get(RANDOM.nextInt(all.size()));
                counts.merge(g, 1, Integer::sum);
                backpack.merge(String.valueOf(g.get("giftid")), 1, Integer::sum);
            }
            // Each gift won once, in its own map, with how many of it were won (WheelSurfAwardDialog shows count after the name).
            List<Map<String, Object>> won = new ArrayList<>();
            for (Map.Entry<Map<String, Object>, Integer> e : counts.entrySet()) {
                Map<String, Object> w = new java.util.LinkedHashMap<>(e.getKey());
                w.put("count", "×" + e.getValue());
                won.add(w);
            }
            synchronized (store) {
                long bao = ((Number) store.data.getOrDefault("live.wheelBao", 0L)).longValue() + (long) WHEEL_PRICE * num;
                store.data.put("live.wheelBao", bao % WHEEL_FULL);
            }
            return ApiServer.ok(wheel(store, u, won, num));
        });

        // The gift page lists the catalogue and, as giftid 999, the red packet that GiftPopupWindow opens.
        s.route("/live/gift/gift_list", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : gifts(store)) {
                Map<String, Object> c = new java.util.LinkedHashMap<>(g);
                c.put("giftUrl", pictureUrl(s, ((Number) g.get("giftid")).intValue()));
                list.add(c);
            }
            list.add(ApiServer.map("giftid", 999, "name", "红包", "coin", 0, "pic", "", "type", 0, "effect", 0));
            return ApiServer.ok(ApiServer.map("real_gift", list));
        });
        // The backpack (BackpackGetResponse): gifts won on the wheel, with how many are left.
        s.route("/u/bag/get", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : backpack(u).entrySet()) {
                Map<String, Object> g = gift(store, Integer.parseInt(e.getKey()));
                if (g != null && e.getValue() > 0) list.add(ApiServer.map("id", g.get("giftid"), "name", g.get("name"), "coin", g.get("coin"),
                        "pic", pictureUrl(s, ((Number) g.get("giftid")).intValue()), "num", e.getValue(), "isim", 0));
            }
            return ApiServer.ok(list);
        });
        s.route("/live/gift/danTips", req -> ApiServer.ok(ApiServer.map("dan_tips", "弹幕" + BARRAGE_PRICE + "金币/条")));

        s.route("/live/gift/sendGift", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            ApiStore.User anchor = store.user(req.param("tuid", ""));
            LiveArea.Room r = anchor == null ? null : LiveArea.rooms(store).get(anchor.uid);
            Map<String, Object> g = gift(store, req.intParam("giftId", -1));
            int num = req.intParam("giftNum", 0);
            if (anchor == null || g == null || num <= 0) return ApiServer.fail(0, "礼物不存在");
            long cost = ((Number) g.get("coin")).longValue() * num;
            // "from" sends gifts of the backpack: they cost no coins.
            boolean fromBag = req.param("from") != null;
            if (fromBag && !takeFromBag(u, String.valueOf(g.get("giftid")), num)) return ApiServer.fail(0, "背包礼物不足");
            if (!fromBag && !store.spend(u, cost)) return ApiServer.fail(ImArea.NO_BALANCE, "余额不足");
            synchronized (anchor) {
                AccountArea.credit(anchor, cost);
            }
            RankArea.recordGift(store, u, anchor, ((Number) g.get("giftid")).intValue(), (String) g.get("name"), num, cost);
            long beans = 0, score = 0;
            if (r != null) {
                synchronized (r) {
                    r.beans += cost;
                    score = r.givers.merge(u.uid, cost, Long::sum);
                    beans = r.beans;
                }
            }
            int win = luckyWin(store, u, g, cost);
            Map<String, Object> box = null;
            if (((Number) g.getOrDefault("box", 0)).intValue() > 0) {
                Box b = new Box();
                b.roomid = anchor.uid;
                b.hashSign = ApiServer.md5(anchor.uid + "/" + u.uid + "/" + System.nanoTime());
                b.seconds = ((Number) g.get("box")).intValue();
                b.left = cost;
                boxes(store).add(b);
                box = b.info();
            }
            List<Map<String, Object>> rich = Integer.valueOf(1).equals(g.get("marquee")) ? java.util.Arrays.asList(
                    ApiServer.map("type", "text", "content", u.nickname, "color", "#FFEB45"),
                    ApiServer.map("type", "text", "content", " 送给 " + anchor.nickname + " " + g.get("name") + "×" + num, "color", "#FFFFFF")) : null;
            if (r != null) {
                // The room's other viewers read the gift (custom type 2) and an announcement (type 23) from the chat room.
                LiveArea.roomMessage(r.roomid, u, MsgTypeEnum.custom, null, ApiServer.map("type", 2,
                        "uid", String.valueOf(u.uid), "nickname", u.nickname, "appface", u.avatar, "sex", u.sex, "level", u.level,
                        "giftId", g.get("giftid"), "giftName", g.get("name"), "giftNum", num, "repeatNum", 1, "historyBeanNum", beans,
                        "multiple", win / (int) cost, "winCoin", win, "show", 0, "score", (int) score, "rocketExpire", 0, "svgaurl", "",
                        "treasure", box == null ? null : com.alibaba.fastjson.JSON.toJSONString(box)));
                if (rich != null) for (LiveArea.Room open : LiveArea.rooms(store).values()) if (open.live) {
                    List<Map<String, Object>> items = new ArrayList<>(rich);
                    items.add(ApiServer.map("type", "senduid", "content", String.valueOf(u.uid)));
                    items.add(ApiServer.map("type", "giftid", "content", String.valueOf(g.get("giftid"))));
                    LiveArea.roomMessage(open.roomid, u, MsgTypeEnum.text, u.nickname,
                            ApiServer.map("type", 23, "ctype", 1, "roomid", String.valueOf(r.roomid), "richText", items));
                }
            }
            return ApiServer.ok(ApiServer.map("uid", String.valueOf(u.uid), "nickname", u.nickname, "appface", u.avatar, "sex", u.sex,
                    "level", u.level, "giftId", g.get("giftid"), "giftName", g.get("name"), "repeatNum", 1,
                    "coin", u.coins, "gold", u.diamonds, "historyBeanNum", beans, "svgaurl", "", "id", g.get("giftid"),
                    "_num", backpack(u).getOrDefault(String.valueOf(g.get("giftid")), 0),
                    "winCoin", win, "multiple", win / (int) cost, "treasure", box, "richText", rich));
        });

        s.route("/live/gift/sendBarrage", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            LiveArea.Room r = LiveArea.room(store, req.param("roomid", ""));
            if (r == null || !r.live) return ApiServer.fail(0, "直播已结束");
            if (r.muted.contains(u.uid)) return ApiServer.fail(-3, "你已被禁言");
            if (req.param("msg", "").isEmpty()) return ApiServer.fail(0, "请输入内容");
            if (!store.spend(u, BARRAGE_PRICE)) return ApiServer.fail(ImArea.NO_BALANCE, "余额不足");
            LiveArea.chatLine(r, u, req.param("msg"), 5);
            return ApiServer.ok(ApiServer.map("uid", String.valueOf(u.uid), "nickname", u.nickname, "appface", u.avatar, "sex", u.sex,
                    "level", u.level, "msg", req.param("msg"), "coin", u.coins));
        });

        s.route("/live/gift/sendLike", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            LiveArea.Room r = LiveArea.room(store, req.param("roomid", ""));
            if (r == null || !r.live) return ApiServer.fail(0, "直播已结束");
            long likes;
            // realLike 1: the user's first like in this live (a chat line); later ones only animate.
            boolean first;
            synchronized (r) {
                likes = ++r.likes;
                first = !Long.valueOf(r.start).equals(u.extra.put("liked." + r.roomid, r.start));
            }
            return ApiServer.ok(ApiServer.map("uid", String.valueOf(u.uid), "nickname", u.nickname, "appface", u.avatar,
                    "level", u.level, "historyLikeNum", likes, "realLike", first ? 1 : 0));
        });
    }
}
