package com.zenroro.club.sv.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nis.alivedetected.ActionType;
import com.netease.nis.alivedetected.AliveDetector;
import com.netease.nis.alivedetected.DetectedListener;
import com.shenyu.club.R;
import com.zenroro.club.sv.common.ScreenTestSupport;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.msg.activity.FollowAndFansListActivity;
import com.zenroro.club.sv.my.activity.AliveDetectorActivity;
import com.zenroro.club.sv.my.activity.EditUserAlbumActivity;
import com.zenroro.club.sv.my.activity.MotionActivity;
import com.zenroro.club.sv.my.activity.NewRealNameActivity;
import com.zenroro.club.sv.my.activity.VoiceShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import appserver.ApiServer;
import appserver.ApiStore;

/** MY-1, MY-3, MY-4, MY-9, MY-10: the "my" tab of home, editing the profile, the voice intro, face liveness and manual review. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    private Session s;

    @Before
    public void setUp() {
        s = new Session(2);
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    /** MY-1, MY-4: a woman's "my" tab shows its module grid, today's income, her friends (the fan who gave a gift) and the age of her birthday; the fans row opens its list, 我的钱包 the wallet. */
    @Test
    public void myTabShowsModulesAndIncome() {
        ApiStore.User fan = com.zenroro.club.sv.sweetcircle.AppTestSupport.user(s.server, "fan", 1, false);
        fan.coins = 76; // a heart in the chat (66) and a paid message (10): she is credited half of each, 33 + 5
        com.zenroro.club.sv.sweetcircle.AppTestSupport.callAs(com.zenroro.club.sv.common.net.HttpBaseResponse.class, fan, "/social/gift/send",
                "touid", String.valueOf(s.me.uid), "giftId", "3");
        com.zenroro.club.sv.sweetcircle.AppTestSupport.callAs(com.zenroro.club.sv.common.net.HttpBaseResponse.class, fan, "/v1-1/im/chat_spend",
                "touid", String.valueOf(s.me.uid));
        s.me.birthday = java.time.LocalDate.now().minusYears(25).toString();
        HomeActivity home = Session.open(HomeActivity.class, new Intent().putExtra("tab", HomeActivity.TAB_MY));
        TextView today = home.findViewById(R.id.my_item_girl_income_today2);
        Session.await(() -> "38".equals(today.getText().toString()));
        TextView friends = home.findViewById(R.id.my_friend_text);
        Session.await(() -> "1".equals(friends.getText().toString()));
        assertEquals("25", ((TextView) home.findViewById(R.id.my_sex)).getText().toString());
        RecyclerView grid = home.findViewById(R.id.rv_my_modular);
        ScreenTestSupport.layout(grid);
        assertTrue(grid.getChildCount() > 5);
        View first = grid.getChildAt(0);
        assertTrue(first.findViewById(R.id.iv_icon) instanceof ImageView);
        assertTrue(ScreenTestSupport.texts(grid).contains("设置中心"));

        home.findViewById(R.id.my_fans_menu).performClick();
        Intent fans = ScreenTestSupport.started(home, FollowAndFansListActivity.class);
        FollowAndFansListActivity list = Session.open(FollowAndFansListActivity.class, fans);
        assertEquals(View.GONE, list.findViewById(R.id.top_left_text).getVisibility());
        home.findViewById(R.id.my_item_girl_wallet).performClick(); // 我的钱包
        assertNotNull(ScreenTestSupport.started(home, com.zenroro.club.sv.settings.activity.RechargeActivity.class));
    }

    /** MY-3: the profile editor shows the kept industry, answer and tags; a tag row opens the tag picker. */
    /** MY-1: when the phone turns (home is recreated), the "my" tab shows alone, not over a second copy of itself. */
    @Test
    public void myTabShowsAloneAfterRotation() {
        org.robolectric.android.controller.ActivityController<HomeActivity> c = org.robolectric.Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("tab", HomeActivity.TAB_MY)).setup();
        c.recreate();
        Session.await(() -> true);
        List<String> shown = new ArrayList<>();
        for (android.support.v4.app.Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.home_content && !f.isHidden()) shown.add(f.getTag());
        }
        assertEquals(Arrays.asList(HomeActivity.TAB_MY), shown);
    }

    @Test
    public void editProfileShowsWhatWasKept() {
        s.me.extra.put("trade_id", 3);
        s.me.extra.put("tags", new ArrayList<>(Arrays.asList("0_1", "0_3")));
        List<Map<String, Object>> answers = new ArrayList<>();
        answers.add(ApiServer.map("id", 2, "query_id", 2, "query", "你最喜欢的一本书是？", "answer", "三体"));
        s.me.extra.put("answers", answers);
        EditUserAlbumActivity a = Session.open(EditUserAlbumActivity.class, new Intent());
        TextView trade = a.findViewById(R.id.activity_userinfo_edit_trade_content);
        Session.await(() -> "教育".equals(trade.getText().toString()));
        ListView answerList = a.findViewById(R.id.activity_userinfo_edit_answer_list);
        assertEquals(1, answerList.getAdapter().getCount());
        ViewGroup sport = a.findViewById(R.id.activity_userinfo_edit_tag_sport);
        assertEquals("跑步|游泳|", ScreenTestSupport.texts(sport));

        a.findViewById(R.id.activity_userinfo_edit_tag_sport_layout).performClick();
        Intent picker = ScreenTestSupport.started(a, MotionActivity.class);
        assertEquals(Arrays.asList("0_1", "0_3"), picker.getStringArrayListExtra("SelectedtagId"));
    }

    /** MY-9: the voice row opens the voice screen ready to record; a kept intro shows in review with its length. */
    @Test
    public void voiceIntro() {
        EditUserAlbumActivity edit = Session.open(EditUserAlbumActivity.class, new Intent());
        edit.findViewById(R.id.activity_userinfo_edit_voice_show_btn).performClick();
        VoiceShowActivity v = Session.open(VoiceShowActivity.class, ScreenTestSupport.started(edit, VoiceShowActivity.class));
        Session.await(() -> v.findViewById(R.id.activity_voice_show_bottom_record_btn).isShown());
        assertEquals(View.GONE, v.findViewById(R.id.activity_voice_show_content_layout).getVisibility());

        s.me.extra.put("voiceintro", ApiServer.map("url", s.server.baseUrl() + "/photo/file?key=v", "duration", 12500, "state", 1));
        VoiceShowActivity again = Session.open(VoiceShowActivity.class, new Intent());
        TextView tips = again.findViewById(R.id.activity_voice_show_content_tips);
        Session.await(() -> tips.getText().toString().contains("正在审核中"));
        assertEquals("00:12", ((Chronometer) again.findViewById(R.id.activity_voice_show_content_length)).getText().toString());
    }

    /** MY-10: when the liveness check gives no face, the manual review sends both ID photos and the form, with the default area (86) when none was picked. */
    @Test
    public void manualReviewWithoutPickingAnArea() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewRealNameActivity n = Session.open(NewRealNameActivity.class, new Intent());
        TextView start = n.findViewById(R.id.btn_to_auth);
        Session.await(() -> "立即认证".equals(start.getText().toString()));
        start.performClick();
        shadowOf(n).receiveResult(ScreenTestSupport.awaitStarted(n, AliveDetectorActivity.class), android.app.Activity.RESULT_OK, new Intent());
        assertEquals("提交审核", ((TextView) n.findViewById(R.id.btn_realname_to_auth)).getText().toString());

        java.io.File photo = new java.io.File(n.getCacheDir(), "id.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int side : new int[]{R.id.iv_hold_img, R.id.iv_hold_img_siz}) {
            n.findViewById(side).performClick();
            shadowOf(n).receiveResult(shadowOf(n).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                    new Intent().setData(android.net.Uri.fromFile(photo)));
        }
        ((android.widget.EditText) n.findViewById(R.id.et_phone)).setText("13800000001");
        ((android.widget.EditText) n.findViewById(R.id.et_name)).setText("张三");
        ((android.widget.EditText) n.findViewById(R.id.et_code_id)).setText("110101199001011234");
        n.findViewById(R.id.btn_realname_to_auth).performClick();
        Session.await(() -> s.me.realName == 1);
        assertTrue(s.me.extra.containsKey("idcard_" + s.me.uid + "_1"));
    }

    /** MY-10: the real-name hint page starts the liveness check, which shows the steps of its action sequence as small numbered marks in a row, the first reached; with the voice on, a passed step plays its sound, and the next step's mark is then highlighted. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void livenessCheckShowsItsSteps() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        NewRealNameActivity n = Session.open(NewRealNameActivity.class, new Intent());
        TextView start = n.findViewById(R.id.btn_to_auth);
        Session.await(() -> "立即认证".equals(start.getText().toString()));
        start.performClick();
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0)); // the step's .wav, as a device decodes it
        AliveDetectorActivity a = Session.open(AliveDetectorActivity.class, ScreenTestSupport.awaitStarted(n, AliveDetectorActivity.class));
        Session.await(() -> a.findViewById(R.id.tv_step_2) != null && a.findViewById(R.id.tv_step_2).isShown());
        assertNull(a.findViewById(R.id.tv_step_4));
        TextView one = a.findViewById(R.id.tv_step_1), two = a.findViewById(R.id.tv_step_2);
        assertEquals("1", one.getText().toString());
        assertEquals("2", two.getText().toString());
        assertTrue(one.getWidth() > 0 && one.getWidth() < 48 && one.getWidth() == two.getWidth() && one.getHeight() == two.getHeight());
        assertTrue(one.getTop() == two.getTop() && two.getLeft() >= one.getRight());
        assertEquals(R.drawable.circle_tv_focus, shadowOf(one.getBackground()).getCreatedFromResId());
        assertNotEquals(R.drawable.circle_tv_focus, shadowOf(two.getBackground()).getCreatedFromResId());

        // The detector passes the first action as the liveness SDK does: ACTION_PASSED to the activity's listener.
        java.lang.reflect.Field listener = AliveDetector.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((DetectedListener) listener.get(AliveDetector.getInstance())).onStateTipChanged(ActionType.ACTION_PASSED, ActionType.ACTION_PASSED.getActionTip());
        Session.settle();
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        ((DetectedListener) listener.get(AliveDetector.getInstance())).onStateTipChanged(ActionType.ACTION_PASSED, ActionType.ACTION_PASSED.getActionTip());
        Session.settle();
        assertEquals("", one.getText().toString());
        assertEquals("2", two.getText().toString());
        assertEquals(R.drawable.circle_tv_focus, shadowOf(two.getBackground()).getCreatedFromResId());
    }
}
