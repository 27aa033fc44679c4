// Stand-in for the app's HTTP API server (not in the repo): configuration endpoints (/cfg/*, /trace/*, server config).
package appserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.UUID;

/** Device id (buvid), start-up config (/cfg/initCfg) and the server-config file that ServerConfig fetches. */
public class ConfigArea implements Area {

    @Override
    public void register(ApiServer s, ApiStore store) {
        // ApiClient stores "<channel>_<rest>" and swaps the channel part when the channel changes.
        s.route("/trace/getbuvid", req -> ApiServer.ok(ApiServer.map("buvid",
                req.param("channel", "0") + "_" + UUID.randomUUID().toString().replace("-", ""))));

        // ServerConfig.fetchServerConfig (unsigned GET): every base URL points back at this server.
        s.routeUnsigned("/server/config.json", req -> {
            String base = s.baseUrl();
            return ApiServer.map("http", base, "https", base, "image", base + "/", "upload", base,
                    "gift", base, "room_msg", base, "news", base + "/news/?");
        });

        // ServerConfig.getUploadImageUrl: stores the uploaded file and answers its URL (UploadFileResponse).
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        s.route("/image/index", req -> {
            if (req.files.isEmpty()) return ApiServer.fail(0, "没有文件");
            String id = UUID.randomUUID().toString().replace("-", "");
            files.put(id, req.files.values().iterator().next());
            return ApiServer.ok(s.baseUrl() + "/image/file?id=" + id);
        });
        s.routeUnsigned("/image/file", req -> {
            byte[] data = files.get(req.param("id", ""));
            return data == null ? ApiServer.fail(0, "no such file") : data;
        });

        // Start-up config (PayProportionResponse): the assistant account, recharge prices (price in
        // yuan, rebate in percent) and which two the recharge dialog offers, the coins per yuan.
        ApiStore.User assistant = store.newUser("");
        assistant.nickname = "官方小助手";
        List<Object> prices = new ArrayList<>();
        int[][] table = {{6, 0}, {30, 5}, {98, 10}, {298, 15}};
        for (int[] p : table) prices.add(ApiServer.map("price", p[0], "rebate", p[1], "first_pay", false, "tips", ""));
        // The gifts with a big effect and their effect files, which GiftDownloadService fetches: an animated
        // webp of a plain 120 px square (two frames, gold and amber) that the big-gift view shows while it plays.
        byte[] webp = java.util.Base64.getDecoder().decode("UklGRpQAAABXRUJQVlA4WAoAAAACAAAAdwAAdwAAQU5JTQYAAAD/////AABBTk1GMAAAAAAAAAAAAHcAAHcAAPQBAAJWUDhMFwAAAC93"
                + "wB0AB9Dg/veg/2EAEsL//0pE/1ODAEFOTUYwAAAAAAAAAAAAdwAAdwAA9AEAAFZQOEwXAAAAL3fAHQAH0Mf+R//DACSE//+ViP6nBgEA");
        List<Object> bigGifts = new ArrayList<>();
        for (Map<String, Object> g : GiftArea.gifts(store)) {
            if (((Number) g.get("coin")).intValue() < GiftArea.BIG_GIFT_COIN) continue;
            String file = "/gift/big/" + g.get("giftid") + ".webp";
            s.routeUnsigned(file, req -> webp);
            bigGifts.add(ApiServer.map("giftid", String.valueOf(g.get("giftid")), "url", s.baseUrl() + file, "version", 1));
        }
        s.route("/cfg/initCfg", req -> {
            ApiStore.User u = req.user();
            boolean firstPay = u != null && !Boolean.TRUE.equals(u.extra.get("paid"));
            return ApiServer.ok(ApiServer.map(
                    "xiaona", assistant.uid, "rate", 10, "first_pay", firstPay ? 1 : 0, "price_list", prices,
                    "pay", ApiServer.map("andorid", new int[]{0, 1}),
                    "invite_url", s.baseUrl() + "/h5/invite", "invite_tips", "", "make_url", "", "week_top1_url", "",
                    "boy_make_url", s.baseUrl() + "/h5/task",
                    "biggift", bigGifts));
        });

        // LoginManager.reportFailTraceDaily: IM login failures, kept per user.
        s.route("/trace/fail", req -> {
            store.data.merge("trace_fail:" + req.param("type", ""), 1, (x, y) -> (Integer) x + (Integer) y);
            return ApiServer.ok(null);
        });
    }
}
