// Stand-in for the app's HTTP API server (not in the repo): rankings (/rank/*) over a ledger of
// gifts: who spent coins on whom and when.
package appserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rich list ranks coins spent (type cost), the goddess list coins received (type rcost). */
public class RankArea implements Area {
    static final String LEDGER = "rank.ledger";

    @SuppressWarnings("unchecked")
    static List<long[]> ledger(ApiStore store) {
        return (List<long[]>) store.data.computeIfAbsent(LEDGER, k -> new CopyOnWriteArrayList<>());
    }

    /** Records a gift (from, to, coins) for the rankings, both users' gift histories and the sender's wallet records. */
    public static void recordGift(ApiStore store, ApiStore.User from, ApiStore.User to, int giftId, String name, int num, long coins) {
        ledger(store).add(new long[]{from.uid, to == null ? 0 : to.uid, coins, System.currentTimeMillis()});
        String now = AccountArea.time(System.currentTimeMillis());
        AccountArea.records(from, "records").add(ApiServer.map("timeline", now, "coin", -coins, "msg", "送出" + name + "x" + num,
                "coin_type", 1, "type", "cost"));
        AccountArea.records(from, "gifts_sent").add(ApiServer.map("giftid", giftId, "gift_name", name, "gift_num", num,
                "nickname", to == null ? "" : to.nickname, "timeline", now));
        if (to != null) AccountArea.records(to, "gifts_received").add(ApiServer.map("giftid", giftId, "gift_name", name,
                "gift_num", num, "nickname", from.nickname, "timeline", now));
    }

    /** Start of the period (daytype day/rookie, hour, week, month), or of the one before with last. */
    static long periodStart(String daytype, boolean last, long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int unit = Calendar.HOUR_OF_DAY;
        if (!"hour".equals(daytype)) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            unit = Calendar.DAY_OF_MONTH;
            if ("week".equals(daytype)) {
                c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
                unit = Calendar.WEEK_OF_YEAR;
            } else if ("month".equals(daytype)) {
                c.set(Calendar.DAY_OF_MONTH, 1);
                unit = Calendar.MONTH;
            }
        }
        if (last) c.add(unit, -1);
        return c.getTimeInMillis();
    }

    static long periodEnd(String daytype, boolean last, long now) {
        return last ? periodStart(daytype, false, now) : Long.MAX_VALUE;
    }

    /** Sums by user of the ledger in [from, to): by sender (rich) or receiver. */
    static Map<Long, Long> totals(ApiStore store, boolean rich, long from, long to, long onlyPeer) {
        Map<Long, Long> sums = new HashMap<>();
        for (long[] e : ledger(store)) {
            if (e[3] < from || e[3] >= to) continue;
            if (onlyPeer >= 0 && (rich ? e[1] : e[0]) != onlyPeer) continue;
            sums.merge(rich ? e[0] : e[1], e[2], Long::sum);
        }
        sums.remove(0L);
        return sums;
    }

    static List<Map.Entry<Long, Long>> sorted(Map<Long, Long> sums) {
        List<Map.Entry<Long, Long>> l = new ArrayList<>(sums.entrySet());
        l.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return l;
    }

    static Map<String, Object> row(ApiStore store, long uid, int rank, long score) {
        ApiStore.User u = store.users.get((int) uid);
        return ApiServer.map("uid", uid, "numid", uid, "rank", rank, "socre", score, "value", score,
                "nickname", u == null ? "" : u.nickname, "appface", u == null ? "" : u.avatar, "level", u == null ? 0 : u.level,
                "age", u == null ? 0 : u.age, "sex", u == null ? 0 : u.sex, "intro", u == null ? "" : u.sign,
                "isLive", LiveArea.isLive(store, (int) uid), "ismystery", 0, "mystery", 0);
    }

    @Override
    public void register(ApiServer s, ApiStore store) {
        // type cost|rcost, daytype day|rookie|hour|week|month, last 1 for the previous period; top 50.
        s.route("/rank/getrank", req -> {
            ApiStore.User me = req.user();
            if (me == null) return AccountArea.NOT_LOGGED_IN;
            boolean rich = !"rcost".equals(req.param("type", "cost"));
            String daytype = req.param("daytype", "day");
            boolean last = "1".equals(req.param("last"));
            long now = System.currentTimeMillis();
            Map<Long, Long> sums = totals(store, rich, periodStart(daytype, last, now), periodEnd(daytype, last, now), -1);
            if ("rookie".equals(daytype)) sums.keySet().removeIf(uid -> !Boolean.TRUE.equals(isNew(store, uid)));
            List<Object> rank = new ArrayList<>();
            int myRank = 0, i = 0;
            for (Map.Entry<Long, Long> e : sorted(sums)) {
                i++;
                if (e.getKey() == me.uid) myRank = i;
                if (i <= 50) rank.add(row(store, e.getKey(), i, e.getValue()));
            }
            return ApiServer.ok(ApiServer.map("rank", rank, "my_rank", myRank, "my_value", sums.getOrDefault((long) me.uid, 0L),
                    "my_appface", me.avatar, "show_score", 1));
        });

        // The top 3 senders to tuid this week (or last week with last 1).
        s.route("/rank/user_top1_rank", req -> {
            if (req.user() == null) return AccountArea.NOT_LOGGED_IN;
            long tuid = req.intParam("tuid", 0);
            boolean last = "1".equals(req.param("last"));
            long now = System.currentTimeMillis();
            List<Object> list = new ArrayList<>();
            int i = 0;
            for (Map.Entry<Long, Long> e : sorted(totals(store, true, periodStart("week", last, now), periodEnd("week", last, now), tuid))) {
                if (++i > 3) break;
                list.add(row(store, e.getKey(), i, e.getValue()));
            }
            return ApiServer.ok(ApiServer.map("weekList", list));
        });
    }

    /** Accounts of the last 7 days count as new. */
    private static Boolean isNew(ApiStore store, long uid) {
        ApiStore.User u = store.users.get((int) uid);
        Object created = u == null ? null : u.extra.computeIfAbsent("created", k -> System.currentTimeMillis());
        return created != null && System.currentTimeMillis() - (Long) created < 7L * 24 * 3600 * 1000;
    }
}
