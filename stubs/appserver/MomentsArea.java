// Stand-in for the app's HTTP API server (not in the repo): the moments feed (/feed/*): publish,
// list, detail, likes, gifts, deletes, blocks, reports and notifications.
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** Moments in memory; each answer is a SweetCircleDynamic as the viewer sees it (liked or not). */
public class MomentsArea implements Area {
    static final int PAGE_SIZE = 10;
    static final List<String> REPORT_REASONS = Arrays.asList("色情低俗", "广告骚扰", "政治敏感", "欺诈骗钱", "其他");

    /** One moment: type "pic" or "video", visible 0 all / 1 only me, recom 0 may be recommended. */
    static class Moment {
        String id;
        int uid;
        String type, content, video = "";
        List<String> imgs = new ArrayList<>();
        int visible, recom;
        long time = System.currentTimeMillis();
        final Set<Integer> likes = ConcurrentHashMap.newKeySet();
        final List<Map<String, Object>> comments = new CopyOnWriteArrayList<>();
        final AtomicInteger views = new AtomicInteger();
        /** Likes and gifts the author has not seen yet (uids, last first). */
        final List<Integer> unread = new CopyOnWriteArrayList<>();
    }

    private final List<Moment> moments = new CopyOnWriteArrayList<>();
    /** uid -> uids whose moments it does not see (read by ImArea's chat settings). */
    final Map<Integer, Set<Integer>> blocked = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    private Moment find(String id) {
        for (Moment m : moments) if (m.id.equals(id)) return m;
        return null;
    }

    private boolean canSee(Moment m, int viewer) {
        return m.visible == 0 || m.uid == viewer;
    }

    private Map<String, Object> view(ApiStore store, Moment m, int viewer, boolean notice) {
        ApiStore.User a = store.users.get(m.uid);
        List<Object> imgs = new ArrayList<>();
        for (String url : m.imgs) imgs.add(ApiServer.map("url", url, "url2", url, "width", 0, "height", 0, "post", url));
        return ApiServer.map("dynamic_id", m.id, "uid", String.valueOf(m.uid), "uname", a == null ? "" : a.nickname,
                "appface", a == null ? "" : a.avatar, "sex", a == null ? 0 : a.sex, "level", a == null ? 0 : a.level,
                "type", m.type, "content", m.content, "imgs", imgs,
                "video", ApiServer.map("url", m.video, "url2", m.video, "post", m.video, "width", 0, "height", 0),
                "time", new SimpleDateFormat("MM-dd HH:mm").format(new Date(m.time)), "visible", m.visible,
                "zannum", m.likes.size(), "zanflg", m.likes.contains(viewer) ? 1 : 0, "viewnum", String.valueOf(m.views.get()),
                "comments", new ArrayList<>(m.comments), "commentsflg", m.comments.size() > 3 ? 1 : 0,
                "noticeflg", notice ? 1 : 0, "tjflg", m.recom == 0 ? 1 : 0, "liveflg", 0, "onlineflg", 0);
    }

    private Map<String, Object> page(ApiStore store, List<Moment> list, int page, int viewer) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE), to = Math.min(list.size(), from + PAGE_SIZE);
        List<Object> out = new ArrayList<>();
        for (int i = from; i < to; i++) {
            list.get(i).views.incrementAndGet();
            out.add(view(store, list.get(i), viewer, store.followsOf(viewer).contains(list.get(i).uid)));
        }
        return ApiServer.ok(ApiServer.map("list", out, "islast", to >= list.size() ? 1 : 0));
    }

    private static List<Moment> newestFirst(List<Moment> l) {
        l.sort((x, y) -> Long.compare(y.time, x.time));
        return l;
    }

    @Override
    public void register(ApiServer s, ApiStore store) {
        store.data.put("moments", this);
        s.route("/feed/dynamic/add", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            Moment m = new Moment();
            m.id = String.valueOf(nextId.getAndIncrement());
            m.uid = u.uid;
            m.type = req.param("type", "pic");
            m.content = req.param("content", "");
            if ("video".equals(m.type)) {
                m.video = req.param("video", "");
                if (m.video.isEmpty()) return ApiServer.fail(0, "请选择视频");
            } else {
                if (req.param("imgs", "").isEmpty()) return ApiServer.fail(0, "请选择图片");
                m.imgs.addAll(Arrays.asList(req.param("imgs").split("\\|")));
            }
            m.visible = req.intParam("visible", 0);
            m.recom = req.intParam("recom", 0);
            moments.add(m);
            return ApiServer.ok(view(store, m, u.uid, false));
        });

        // type 1: recommended (every public moment that allows it), 0: the users I follow.
        s.route("/feed/dynamic/flist", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            Set<Integer> mine = blocked.getOrDefault(u.uid, Collections.emptySet());
            Set<Integer> follows = store.followsOf(u.uid);
            boolean recommended = req.intParam("type", 1) == 1;
            List<Moment> list = new ArrayList<>();
            for (Moment m : moments) {
                if (!canSee(m, u.uid) || mine.contains(m.uid)) continue;
                if (recommended ? m.recom == 0 || m.uid == u.uid : follows.contains(m.uid)) list.add(m);
            }
            return page(store, newestFirst(list), req.intParam("page", 1), u.uid);
        });

        s.route("/feed/dynamic/fuserlist", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            int tuid = req.intParam("tuid", u.uid);
            List<Moment> list = new ArrayList<>();
            for (Moment m : moments) if (m.uid == tuid && canSee(m, u.uid)) list.add(m);
            return page(store, newestFirst(list), req.intParam("page", 1), u.uid);
        });

        s.route("/feed/dynamic/detail", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            Moment m = find(req.param("dynamic_id", ""));
            if (m == null || !canSee(m, u.uid)) return ApiServer.fail(0, "动态已删除");
            m.views.incrementAndGet();
            return ApiServer.ok(view(store, m, u.uid, store.followsOf(u.uid).contains(m.uid)));
        });

        s.route("/feed/dynamic/delete", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            Moment m = find(req.param("dynamic_id", ""));
            if (m == null) return ApiServer.fail(0, "动态已删除");
            if (m.uid != u.uid) return ApiServer.fail(0, "只能删除自己的动态");
            moments.remove(m);
            return ApiServer.ok(null);
        });

        s.route("/feed/social/zan", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            Moment m = find(req.param("dynamic_id", ""));
            if (m == null) return ApiServer.fail(0, "动态已删除");
            if (!m.likes.add(u.uid)) return ApiServer.fail(0, "已经赞过了");
            if (m.uid != u.uid) m.unread.add(0, u.uid);
            return ApiServer.ok(ApiServer.map("zannum", m.likes.size()));
        });

        s.route("/feed/social/unzan", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            Moment m = find(req.param("dynamic_id", ""));
            if (m == null) return ApiServer.fail(0, "动态已删除");
            if (!m.likes.remove(u.uid)) return ApiServer.fail(0, "还没有赞过");
            m.unread.remove(Integer.valueOf(u.uid));
            return ApiServer.ok(ApiServer.map("zannum", m.likes.size()));
        });

        // A gift to a moment: its price in coins goes from the sender to the author as beans;
        // -5 when the balance is short.
        s.route("/feed/social/sendgift", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            Moment m = find(req.param("dynamic_id", ""));
            if (m == null) return ApiServer.fail(0, "动态已删除");
            Object[] gift = ImArea.giftById(req.param("giftid", "")); // the catalogue of /social/gift/giftlist
            int num = Math.max(1, req.intParam("giftnum", 1));
            if (gift == null) return ApiServer.fail(0, "礼物不存在");
            long price = (Integer) gift[2] * (long) num;
            if (!store.spend(u, price)) return ApiServer.fail(ImArea.NO_BALANCE, "金币不足，请充值");
            ApiStore.User author = store.users.get(m.uid);
            if (author != null) {
                synchronized (store) {
                    AccountArea.credit(author, price);
                }
            }
            RankArea.recordGift(store, u, author, Integer.parseInt((String) gift[0]), (String) gift[1], num, price);
            m.comments.add(ApiServer.map("type", "gift", "uid", String.valueOf(u.uid), "uname", u.nickname,
                    "giftid", gift[0], "giftname", gift[1], "giftnum", String.valueOf(num), "content", ""));
            if (m.uid != u.uid) m.unread.add(0, u.uid);
            return ApiServer.ok(ApiServer.map("id", Integer.parseInt((String) gift[0]), "_num", num, "_mycoin", u.coins, "isim", 0,
                    "winCoin", 0, "multiple", 0, "charmLevel", 0, "beanNum", price));
        });

        s.route("/feed/users/black", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            int tuid = req.intParam("tuid", -1);
            if (tuid < 0 || tuid == u.uid) return ApiServer.fail(0, "参数错误");
            blocked.computeIfAbsent(u.uid, k -> ConcurrentHashMap.newKeySet()).add(tuid);
            return ApiServer.ok(null);
        });

        s.route("/feed/users/blackrm", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            blocked.getOrDefault(u.uid, Collections.emptySet()).remove(req.intParam("tuid", -1));
            return ApiServer.ok(null);
        });

        s.route("/feed/users/reportrs", req -> ApiServer.ok(REPORT_REASONS));

        s.route("/feed/users/report", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            if (find(req.param("dynamic_id", "")) == null) return ApiServer.fail(0, "动态已删除");
            if (!REPORT_REASONS.contains(req.param("reason", ""))) return ApiServer.fail(0, "请选择举报原因");
            reports.add(ApiServer.map("uid", u.uid, "dynamic_id", req.param("dynamic_id"), "reason", req.param("reason")));
            return ApiServer.ok(null);
        });

        // The notice on the feed: how many unseen likes and gifts, with the last sender's avatar.
        s.route("/feed/users/message", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            int num = 0;
            String face = "";
            for (Moment m : moments) {
                if (m.uid != u.uid || m.unread.isEmpty()) continue;
                num += m.unread.size();
                ApiStore.User last = store.users.get(m.unread.get(0));
                if (last != null) face = last.avatar;
            }
            return ApiServer.ok(ApiServer.map("num", num, "appface", face, "isnew", num > 0 ? 1 : 0));
        });

        // My moments that got likes or gifts, the unseen ones first (noticeflg 1); reading marks them seen.
        s.route("/feed/users/msglist", req -> {
            ApiStore.User u = req.user();
            if (u == null) return ApiServer.fail(-100, "登录已过期，请重新登录");
            List<Object> fresh = new ArrayList<>(), seen = new ArrayList<>();
            for (Moment m : newestFirst(new ArrayList<>(moments))) {
                if (m.uid != u.uid || (m.likes.isEmpty() && m.comments.isEmpty())) continue;
                boolean unread = !m.unread.isEmpty();
                (unread ? fresh : seen).add(view(store, m, u.uid, unread));
                m.unread.clear();
            }
            fresh.addAll(seen);
            return ApiServer.ok(ApiServer.map("list", fresh, "islast", 1));
        });
    }
}
