package com.zenroro.club.sv.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import appserver.ApiServer;
import appserver.ApiStore;
import appserver.RankArea;

/** MY-1, MY-3, MY-9, MY-10: the "my" tab of home, editing the profile, the voice intro, face liveness. */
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

    /** MY-1: a woman's "my" tab shows its module grid and today's income; the fans row opens its list. */
    @Test
    public void myTabShowsModulesAndIncome() {
        ApiStore.User fan = s.server.store.newUser("13900000011");
        RankArea.recordGift(s.server.store, fan, s.me, 1, "玫瑰", 1, 30);
        HomeActivity home = Session.open(HomeActivity.class, new Intent().putExtra("tab", HomeActivity.TAB_MY));
        TextView today = home.findViewById(R.id.my_item_girl_income_today2);
        Session.await(() -> "30".equals(today.getText().toString()));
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
    }

    /** MY-3: the profile editor shows the kept industry, answer and tags; a tag row opens the tag picker. */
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

    /** MY-10: the real-name hint page starts the liveness check, which shows the steps of its action sequence. */
    @Test
    public void livenessCheckShowsItsSteps() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        NewRealNameActivity n = Session.open(NewRealNameActivity.class, new Intent());
        TextView start = n.findViewById(R.id.btn_to_auth);
        Session.await(() -> "立即认证".equals(start.getText().toString()));
        start.performClick();
        AliveDetectorActivity a = Session.open(AliveDetectorActivity.class, ScreenTestSupport.awaitStarted(n, AliveDetectorActivity.class));
        Session.await(() -> a.findViewById(R.id.tv_step_2) != null && a.findViewById(R.id.tv_step_2).isShown());
        assertNull(a.findViewById(R.id.tv_step_4));
    }
}
