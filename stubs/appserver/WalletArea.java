// Stand-in for the app's HTTP API server (not in the repo): the wallet (/wallet/*) and recharge
// orders (/pay/*). Orders are created unpaid; only a test's markPaid records a payment, and only a
// recorded payment adds coins: when the app asks /pay/isverify, or for a WeChat order at once (the
// payment notice).
package appserver;

import com.tencent.mm.WeChatPayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Exchange of earned beans for coins, recharge price table and orders of the three pay channels. */
public class WalletArea implements Area {
    /** Coins per yuan, and coins per bean exchanged. */
    static final int COIN_RATE = 10;
    static final float EXCHANGE_RATE = 1f;
    static final float CASH_RATE = 0.01f;
    static final String ORDERS = "wallet.orders";
    static final int[][] PRICES = {{6, 0}, {30, 5}, {98, 10}, {298, 15}};
    /** The WeChat Pay merchant that WeChat orders are made for: its app id at WeChat and its merchant id. */
    static final String WX_APP_ID = "wx-standin-app", WX_MCH_ID = "1900000001";

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> orders(ApiStore store) {
        return (Map<String, Map<String, Object>>) store.data.computeIfAbsent(ORDERS, k -> new ConcurrentHashMap<>());
    }

    /** For tests only: the payment service reports the order (its sign) as paid; WeChat's notice credits it, and WeChat answers its PayReq as paid. */
    public static void markPaid(ApiServer server, String sign) {
        Map<String, Object> o = orders(server.store).get(sign);
        if (o != null) o.put("paid", true);
        if (o != null && "wechat".equals(o.get("channel"))) {
            credit(server.store, o);
            WeChatPayActivity.markPaid(sign);
        }
    }

    /** Adds a paid order's coins once and records it; false when it is unpaid or was credited before. */
    private static boolean credit(ApiStore store, Map<String, Object> o) {
        synchronized (o) {
            if (!Boolean.TRUE.equals(o.get("paid")) || Boolean.TRUE.equals(o.get("credited"))) return false;
            o.put("credited", true);
        }
        ApiStore.User u = store.users.get(o.get("uid"));
        if (u == null) return true;
        long coins = ((Number) o.get("coin")).longValue();
        synchronized (store) {
            u.coins += coins;
        }
        u.extra.put("paid", true);
        String method = "wechat".equals(o.get("channel")) ? "微信" : "huawei".equals(o.get("channel")) ? "华为支付" : "支付宝";
        Map<String, Object> rec = ApiServer.map("timeline", AccountArea.time(System.currentTimeMillis()), "coin", coins,
                "money", o.get("fee"), "msg", "充值" + coins + "金币", "coin_type", 1, "paymethod", method, "type", "pay");
        AccountArea.records(u, "pay_records").add(rec);
        AccountArea.records(u, "records").add(rec);
        return true;
    }

    private static Map<String, Object> wallet(ApiStore.User u) {
        return ApiServer.map("_mybean", u.diamonds, "_mycoin", u.coins, "coin", u.coins, "bean", u.diamonds,
                "rate", EXCHANGE_RATE, "cash_rate", CASH_RATE, "gold_rate", EXCHANGE_RATE);
    }

    private static Map<String, Object> order(ApiRequest req, String channel) {
        ApiStore.User u = req.user();
        long fee = req.intParam("total_fee", 0);
        if (fee <= 0) return ApiServer.fail(0, "金额错误");
        String sign = UUID.randomUUID().toString().replace("-", "");
        // The coins that /pay/pay_cfg offers for this price: with its rebate (in percent).
        long rebate = 0;
        for (int[] p : PRICES) if (p[0] == fee) rebate = p[1];
        orders(req.store).put(sign, ApiServer.map("uid", u.uid, "fee", fee, "coin", fee * COIN_RATE * rebate / 100 + fee * COIN_RATE, "channel", channel,
                "paid", false, "credited", false));
        return ApiServer.map("sign", sign, "fee", fee);
    }

    @Override
    public void register(ApiServer s, ApiStore store) {
        s.route("/wallet/exchange_rate", req -> {
            ApiStore.User u = req.user();
            return u == null ? AccountArea.NOT_LOGGED_IN : ApiServer.ok(wallet(u));
        });

        s.route("/wallet/exchange", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            int bean = req.intParam("bean", 0);
            if (bean <= 0) return ApiServer.fail(0, "请输入兑换数量");
            synchronized (store) {
                if (u.diamonds < bean) return ApiServer.fail(0, "余额不足");
                u.diamonds -= bean;
                long coins = (long) (bean * EXCHANGE_RATE);
                u.coins += coins;
                AccountArea.records(u, "records").add(ApiServer.map("timeline", AccountArea.time(System.currentTimeMillis()),
                        "bean", bean, "coin", coins, "msg", "兑换" + coins + "金币", "coin_type", 1, "type", "get"));
            }
            return ApiServer.ok(wallet(u));
        });

        s.route("/pay/pay_cfg", req -> {
            ApiStore.User u = req.user();
            boolean firstPay = u != null && !Boolean.TRUE.equals(u.extra.get("paid"));
            List<Object> prices = new ArrayList<>();
            for (int[] p : PRICES) prices.add(ApiServer.map("price", p[0], "rebate", p[1], "first_pay", firstPay, "tips", ""));
            return ApiServer.ok(ApiServer.map("rate", COIN_RATE, "first_pay", firstPay ? 1 : 0, "price_list", prices,
                    "pay", ApiServer.map("andorid", new int[]{0, 1}), "invite_url", "", "invite_tips", "", "make_url", "",
                    "week_top1_url", "", "boy_make_url", "", "biggift", new ArrayList<>()));
        });

        // Alipay: sign_data is the order string the pay SDK gets; sign names the order for isverify.
        s.route("/pay/alipay_trade", req -> {
            if (req.user() == null) return AccountArea.NOT_LOGGED_IN;
            Map<String, Object> o = order(req, "alipay");
            if (!o.containsKey("sign")) return o;
            // Here sign_data carries only out_trade_no and total_amount, with no app_id, method,
            // biz_content or signature, unlike the order string that the Alipay app SDK expects,
            // which is signed by the merchant server and carries those fields.
            return ApiServer.ok(ApiServer.map("sign", o.get("sign"), "sign_type", "RSA2", "signurl", "",
                    "sign_data", "out_trade_no=" + o.get("sign") + "&total_amount=" + o.get("fee")));
        });

        s.route("/pay/newWxPay", req -> {
            if (req.user() == null) return AccountArea.NOT_LOGGED_IN;
            Map<String, Object> o = order(req, "wechat");
            if (!o.containsKey("sign")) return o;
            // Both prepay_id and sign are the order's own id in this stub, unlike WeChat Pay,
            // where prepay_id comes back from WeChat's unified order and sign is a signature
            // computed over the other payment fields.
            return ApiServer.ok(ApiServer.map("appid", WX_APP_ID, "mch_id", WX_MCH_ID, "nonce_str", UUID.randomUUID().toString().substring(0, 8),
                    "prepay_id", o.get("sign"), "sign", o.get("sign"), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "return_msg", "OK"));
        });

        s.route("/pay/huaweipay_trade", req -> {
            if (req.user() == null) return AccountArea.NOT_LOGGED_IN;
            Map<String, Object> o = order(req, "huawei");
            return o.containsKey("sign") ? ApiServer.ok(ApiServer.map("sign", o.get("sign"))) : o;
        });

        // Adds the order's coins once, and only when the payment was recorded. The app puts the
        // order's sign under "sign", which ApiClient then replaces with its request signature, so
        // this path goes unsigned and finds the order by the out_trade_no in the pay result.
        s.routeUnsigned("/pay/isverify", req -> {
            ApiStore.User u = req.user();
            if (u == null) return AccountArea.NOT_LOGGED_IN;
            java.util.regex.Matcher no = java.util.regex.Pattern.compile("out_trade_no\\W{1,4}(\\w+)").matcher(req.param("content", ""));
            Map<String, Object> o = orders(store).get(no.find() ? no.group(1) : req.param("sign", ""));
            if (o == null || !o.get("uid").equals(u.uid)) return ApiServer.fail(0, "订单不存在");
            if (!Boolean.TRUE.equals(o.get("paid"))) return ApiServer.fail(0, "订单未支付");
            if (!credit(store, o)) return ApiServer.fail(0, "订单已处理");
            return ApiServer.ok(ApiServer.map("sign", "", "sign_type", "RSA2"));
        });
    }
}
