// Stand-in for the app's HTTP API server (not in the repo): gifts, paid barrages and likes in live rooms
// (/live/gift/*).
package appserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gifts spend the sender's coins: the anchor earns them as diamonds and the room counts them (its
 * beans and ranking). A barrage costs BARRAGE_PRICE coins; likes are free.
 */
public class GiftArea implements Area {

    /** store.data key of the gift catalogue: a List of maps giftid, name, coin, pic. */
    public static final String GIFTS = "live.gifts";
    static final int BARRAGE_PRICE = 1;

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> gifts(ApiStore store) {
        return (List<Map<String, Object>>) store.data.computeIfAbsent(GIFTS, k -> {
            List<Map<String, Object>> l = new ArrayList<>();
            l.add(ApiServer.map("giftid", 1, "name", "玫瑰", "coin", 1, "pic", "", "type", 0, "effect", 0));
            l.add(ApiServer.map("giftid", 2, "name", "棒棒糖", "coin", 10, "pic", "", "type", 0, "effect", 0));
            l.add(ApiServer.map("giftid", 46, "name", "城堡", "coin", 1000, "pic", "", "type", 0, "effect", 1));
            return l;
        });
    }

    static Map<String, Object> gift(ApiStore store, int id) {
        for (Map<String, Object> g : gifts(store)) if (((Number) g.get("giftid")).intValue() == id) return g;
        return null;
    }

    @Override
    public void register(ApiServer s, ApiStore store) {
        s.route("/live/gift/gift_list", req -> ApiServer.ok(ApiServer.map("real_gift", gifts(store))));
        s.route("/live/gift/danTips", req -> ApiServer.ok(ApiServer.map("tips", "弹幕" + BARRAGE_PRICE + "金币/条")));

        s.route("/live/gift/sendGift", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            ApiStore.User anchor = store.user(req.param("tuid", ""));
            LiveArea.Room r = anchor == null ? null : LiveArea.rooms(store).get(anchor.uid);
            Map<String, Object> g = gift(store, req.intParam("giftId", -1));
            int num = req.intParam("giftNum", 0);
            if (anchor == null || g == null || num <= 0) return ApiServer.fail(0, "礼物不存在");
            long cost = ((Number) g.get("coin")).longValue() * num;
            if (!store.spend(u, cost)) return ApiServer.fail(-5, "余额不足");
            synchronized (anchor) {
                anchor.diamonds += cost;
            }
            long beans = 0;
            if (r != null) {
                synchronized (r) {
                    r.beans += cost;
                    r.givers.merge(u.uid, cost, Long::sum);
                    beans = r.beans;
                }
            }
            return ApiServer.ok(ApiServer.map("uid", String.valueOf(u.uid), "nickname", u.nickname, "appface", u.avatar, "sex", u.sex,
                    "level", u.level, "giftId", g.get("giftid"), "giftName", g.get("name"), "_num", num, "repeatNum", 1,
                    "coin", u.coins, "historyBeanNum", beans, "svgaurl", ""));
        });

        s.route("/live/gift/sendBarrage", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            LiveArea.Room r = LiveArea.room(store, req.param("roomid", ""));
            if (r == null || !r.live) return ApiServer.fail(0, "直播已结束");
            if (r.muted.contains(u.uid)) return ApiServer.fail(-3, "你已被禁言");
            if (req.param("msg", "").isEmpty()) return ApiServer.fail(0, "请输入内容");
            if (!store.spend(u, BARRAGE_PRICE)) return ApiServer.fail(-5, "余额不足");
            return ApiServer.ok(ApiServer.map("uid", String.valueOf(u.uid), "nickname", u.nickname, "appface", u.avatar, "sex", u.sex,
                    "level", u.level, "msg", req.param("msg"), "coin", u.coins));
        });

        s.route("/live/gift/sendLike", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            LiveArea.Room r = LiveArea.room(store, req.param("roomid", ""));
            if (r == null || !r.live) return ApiServer.fail(0, "直播已结束");
            long likes;
            synchronized (r) {
                likes = ++r.likes;
            }
            return ApiServer.ok(ApiServer.map("uid", String.valueOf(u.uid), "nickname", u.nickname, "appface", u.avatar,
                    "level", u.level, "historyLikeNum", likes));
        });
    }
}
