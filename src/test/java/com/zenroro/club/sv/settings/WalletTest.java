/*
 * Robolectric tests drive the recharge, quick-recharge, bean-exchange and wallet-record screens
 * against the test server held by a Session, then check the server's order map and the user's
 * coins and diamonds alongside what the screens show. setUp builds a fresh Session for each test,
 * and tearDown clears both payment stubs and stops its server. A payment is confirmed in two
 * steps: WalletArea.markPaid records it on the server, and then the payment stub is given its
 * answer. Helpers poll the order map, flatten view trees into text, serve record pages with one
 * refusal, and fake a scroll to the end.
 */
package com.zenroro.club.sv.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.huawei.android.hms.agent.pay.PayApi;
import com.shenyu.club.R;
import com.tencent.mm.WeChatPayActivity;
import com.zenroro.club.sv.base.ui.view.FirstRechargeDialog;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.my.Session;
import com.zenroro.club.sv.my.activity.LoveRecordActivity;
import com.zenroro.club.sv.my.activity.LoveRecordGirlActivity;
import com.zenroro.club.sv.my.view.RecordGrilListViewFragment;
import com.zenroro.club.sv.settings.activity.PresentDetailActivity;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.settings.activity.RechargeDetailActivity;
import com.zenroro.club.sv.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import appserver.WalletArea;

/** PAY-1 to PAY-6: recharge (unpaid and paid), quick recharge, bean exchange and the wallet histories. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The assertions read this session's server store and its user s.me, whose coins and diamonds
     * the screens must match.
     */
    private Session s;

    @Before
    public void setUp() {
        s = new Session(1);
    }

    @After
    public void tearDown() {
        // Both stubs are set back to null after every test, because some tests give PayTask or
        // PayApi a canned answer that would otherwise answer the next test's payment.
        PayTask.setTestResult(null, null);
        PayApi.setTestResult(null);
        s.server.stop();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> orders() {
        Object o = s.server.store.data.get("wallet.orders");
        return o == null ? java.util.Collections.emptyMap() : (Map<String, Map<String, Object>>) o;
    }

    private RechargeActivity openRecharge() {
        // setup() runs the activity up to resumed, but the price grid fills only when the server
        // answers, so waiting for its four prices keeps a tap from landing on an empty grid.
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.recharge_grid);
        Session.await(() -> grid.getAdapter().getCount() == 4);
        return a;
    }

    /** An order of the first price (6 yuan) by Alipay; the test waits for it on the server before the app goes on. */
    private String orderFirstPrice(RechargeActivity a) {
        GridView grid = a.findViewById(R.id.recharge_grid);
        // The screen opens on the Alipay tab, so position 0 orders the first price by Alipay.
        grid.performItemClick(null, 0, 0);
        // The order reaches the store asynchronously, so this polls up to 200 times 50 ms apart,
        // about ten seconds at most, and stops at the first order seen.
        for (int i = 0; i < 200 && orders().isEmpty(); i++) sleep();
        // Exactly one order must exist, so the key returned is the one this tap made.
        assertEquals(1, orders().size());
        return orders().keySet().iterator().next();
    }

    /** PAY-1: the payment service answers unpaid: the user is told it was cancelled and no coins are added. */
    @Test
    public void unpaidRechargeAddsNothing() {
        RechargeActivity a = openRecharge();
        orderFirstPrice(a);
        // PayTask has no answer set in this test, and the app must treat that as a cancelled
        // payment and say so in a toast.
        Session.await(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        Session.settle();
        // Read after settling, so a credit that came in after the toast would still fail the zero.
        assertEquals(0, s.me.coins);
    }

    /** PAY-1, PAY-5: a recorded payment adds the price's coins once, the screen shows them at once, and it is listed in the recharge history. */
    @Test
    public void paidRechargeAddsCoinsOnceAndIsListed() {
        RechargeActivity a = openRecharge();
        String sign = orderFirstPrice(a);
        // The server records the payment first; only then does PayTask get code 9000 with this
        // order id as out_trade_no, so whatever the app does on that answer meets an order that is
        // already paid.
        WalletArea.markPaid(s.server, sign);
        PayTask.setTestResult("9000", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + sign + "\"}}");
        TextView coins = a.findViewById(R.id.recharge_my_energy_num);
        // The first price of 6 yuan gives 60 coins, and waiting on the label shows the screen
        // updating without being reopened.
        Session.await(() -> "60".equals(coins.getText().toString()));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Session.settle();
        // A second credit for the same order would make this 120, so 60 after settling is the
        // "once".
        assertEquals(60, s.me.coins);

        // A fresh history screen loads its rows from the server, so one row shows the order was
        // recorded and not only credited.
        RechargeDetailActivity d = Robolectric.buildActivity(RechargeDetailActivity.class).setup().get();
        ListView list = d.findViewById(R.id.recharge_detail_list);
        Session.await(() -> list.getAdapter().getCount() == 1);
        String row = texts(list.getAdapter().getView(0, null, list));
        // texts ends each TextView with '|', so today's ISO date followed by '|' means the date
        // fills a view of its own; the row text is the failure message.
        assertTrue(row, row.contains(java.time.LocalDate.now() + "|") && row.contains("支付宝"));
    }

    /** PAY-1: a WeChat order is credited by the payment notice and shown when the user comes back; a Huawei payment goes through the app's success branch. */
    @Test
    public void wechatAndHuaweiOrdersAreCredited() {
        // The controller is kept so the activity can later be paused and resumed, as when the user
        // comes back.
        org.robolectric.android.controller.ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity a = c.get();
        GridView grid = a.findViewById(R.id.recharge_grid);
        Session.await(() -> grid.getAdapter().getCount() == 4);
        // No WeChat app here (the SDK's installed check fails), so the order starts where that check leads.
        a.payWeChat(6, 1);
        // The store began empty, so the first order to appear is the WeChat one.
        for (int i = 0; i < 200 && orders().isEmpty(); i++) sleep();
        // Only the server hears of this payment, so the balance can change only through the resume
        // that follows.
        WalletArea.markPaid(s.server, orders().keySet().iterator().next());
        Session.settle();
        // The 60 coins that appear after pause and resume show that coming back refreshes the
        // balance.
        c.pause().resume();
        TextView coins = a.findViewById(R.id.recharge_my_energy_num);
        Session.await(() -> "60".equals(coins.getText().toString()));

        // Set before the order is placed, so the Huawei payment returns success once the tap is
        // made.
        PayApi.setTestResult(PayApi.PAY_STATE_SUCCESS);
        // Switching to the Huawei channel makes the next grid tap order by Huawei.
        a.findViewById(R.id.recharge_huawei).performClick();
        grid.performItemClick(null, 0, 0);
        // Waits for a second order, since the WeChat one is already in the map.
        for (int i = 0; i < 200 && orders().size() < 2; i++) sleep();
        // The Huawei order is picked by its "channel" field, so the test doesn't depend on the
        // map's order.
        for (Map.Entry<String, Map<String, Object>> o : orders().entrySet())
            if ("huawei".equals(o.getValue().get("channel"))) WalletArea.markPaid(s.server, o.getKey());
        // 120 is 60 from WeChat plus 60 from Huawei, and this time the label updates without a
        // pause and resume.
        Session.await(() -> "120".equals(coins.getText().toString()));
        assertEquals(120, s.me.coins);
    }

    /** PAY-1: with WeChat on the device the order goes to WeChat, whose answer reaches the app's pay entry: a cancelled one shows nothing, a paid one the success dialog, once. */
    @Test
    public void wechatPayResultShowsTheSuccessDialogOnce() throws Exception {
        // Installing the stub's package makes the app's WeChat-installed check pass, so unlike the
        // previous test the order really goes to WeChat.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(WeChatPayActivity.packageInfo());
        ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup();
        GridView grid = c.get().findViewById(R.id.recharge_grid);
        Session.await(() -> grid.getAdapter().getCount() == 4);
        // Choosing the WeChat channel sends the next grid tap's order there.
        c.get().findViewById(R.id.recharge_wechat).performClick();
        // A cancelled answer comes first, so a dialog count that stays 0 and then becomes 1 ties
        // the dialog to the paid answer alone.
        payByWeChat(c, false);
        assertEquals(0, firstRechargeDialogs());
        payByWeChat(c, true);
        assertEquals(1, firstRechargeDialogs());
        // Coming back once more must not raise the dialog again.
        c.pause().resume();
        assertEquals(1, firstRechargeDialogs());
    }

    private static long firstRechargeDialogs() {
        // Counts every FirstRechargeDialog shown during the test, closed ones too, so the count
        // never drops and can prove "once".
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FirstRechargeDialog).count();
    }

    /** Taps the first price; WeChat gets the app's PayReq (its order paid first if asked) and answers the app's pay entry. */
    private void payByWeChat(ActivityController<RechargeActivity> c, boolean paid) {
        ((GridView) c.get().findViewById(R.id.recharge_grid)).performItemClick(null, 0, 0);
        // One-slot array so the polling lambda can hand back the intent it found.
        Intent[] sent = new Intent[1];
        // Polls until the app has started an activity, which here is the PayReq intent meant for
        // WeChat.
        Session.await(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The PayReq's prepay id is the server's order key, so marking it paid before WeChat
        // answers makes the answer a real payment.
        if (paid) WalletArea.markPaid(s.server, sent[0].getStringExtra("_wxapi_payreq_prepayid"));
        // Paused as when WeChat comes to the front; resumed at the end as when the user returns.
        c.pause();
        // Running the WeChat stub on the PayReq makes it send its answer, which becomes the next
        // started activity.
        Robolectric.buildActivity(WeChatPayActivity.class, sent[0]).setup();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The answer has to reach the app's own pay entry, which must finish itself after handling
        // it.
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
        c.resume();
    }

    /** PAY-3, PAY-4: beans turn into coins at the server's rate (more than the balance is refused) and show in the records. */
    @Test
    public void exchangeBeans() {
        // 50 beans, kept in diamonds, so that 80 is over the balance and 30 is under it.
        s.me.diamonds = 50;
        RechargeActivity a = openRecharge();
        assertFalse(a.findViewById(R.id.lovebeanmenu).isShown()); // the Alipay tab opens with the price list alone
        // The bean tab shows the exchange form that was hidden on the Alipay tab.
        a.findViewById(R.id.recharge_bean).performClick();
        assertTrue(a.findViewById(R.id.lovebeanmenu).isShown());
        EditText input = a.findViewById(R.id.lovebean_price);
        input.setText("80");
        a.findViewById(R.id.exchange_price_btn).performClick();
        // Asking for 80 with 50 held gets the not-enough-balance toast, and the 50 stay untouched.
        Session.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, s.me.diamonds);

        input.setText("30");
        a.findViewById(R.id.exchange_price_btn).performClick();
        // 30 beans buy 30 coins at this server's rate, leaving 50 - 30 = 20 beans.
        Session.await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, s.me.diamonds);
        assertEquals(30, s.me.coins);
        // Both balances on screen change without reopening the screen.
        assertEquals("30", ((TextView) a.findViewById(R.id.recharge_my_energy_num)).getText().toString());
        assertEquals("20", ((TextView) a.findViewById(R.id.recharge_my_love_num)).getText().toString());

        LoveRecordActivity r = Robolectric.buildActivity(LoveRecordActivity.class).setup().get();
        Session.await(() -> {
            ListView lv = r.findViewById(R.id.newrecord_lv);
            // The adapter counts the header and footer as items, so they are taken off to leave
            // the one exchange row.
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1;
        });
    }

    /** PAY-4: a woman's wallet records open on the "all" tab; the other tabs list their own kind: gains, gifts given, income by day. */
    @Test
    public void girlWalletRecords() {
        // A list that allows use from more than one thread, since the server's thread reads this
        // seed while the test's thread runs.
        java.util.List<Object> records = new java.util.concurrent.CopyOnWriteArrayList<>();
        records.add(appserver.ApiServer.map("timeline", "2026-01-02 10:00:00", "bean", 30, "coin", 30, "msg", "兑换30金币", "coin_type", 1, "type", "get"));
        s.me.extra.put("records", records);
        appserver.ApiStore.User fan = com.zenroro.club.sv.sweetcircle.AppTestSupport.user(s.server, "fan", 1, false);
        fan.coins = 66; // a heart from the chat: I earn half
        // The fan's gift spends the 66 coins, and half of it, 33, is what the income-by-day tab
        // shows.
        com.zenroro.club.sv.sweetcircle.AppTestSupport.callAs(com.zenroro.club.sv.common.net.HttpBaseResponse.class, fan, "/social/gift/send",
                "touid", String.valueOf(s.me.uid), "giftId", "3");
        // A gift given by me, written straight into the store, is what the gifts-given tab lists.
        appserver.RankArea.recordGift(s.server.store, s.me, fan, 1, "玫瑰", 2, 20);
        LoveRecordGirlActivity r = Robolectric.buildActivity(LoveRecordGirlActivity.class).setup().get();
        // The all tab must show the seeded exchange and today's given gift together.
        Session.await(() -> lists(r).stream().anyMatch(l -> l.contains("兑换30金币") && l.contains("送出玫瑰x2|" + java.time.LocalDate.now())));
        // The strip's first child holds one view per tab: 0 is "all", and 1 to 3 match the order
        // of shown.
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) r.findViewById(R.id.sliding_title_tabs)).getChildAt(0);
        String[] shown = {"兑换30金币", "送出玫瑰x2", "33金豆|" + java.time.LocalDate.now()};
        for (int tab = 1; tab <= 3; tab++) {
            String only = shown[tab - 1];
            tabs.getChildAt(tab).performClick();
            // Idling the main looper for 300 ms lets the page change finish before the lists are
            // read.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Passes only when a visible list holds its own text and exactly one of the three, so
            // a tab that mixes kinds fails.
            Session.await(() -> lists(r).stream().anyMatch(l -> l.contains(only) && java.util.Arrays.stream(shown).filter(l::contains).count() == 1));
        }
    }

    /** PAY-4: the "all" answer that comes after the user has moved on to the gains tab stays out of it; the all tab loads when shown again. */
    @Test
    public void lateAnswerStaysWithItsTab() throws Exception {
        Map<String, Object> got = appserver.ApiServer.map("timeline", "2026-01-02 10:00:00", "bean", 30, "coin", 30, "msg", "兑换30金币", "coin_type", 1, "type", "get");
        Map<String, Object> gave = appserver.ApiServer.map("timeline", "2026-01-03 10:00:00", "bean", 0, "coin", 20, "msg", "送出玫瑰x2", "coin_type", 1, "type", "cost");
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        // Page 1 of "get" answers at once; page 1 of any other type, the all tab's request, blocks
        // on the latch so it lands after the switch; later pages are empty.
        s.server.route("/user/wallet_record", req -> {
            if (!"1".equals(req.param("page"))) return appserver.ApiServer.ok(new java.util.ArrayList<>());
            if ("get".equals(req.param("type"))) return appserver.ApiServer.ok(java.util.Arrays.asList(got));
            // The wait is capped at ten seconds, so the server thread can't block forever.
            held.await(10, java.util.concurrent.TimeUnit.SECONDS);
            return appserver.ApiServer.ok(java.util.Arrays.asList(got, gave));
        });
        LoveRecordGirlActivity r = Robolectric.buildActivity(LoveRecordGirlActivity.class).setup().get();
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) r.findViewById(R.id.sliding_title_tabs)).getChildAt(0);
        // Moving to the gains tab while the all tab's answer is still held.
        tabs.getChildAt(1).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Session.await(() -> lists(r).stream().anyMatch(l -> l.contains("兑换30金币")));
        // Releasing the held answer now makes it arrive late.
        held.countDown();
        Session.settle();
        // lists reads visible lists only, so the given gift here would mean the late answer got
        // into the gains tab.
        assertFalse(lists(r).toString(), lists(r).stream().anyMatch(l -> l.contains("送出玫瑰x2")));
        // Back on the all tab, the list must load again and show both records.
        tabs.getChildAt(0).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Session.await(() -> lists(r).stream().anyMatch(l -> l.contains("兑换30金币") && l.contains("送出玫瑰x2")));
    }

    /** PAY-4: on a woman's wallet records, a later page that the server turns down is asked for again at the next scroll to the end. */
    @Test
    public void refusedGirlRecordPageIsAskedAgain() {
        java.util.List<Object> rows = new java.util.ArrayList<>();
        // 25 rows make one full page of 20 and a second page of 5.
        for (int i = 0; i < 25; i++) rows.add(appserver.ApiServer.map("timeline", "2026-01-02 10:00:00", "bean", 30, "coin", 30, "msg", "兑换" + i, "coin_type", 1, "type", "get"));
        int[] refused = refusePageTwoOnce(rows);
        LoveRecordGirlActivity r = Robolectric.buildActivity(LoveRecordGirlActivity.class).setup().get();
        // The pager's first child is the all tab's page.
        ListView lv = ((android.view.ViewGroup) r.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.newrecord_lv);
        Session.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 20);
        // The scroll view's private listener is read by reflection so that reaching the bottom can
        // be signalled directly.
        com.zenroro.club.sv.my.view.ScrollListener bottom = org.robolectric.util.ReflectionHelpers.getField(r.findViewById(R.id.myScrollView), "scrollListener");
        bottom.onOverScrolled(true);
        // The first signal asks for page 2, and the server refuses it.
        Session.await(() -> refused[0] == 1);
        Session.settle();
        // The second signal must ask for page 2 again: 20 + 5 = 25 rows, while skipping to page 3
        // (empty) would leave 20.
        bottom.onOverScrolled(true);
        Session.await(() -> lv.getAdapter().getCount() == 25);
    }

    /** PAY-4: a record list made for one kind of record lists that kind alone. */
    @Test
    public void recordListOfOneKind() {
        java.util.List<Object> records = new java.util.concurrent.CopyOnWriteArrayList<>();
        records.add(appserver.ApiServer.map("timeline", "2026-01-02 10:00:00", "bean", 30, "coin", 30, "msg", "兑换30金币", "coin_type", 1, "type", "get"));
        records.add(appserver.ApiServer.map("timeline", "2026-01-03 10:00:00", "bean", 0, "coin", 20, "msg", "送出玫瑰x2", "coin_type", 1, "type", "cost"));
        s.me.extra.put("records", records);
        LoveRecordActivity host = Robolectric.buildActivity(LoveRecordActivity.class).setup().get();
        // Built by hand with type "cost", so of the two seeded records only the gift given should
        // be listed.
        RecordGrilListViewFragment f = new RecordGrilListViewFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("position", 0);
        args.putString("type", "cost");
        f.setArguments(args);
        f.setUserVisibleHint(true);
        // commitNow attaches the fragment synchronously, so getView is ready on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ListView lv = f.getView().findViewById(R.id.newrecord_lv);
        Session.await(() -> lv.getAdapter().getCount() > lv.getFooterViewsCount());
        // Settling after the first row appears gives any wrong second row time to arrive before
        // the exact count.
        Session.settle();
        assertEquals(1, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("送出玫瑰x2"));
    }

    /** PAY-5: a later page of recharges that the server turns down is asked for again at the next scroll to the end. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void refusedRechargePageIsAskedAgain() {
        java.util.List<Object> rows = new java.util.ArrayList<>();
        // 25 "pay" rows are served as a page of 20 and a page of 5.
        for (int i = 0; i < 25; i++) rows.add(appserver.ApiServer.map("timeline", "2026-01-02 10:00:00", "bean", 0, "coin", 60, "msg", "充值" + i, "coin_type", 1, "type", "pay"));
        int[] refused = refusePageTwoOnce(rows);
        // visible() attaches the window so the list is laid out and can report its last visible
        // position.
        LoveRecordActivity r = Robolectric.buildActivity(LoveRecordActivity.class).setup().visible().get();
        ((android.view.ViewGroup) ((android.view.ViewGroup) r.findViewById(R.id.navig_tab)).getChildAt(0)).getChildAt(3).performClick();
        ListView[] lv = new ListView[1];
        // The recharge fragment is looked up again on every poll, since it appears only after the
        // tab click.
        Session.await(() -> {
            for (android.support.v4.app.Fragment f : r.getSupportFragmentManager().getFragments())
                if (f instanceof com.zenroro.club.sv.my.view.RechargeRecordListViewFragment && f.getView() != null) lv[0] = f.getView().findViewById(R.id.newrecord_lv);
            return lv[0] != null && lv[0].getAdapter().getCount() == 22; // header, 20 rows, footer
        });
        // Reaching the end asks for page 2, which is refused the first time.
        scrollToEnd(lv[0]);
        Session.await(() -> refused[0] == 1);
        Session.settle();
        scrollToEnd(lv[0]);
        // 27 is the header, 25 rows and the footer, so the five rows of page 2 were asked for
        // again and added.
        Session.await(() -> lv[0].getAdapter().getCount() == 27);
    }

    /** Serves the 25 rows 20 a page, refusing page 2 the first time it is asked for; the count of refusals. */
    private int[] refusePageTwoOnce(java.util.List<Object> rows) {
        // One-slot array so the route lambda can count refusals and the test can read the count.
        int[] refused = {0};
        s.server.route("/user/wallet_record", req -> {
            int page = req.intParam("page", 1);
            // Post-increment: the first page-2 request sees 0 and is refused, leaving the count at
            // 1; any later one sees 1 or more and is served.
            if (page == 2 && refused[0]++ == 0) return appserver.ApiServer.fail(0, "稍后再试");
            // Page p serves rows (p-1)*20 up to p*20, both capped at 25: page 1 gives 0 to 20,
            // page 2 gives 20 to 25, page 3 and on 25 to 25, which is empty.
            return appserver.ApiServer.ok(rows.subList(Math.min(25, page * 20 - 20), Math.min(25, page * 20)));
        });
        return refused;
    }

    private static void scrollToEnd(ListView lv) {
        // The wait that follows is for layout to actually bring the last item into view.
        lv.setSelection(lv.getCount() - 1);
        Session.await(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
        // The list's own scroll listener is read by reflection and told the scroll has come to
        // rest, with the last row showing.
        android.widget.AbsListView.OnScrollListener l = org.robolectric.util.ReflectionHelpers.getField(lv, "mOnScrollListener");
        l.onScrollStateChanged(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The rows of each record list that the pager holds, one text per list. */
    private static java.util.List<String> lists(LoveRecordGirlActivity r) {
        java.util.List<String> out = new java.util.ArrayList<>();
        android.view.ViewGroup pager = r.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView lv = pager.getChildAt(i).findViewById(R.id.newrecord_lv);
            // Skips pages with no adapter or not visible, so only what the user could see is
            // counted; lateAnswerStaysWithItsTab depends on this.
            if (lv.getAdapter() == null || lv.getVisibility() != View.VISIBLE) continue;
            StringBuilder b = new StringBuilder();
            // Every adapter item, header and footer included, is joined into one string per list.
            for (int k = 0; k < lv.getAdapter().getCount(); k++) b.append(texts(lv.getAdapter().getView(k, null, lv)));
            out.add(b.toString());
        }
        return out;
    }

    /** PAY-6: the withdrawals the cash-out service recorded are listed with their state. */
    @Test
    public void withdrawalRecords() {
        java.util.List<Object> w = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The test expects this withdrawal's state to show as the success text and its datetime as
        // a date.
        w.add(appserver.ApiServer.map("datetime", "2026-12-01 10:00:00", "mode", "支付宝", "money", 100, "state", 1));
        s.me.extra.put("withdrawals", w);
        PresentDetailActivity d = Robolectric.buildActivity(PresentDetailActivity.class).setup().get();
        ListView list = d.findViewById(R.id.present_detail_list);
        // Waits until the list is shown, not merely filled.
        Session.await(() -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).contains("提现成功"));
        assertTrue(texts(row).contains("2026-12-01"));
    }

    private static String texts(View v) {
        // Depth-first walk: each TextView gives its text and a '|'; groups give their children's
        // text in order; other views give nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) b.append(texts(g.getChildAt(i)));
        }
        return b.toString();
    }

    /** PAY-2: the quick recharge offers the server's two prices (with rebate); an unpaid order closes it with nothing added, a paid one adds what was offered. */
    @Test
    public void quickRecharge() {
        RechargeDialogActivity a = Robolectric.buildActivity(RechargeDialogActivity.class).setup().get();
        TextView right = a.findViewById(R.id.right_btn_money);
        // The right button fills from the server's answer, so 30 yuan there means the offer has
        // loaded.
        Session.await(() -> "30元".equals(right.getText().toString()));
        // The offered 315 coins is the amount the paid order must add at the end.
        assertTrue(((TextView) a.findViewById(R.id.right_btn_number)).getText().toString().startsWith("315"));
        assertEquals("6元", ((TextView) a.findViewById(R.id.left_btn_money)).getText().toString());
        a.findViewById(R.id.right_btn_menu).performClick();
        Session.await(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        // The stored fee is a Long, so it is compared with 30L; an Integer 30 would never equal
        // it.
        assertEquals(30L, orders().values().iterator().next().get("fee"));
        assertEquals(0, s.me.coins);
        // The unpaid result closes the quick-recharge activity.
        assertTrue(a.isFinishing());

        // orders() hands back the store's own map once an order exists, so clearing it leaves the
        // next order as the only one.
        orders().clear();
        RechargeDialogActivity b = Robolectric.buildActivity(RechargeDialogActivity.class).setup().get();
        Session.await(() -> "30元".equals(((TextView) b.findViewById(R.id.right_btn_money)).getText().toString()));
        b.findViewById(R.id.right_btn_menu).performClick();
        for (int i = 0; i < 200 && orders().isEmpty(); i++) sleep();
        String sign = orders().keySet().iterator().next();
        WalletArea.markPaid(s.server, sign);
        PayTask.setTestResult("9000", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + sign + "\"}}");
        // Paid, the quick recharge adds exactly the 315 it offered.
        Session.await(() -> s.me.coins == 315);
    }

    private static void sleep() {
        try {
            // A fixed 50 ms step for the polling loops; an interrupt ends that step early and
            // nothing more.
            Thread.sleep(50);
        } catch (InterruptedException ignored) {
        }
    }
}
