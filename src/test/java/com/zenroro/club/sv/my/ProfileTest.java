/*
 * Robolectric tests for the Me tab and the profile screens, run against a local API server. Each
 * test opens a real activity or fragment with a launch intent and drives its views with clicks,
 * typed text and touch events. It then checks both the screen (toasts, visibility, texts, result
 * intents) and the server's user record s.me. Server state is set on s.me or s.server.store before
 * a screen opens, so the screen finds it when it loads. Screens answer asynchronously, so the
 * checks wait through Session.await and Session.settle before asserting.
 */
package com.zenroro.club.sv.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.shenyu.club.R;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.login.auth.LoginStore;
import com.zenroro.club.sv.my.activity.AddProblemAcitivty;
import com.zenroro.club.sv.my.activity.FillinWechatQqActivity;
import com.zenroro.club.sv.my.activity.IndustryChoiceActivity;
import com.zenroro.club.sv.my.activity.IntroduceOneselfActivity;
import com.zenroro.club.sv.my.activity.MyAnswerActivity;
import com.zenroro.club.sv.my.activity.RealnameActivity;
import com.zenroro.club.sv.my.activity.ReportActivity;
import com.zenroro.club.sv.my.activity.UserBasicDataActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.my.fragment.MyFragment;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.settings.activity.SettingsActivity;
import com.zenroro.club.sv.settings.activity.InvitationFridensAcitivity;
import com.zenroro.club.sv.settings.activity.StudyActivity;
import com.zenroro.club.sv.settings.activity.VerifyActivity;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;
import com.zenroro.club.sv.videoauth.activity.VideoAuthResultActivity;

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

import java.util.List;
import java.util.Map;

import appserver.ApiStore;
import appserver.MyArea;

/** MY-1, MY-2, MY-4 to MY-8, MY-10, MY-12 to MY-14, MY-16, MY-17: the Me tab, profiles, profile edits, questions, real name, certifications, video verification, reports, levels, inviter. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Per-test session whose server and user record s.me the tests both prepare and assert on; it
     * is built anew in setUp, and its server is stopped in tearDown.
     */
    private Session s;

    @Before
    public void setUp() {
        s = new Session(1);
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    /**
     * Runs the activity through its start-up with the given intent as its launch intent and
     * returns the live instance, whose views the tests then click directly.
     */
    private static <T extends Activity> T open(Class<T> c, Intent extras) {
        return Robolectric.buildActivity(c, extras).setup().get();
    }

    /** MY-4: an empty nickname is refused with the server's message; a changed one is saved and handed back; the session shows it. */
    @Test
    public void editNickname() {
        // The extras the profile screen is opened with; the name and uid come from the server
        // record, so the screen starts from the stored nickname.
        Intent in = new Intent().putExtra("name", s.me.nickname).putExtra("numid", s.me.uid).putExtra("userBirthday", "1995/5/20")
                .putExtra("userStar", "金牛座").putExtra("userSexr", 1);
        UserBasicDataActivity a = open(UserBasicDataActivity.class, in);
        ((EditText) a.findViewById(R.id.usernameEditText)).setText("");
        // Saving an empty name is refused by a toast, so the wait is on the toast text rather than
        // on the activity finishing.
        a.findViewById(R.id.top_save).performClick();
        Session.await(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // Refused, the screen stays open and the session still holds the nickname from the record.
        assertFalse(a.isFinishing());
        assertEquals(s.me.nickname, com.zenroro.club.sv.common.session.UserSession.getInstance().getNickname());
        ((EditText) a.findViewById(R.id.usernameEditText)).setText("小明");
        a.findViewById(R.id.top_save).performClick();
        // Finishing is the sign of a successful save; the record, the result code and the
        // updatename extra are read only after it.
        Session.await(a::isFinishing);
        assertEquals("小明", s.me.nickname);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("小明", shadowOf(a).getResultIntent().getStringExtra("updatename"));
    }

    /** MY-4: a changed nickname is kept in the saved login, so the next start still shows it. */
    @Test
    public void editedNicknameOutlivesARestart() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the login row and key that a login leaves on the device
        UserSession.getInstance().setLoginKey("13800000001");
        LoginStore.getInstance().save(UserSession.getInstance(), "13800000001");
        SharedPrefs.of(app, "login_state").put("login_key", "13800000001");
        UserBasicDataActivity a = open(UserBasicDataActivity.class, new Intent().putExtra("name", s.me.nickname).putExtra("numid", s.me.uid));
        ((EditText) a.findViewById(R.id.usernameEditText)).setText("小明");
        a.findViewById(R.id.top_save).performClick();
        Session.await(a::isFinishing);

        // Clearing the in-memory session and initialising LoginManager again on the same channel
        // acts as an app restart, so the name can only come back from the stored login.
        UserSession.getInstance().reset();
        LoginManager.getInstance().init(app, LoginManager.getInstance().getChannel());
        assertEquals("小明", UserSession.getInstance().getNickname());
    }

    /** MY-5: the intro is saved only after an edit; the saved text goes back to the caller. */
    @Test
    public void editIntro() {
        // The screen starts with the intro it was handed; saving it unchanged is refused by a
        // toast and the screen stays open.
        IntroduceOneselfActivity a = open(IntroduceOneselfActivity.class, new Intent().putExtra("intro", "此用户很懒，什么都没有写"));
        a.findViewById(R.id.topintro_save).performClick();
        Session.settle();
        assertEquals("没做任何修改", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.introduceEditText)).setText("喜欢爬山");
        // The counter is the character count over a limit of 100: the four characters typed give
        // 4/100.
        assertEquals("4/100", ((TextView) a.findViewById(R.id.introducetextnumber)).getText().toString());
        a.findViewById(R.id.topintro_save).performClick();
        Session.await(a::isFinishing);
        // The saved text reaches both the server record, as sign, and the result intent, as intro.
        assertEquals("喜欢爬山", s.me.sign);
        assertEquals("喜欢爬山", shadowOf(a).getResultIntent().getStringExtra("intro"));
    }

    /** MY-6: the tapped industry is saved by its number and handed back with its name. */
    @Test
    public void chooseIndustry() {
        IndustryChoiceActivity a = open(IndustryChoiceActivity.class, new Intent());
        ListView list = a.findViewById(R.id.listview_industry);
        // The industries load asynchronously; waiting for all eight rows keeps the tap below from
        // hitting an empty adapter.
        Session.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        // Position 2, the third row, is saved as trade_id 3, one above its list position.
        list.performItemClick(null, 2, 2);
        a.findViewById(R.id.topchoice_save).performClick();
        Session.await(a::isFinishing);
        assertEquals(3, s.me.extra.get("trade_id"));
        assertEquals("教育", shadowOf(a).getResultIntent().getStringExtra("tradeName"));
    }

    /** MY-6: saved without a tap, the industry that the profile names stays. */
    @Test
    public void saveIndustryUntouched() {
        // The record and the tradeid extra both name industry 3, so a save with no tap must keep 3
        // and hand back its name.
        s.me.extra.put("trade_id", 3);
        IndustryChoiceActivity a = open(IndustryChoiceActivity.class, new Intent().putExtra("tradeid", 3));
        ListView list = a.findViewById(R.id.listview_industry);
        Session.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        a.findViewById(R.id.topchoice_save).performClick();
        Session.await(a::isFinishing);
        assertEquals(3, s.me.extra.get("trade_id"));
        assertEquals("教育", shadowOf(a).getResultIntent().getStringExtra("tradeName"));
    }

    /** MY-7: one of WeChat or QQ is required; then both are saved. */
    @Test
    public void fillWechatQq() {
        FillinWechatQqActivity a = open(FillinWechatQqActivity.class, new Intent());
        // Saving with both fields empty is refused by a toast.
        a.findViewById(R.id.topright_btn).performClick();
        Session.settle();
        assertEquals("必须输入一项", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.wechatEditText)).setText("wx_abc");
        a.findViewById(R.id.topright_btn).performClick();
        Session.await(a::isFinishing);
        // Only the first field was filled, yet both keys are written; the empty one is stored as
        // an empty string.
        assertEquals("wx_abc", s.me.extra.get("wechat"));
        assertEquals("", s.me.extra.get("qq"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** MY-8: the question list opens the answer screen for the tapped question, whose answer is saved. */
    @Test
    @SuppressWarnings("unchecked")
    public void answerQuestion() {
        AddProblemAcitivty a = open(AddProblemAcitivty.class, new Intent());
        ListView list = a.findViewById(R.id.listview_answer);
        // Waits until the five questions are loaded before tapping one.
        Session.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // Position 1 is the second question; the answer stored below carries query_id 2.
        list.performItemClick(null, 1, 1);
        // The list only starts the answer screen; that intent is taken and opened here, so the
        // tapped question reaches MyAnswerActivity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyAnswerActivity.class.getName(), next.getComponent().getClassName());

        MyAnswerActivity m = open(MyAnswerActivity.class, next);
        ((EditText) m.findViewById(R.id.my_answer_edit)).setText("三体");
        m.findViewById(R.id.my_answer_save).performClick();
        Session.await(m::isFinishing);
        // Exactly one answer is stored, for the tapped question, holding the typed text.
        List<Map<String, Object>> answers = (List<Map<String, Object>>) s.me.extra.get("answers");
        assertEquals(1, answers.size());
        assertEquals(2, answers.get(0).get("query_id"));
        assertEquals("三体", answers.get(0).get("answer"));
    }

    /** Holds the record button from time 0 to upAt (ms), as a finger would. */
    private static void hold(View button, long upAt) {
        // Both events are dispatched at once and differ only in their event times, 0 and upAt, so
        // the only press length they carry is upAt.
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, upAt, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** MY-9: a voice intro recorded on its screen too short is refused; recorded again, it is uploaded with its length and shows in review. */
    @Test
    @SuppressWarnings("unchecked")
    public void recordVoiceIntro() {
        // Recording needs the audio and storage permissions granted to the application before the
        // screen starts.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Fixes the speech recognizer's test result for this test; the finally block sets it back
        // to null so later tests do not get it.
        com.iflytek.cloud.SpeechRecognizer.setTestResult("大家好");
        try {
            // The voice screen is reached from the album editor's voice button, and the intent
            // that button starts is opened below.
            com.zenroro.club.sv.my.activity.EditUserAlbumActivity edit = open(com.zenroro.club.sv.my.activity.EditUserAlbumActivity.class, new Intent());
            edit.findViewById(R.id.activity_userinfo_edit_voice_show_btn).performClick();
            com.zenroro.club.sv.my.activity.VoiceShowActivity v = open(com.zenroro.club.sv.my.activity.VoiceShowActivity.class,
                    shadowOf(edit).getNextStartedActivity());
            View record = v.findViewById(R.id.activity_voice_show_bottom_record_btn), submit = v.findViewById(R.id.activity_voice_show_bottom_right_btn);
            Session.await(() -> v.findViewById(R.id.activity_voice_show_tips_layout).isShown()); // the intro's state answered: none yet
            // A 5000 ms press is under the 10 to 60 second range that the refusal toast names.
            hold(record, 5000);
            Session.await(submit::isShown);
            submit.performClick();
            Session.await(() -> "语音时长需在10-60秒之间".equals(ShadowToast.getTextOfLatestToast()));

            v.findViewById(R.id.activity_voice_show_bottom_left_btn).performClick(); // 重新录制
            // 12500 ms falls inside that range, and the same figure is later found as the stored
            // duration.
            hold(record, 12500);
            Session.await(submit::isShown);
            submit.performClick();
            TextView tips = v.findViewById(R.id.activity_voice_show_content_tips);
            Session.await(() -> tips.getText().toString().contains("正在审核中"));
            Map<String, Object> intro = (Map<String, Object>) s.me.extra.get("voiceintro");
            assertEquals(12500, intro.get("duration"));
            // State 1 goes with the in-review tip awaited above, and the url must point at the
            // server's file endpoint.
            assertEquals(1, intro.get("state"));
            assertTrue(String.valueOf(intro.get("url")).startsWith(s.server.baseUrl() + "/photo/file?key="));
        } finally {
            com.iflytek.cloud.SpeechRecognizer.setTestResult(null);
        }
    }

    /** MY-13: the real-name row says "not verified" until the server has the user's real name. */
    @Test
    public void certifications() {
        // With no real name on record, the real-name row's tip shows the not-verified text.
        VerifyActivity a = open(VerifyActivity.class, new Intent());
        View item = a.findViewById(R.id.activity_verify_realname);
        TextView tip = item.findViewById(R.id.my_item_tips_none_bg);
        Session.await(() -> tip.getVisibility() == View.VISIBLE && "未认证".equals(tip.getText().toString()));

        // Setting realName on the record and opening a new screen shows the change: that row's tip
        // is hidden.
        s.me.realName = 1;
        VerifyActivity b = open(VerifyActivity.class, new Intent());
        TextView tip2 = b.findViewById(R.id.activity_verify_realname).findViewById(R.id.my_item_tips_none_bg);
        Session.await(() -> tip2.getVisibility() == View.GONE);
        // Only the real-name row changes; the video row's tip stays visible.
        TextView video = b.findViewById(R.id.activity_verify_video).findViewById(R.id.my_item_tips_none_bg);
        assertEquals(View.VISIBLE, video.getVisibility());
    }

    /** MY-14: no reason refuses; a reason with "block" reports after confirming and blocks the user. */
    @Test
    @SuppressWarnings("unchecked")
    public void reportAndBlock() {
        // The reported user must exist on the server; its uid goes in as a string extra.
        ApiStore.User other = s.server.store.newUser("13900000002");
        ReportActivity a = open(ReportActivity.class, new Intent().putExtra("touid", String.valueOf(other.uid)));
        ListView list = a.findViewById(R.id.report_list);
        // The reasons load asynchronously; more than five rows must be present before any tap.
        Session.await(() -> list.getAdapter().getCount() > 5);
        // Reporting with no reason picked is refused by a toast.
        a.findViewById(R.id.report_btn).performClick();
        Session.settle();
        assertEquals("请选择举报理由", ShadowToast.getTextOfLatestToast());

        // Picks the fourth reason and turns on the block choice; the report then asks for
        // confirmation in a dialog.
        list.performItemClick(null, 3, 3);
        a.findViewById(R.id.report_black_choice).performClick();
        a.findViewById(R.id.report_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the dialog's positive button sends the report, after which the screen finishes.
        d.findViewById(R.id.dialog_positive_button).performClick();
        Session.await(a::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The reported uid ends up in the black set, and the first stored report names it as touid
        // in string form.
        assertTrue(((java.util.Set<Integer>) s.me.extra.get("black")).contains(other.uid));
        List<Map<String, Object>> reports = (List<Map<String, Object>>) s.me.extra.get("reports");
        assertEquals(String.valueOf(other.uid), reports.get(0).get("touid"));

        // a host's report hides the block choice, so the one left on above blocks nobody
        ApiStore.User host = s.server.store.newUser("13900000003");
        ReportActivity h = open(ReportActivity.class, new Intent().putExtra("touid", String.valueOf(host.uid)).putExtra("isMaster", true));
        ListView hostList = h.findViewById(R.id.report_list);
        Session.await(() -> hostList.getAdapter().getCount() > 5);
        hostList.performItemClick(null, 3, 3);
        h.findViewById(R.id.report_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        Session.await(h::isFinishing);
        // A second report is stored, yet the host's uid is not in the black set.
        assertEquals(2, reports.size());
        assertFalse(((java.util.Set<Integer>) s.me.extra.get("black")).contains(host.uid));
    }

    /** MY-2: another user's page shows their profile, and the follow button follows them. */
    @Test
    public void viewAndFollowUser() {
        // The nickname set on the server record before opening is what the page must show once it
        // has loaded.
        ApiStore.User other = s.server.store.newUser("13900000005");
        other.nickname = "小红";
        UserInfoActivity a = open(UserInfoActivity.class, new Intent().putExtra("touid", other.uid));
        TextView name = a.findViewById(R.id.activity_userinfo_nickname);
        Session.await(() -> "小红".equals(name.getText().toString()));
        View follow = a.findViewById(R.id.activity_userinfo_follow_btn);
        assertEquals(View.VISIBLE, follow.getVisibility());
        // After the tap the followed state is shown, the follow button is hidden, and the server's
        // follows of s.me include the user.
        follow.performClick();
        Session.await(() -> a.findViewById(R.id.activity_userinfo_follow).getVisibility() == View.VISIBLE);
        assertTrue(s.server.store.followsOf(s.me.uid).contains(other.uid));
        assertEquals(View.GONE, follow.getVisibility());
    }

    /** MY-16: the level center shows the wealth level of the coins given, the charm level of those received, and what the next levels still need. */
    @Test
    public void levelCenter() {
        // One gift in each direction: s.me gives to the other user and receives from them, which
        // feeds the wealth and the charm level.
        ApiStore.User other = s.server.store.newUser("13900000008");
        appserver.RankArea.recordGift(s.server.store, s.me, other, 6, "跑车", 1, 350);
        appserver.RankArea.recordGift(s.server.store, other, s.me, 1, "玫瑰", 12, 120);
        StudyActivity a = open(StudyActivity.class, new Intent());
        // The level view may not be found yet, so the wait checks for null before reading its
        // text.
        Session.await(() -> a.findViewById(R.id.study_energy) != null
                && "Lv.3".equals(((TextView) a.findViewById(R.id.study_energy)).getText().toString()));
        // With that gift given, wealth is Lv.3 and 50 short of Lv.4, and the progress bar stands
        // at 50.
        assertEquals("距Lv.4差", ((TextView) a.findViewById(R.id.study_energy_leave)).getText().toString());
        assertEquals("50", ((TextView) a.findViewById(R.id.study_energy_leave_num)).getText().toString());
        assertEquals(50, ((android.widget.ProgressBar) a.findViewById(R.id.study_energy_progress)).getProgress());
        // Charm from the gifts received is Lv.1, with 80 still needed for the next level.
        assertEquals("Lv.1", ((TextView) a.findViewById(R.id.study_charm)).getText().toString());
        assertEquals("80", ((TextView) a.findViewById(R.id.study_charm_leave_num)).getText().toString());
    }

    /** MY-17: the inviter's phone is accepted once; an unknown phone is refused. */
    @Test
    public void enterInviter() {
        // Only a phone that belongs to a server user is accepted; 13011112222 belongs to none and
        // is refused.
        ApiStore.User inviter = s.server.store.newUser("13900000006");
        InvitationFridensAcitivity a = open(InvitationFridensAcitivity.class, new Intent());
        EditText phone = a.findViewById(R.id.input);
        phone.setText("13011112222");
        a.findViewById(R.id.incitation_btn).performClick();
        Session.await(() -> "邀请人不存在".equals(ShadowToast.getTextOfLatestToast()));
        phone.setText(inviter.phone);
        a.findViewById(R.id.incitation_btn).performClick();
        Session.await(() -> "填写成功".equals(ShadowToast.getTextOfLatestToast()));
        // The inviter's uid is saved as fromuid, and a third submit is refused because an inviter
        // is already set.
        assertEquals(inviter.uid, s.me.extra.get("fromuid"));
        a.findViewById(R.id.incitation_btn).performClick();
        Session.await(() -> "已填写过邀请人".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** MY-12: the video row opens recording while nothing was sent; in review, play shows one's own clip and a retake gets the server's sample, not one's photo; then the refusal with its reason. */
    @Test
    public void videoVerificationResult() {
        // With no video sent, the row starts VideoAuthActivity; the started intent is awaited
        // before it is read.
        VerifyActivity a = open(VerifyActivity.class, new Intent());
        a.findViewById(R.id.activity_verify_video).performClick();
        Session.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(VideoAuthActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A sent video under review (approve_state 0), with the video and the avatar on different
        // file keys so the screen's choice between them can be told apart.
        s.me.extra.put("approve_video", s.server.baseUrl() + "/photo/file?key=v");
        s.me.extra.put("approve_state", 0);
        s.me.avatar = s.server.baseUrl() + "/photo/file?key=a";
        a.findViewById(R.id.activity_verify_video).performClick();
        Session.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Kept as a controller so this screen can be destroyed before the refusal below opens a
        // new result screen.
        ActivityController<VideoAuthResultActivity> pending = Robolectric.buildActivity(VideoAuthResultActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        VideoAuthResultActivity p = pending.get();
        // Waits until the latest dialog has closed before the screen's buttons are used.
        Session.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        p.findViewById(R.id.video_auth_result_preview_v_play).performClick();
        // Play opens the user's own clip: the path extra equals the approve_video URL.
        assertEquals(s.me.extra.get("approve_video"), shadowOf(p).getNextStartedActivity().getStringExtra("path"));
        p.findViewById(R.id.video_auth_result_btn).performClick();
        // A retake passes the server's sample as demoUrl, empty here, and not the avatar URL set
        // above.
        assertEquals("", shadowOf(p).getNextStartedActivity().getStringExtra("demoUrl"));
        pending.destroy();
        // The refusal and its reason are written on the server; tapping the row again then opens
        // the result screen in its failed state.
        MyArea.reviewVideoAuth(s.server, s.me.uid, false, "看不清脸");
        a.findViewById(R.id.activity_verify_video).performClick();
        Session.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoAuthResultActivity.class.getName(), next.getComponent().getClassName());
        VideoAuthResultActivity r = open(VideoAuthResultActivity.class, next);
        assertEquals(View.VISIBLE, r.findViewById(R.id.video_auth_result_fail).getVisibility());
        assertEquals("看不清脸", ((TextView) r.findViewById(R.id.video_auth_result_fail_reason)).getText().toString());
    }

    /** MY-10: the real-name form refuses a malformed ID number, then submits; reopened, it shows the data kept. */
    @Test
    public void realName() {
        // Settling lets the form finish loading before anything is typed.
        RealnameActivity a = open(RealnameActivity.class, new Intent());
        Session.settle();
        ((EditText) a.findViewById(R.id.re_phone_input)).setText("13800000001");
        ((EditText) a.findViewById(R.id.re_name_input)).setText("张三");
        EditText id = a.findViewById(R.id.re_id_input);
        // A four-digit ID number is refused by a toast; the 18-character one below passes and sets
        // realName to 1 on the record.
        id.setText("1234");
        a.findViewById(R.id.realname_to_auth).performClick();
        Session.settle();
        assertEquals("请输入正确的身份证", ShadowToast.getTextOfLatestToast());
        id.setText("110101199001011234");
        a.findViewById(R.id.realname_to_auth).performClick();
        Session.await(a::isFinishing);
        assertEquals(1, s.me.realName);

        // A new form reads back the name and the ID number kept on the server.
        RealnameActivity b = open(RealnameActivity.class, new Intent());
        Session.await(() -> "张三".equals(((EditText) b.findViewById(R.id.re_name_input)).getText().toString()));
        assertEquals("110101199001011234", ((EditText) b.findViewById(R.id.re_id_input)).getText().toString());
    }

    /** MY-1: the Me tab shows the balances and counts from the server; its rows open the wallet and the settings. */
    @Test
    public void meTab() {
        // Coins, nickname and one followed user are put on the record before the tab loads, and
        // are expected back as 120, the name and 1.
        s.me.coins = 120;
        s.me.nickname = "阿明";
        s.server.store.followsOf(s.me.uid).add(s.server.store.newUser("13900000007").uid);
        // A bare FragmentActivity hosts the fragment in its content view; its started intents are
        // the ones checked below.
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        MyFragment f = new MyFragment();
        // The commit runs asynchronously, so the fragment's view stays null until it has run,
        // which the wait below checks.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitAllowingStateLoss();
        // Marks the fragment as shown to the user, as selecting its tab would.
        f.setUserVisibleHint(true);
        Session.await(() -> f.getView() != null
                && "阿明".equals(((TextView) f.getView().findViewById(R.id.my_nickname)).getText().toString()));
        View v = f.getView();
        assertEquals("120", ((TextView) v.findViewById(R.id.my_item_boy_wallet_energy)).getText().toString());
        assertEquals("1", ((TextView) v.findViewById(R.id.my_follow_text)).getText().toString());
        // The wallet and settings rows start their activities straight from the click, with no
        // wait.
        v.findViewById(R.id.my_item_boy_wallet).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        v.findViewById(R.id.my_item_boy_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** MY-1, MOMENT-3: after the album editor hands back, my profile is shown afresh, and a moment I then publish from it is listed at once. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h2000dp-xxhdpi")
    public void momentPublishedAfterAlbumEditIsListed() {
        // The server user gets the app session's token before the callAs calls below are made as
        // s.me.
        s.me.extra.put("token", UserSession.getInstance().getToken());
        // Before the profile opens, s.me is real-name verified and has one moment, the one later
        // awaited as 旧动态.
        com.zenroro.club.sv.sweetcircle.AppTestSupport.callAs(com.zenroro.club.sv.common.net.HttpBaseResponse.class, s.me,
                "/account/realname_artificial_verify", "realname", "张三", "cardnum", "110101199001011234");
        com.zenroro.club.sv.sweetcircle.AppTestSupport.callAs(com.zenroro.club.sv.common.net.HttpBaseResponse.class, s.me,
                "/feed/dynamic/add", "type", "pic", "content", "旧动态", "imgs", "x.jpg");
        // The window is made visible so the lists are laid out under the decor view that findText
        // searches.
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("touid", s.me.uid)).setup().visible().get();
        View root = a.getWindow().getDecorView();
        Session.await(() -> com.zenroro.club.sv.sweetcircle.AppTestSupport.findText(root, "旧动态") != null);
        // The list view from before the edit is kept, so the wait can tell when a new one has
        // replaced it.
        View before = a.findViewById(R.id.activity_userinfo_recyclerview);
        a.findViewById(R.id.activity_userinfo_edit_btn).performClick();
        // Answers the editor's start-for-result with RESULT_OK, as if the editor had finished.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // A different list view with the old moment in it means the profile was rebuilt and loaded
        // again.
        Session.await(() -> a.findViewById(R.id.activity_userinfo_recyclerview) != before
                && com.zenroro.club.sv.sweetcircle.AppTestSupport.findText(root, "旧动态") != null);
        a.findViewById(R.id.sweet_circle_public_btn).performClick();
        // One-slot array so the lambda can store the started intent; a plain local would have to
        // be effectively final.
        org.robolectric.shadows.ShadowActivity.IntentForResult[] publish = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        Session.await(() -> (publish[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        // The new moment is created on the server directly, and its data is handed back in
        // new_dynamic as the publish screen would.
        com.zenroro.club.sv.bean.http.SweetCircleDetailResponse made = com.zenroro.club.sv.sweetcircle.AppTestSupport.callAs(
                com.zenroro.club.sv.bean.http.SweetCircleDetailResponse.class, s.me, "/feed/dynamic/add", "type", "pic", "content", "新动态", "imgs", "x.jpg");
        shadowOf(a).receiveResult(publish[0].intent, Activity.RESULT_OK, new Intent().putExtra("new_dynamic", made.getData()));
        // The new moment must appear without a further reload.
        Session.await(() -> com.zenroro.club.sv.sweetcircle.AppTestSupport.findText(root, "新动态") != null);
    }

    /** MOMENT-9: on a tall screen my own profile opens on its moments tab at my newest moment. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h2000dp-xxhdpi")
    public void ownMomentsOnTallScreen() {
        s.me.extra.put("token", com.zenroro.club.sv.common.session.UserSession.getInstance().getToken());
        // Thirteen moments numbered 1 to 13; number 13 is the newest.
        for (int i = 1; i <= 13; i++)
            com.zenroro.club.sv.sweetcircle.AppTestSupport.callAs(com.zenroro.club.sv.common.net.HttpBaseResponse.class, s.me,
                    "/feed/dynamic/add", "type", "pic", "content", "第" + i + "条动态", "imgs", "x.jpg");
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("touid", s.me.uid)).setup().visible().get();
        android.support.v7.widget.RecyclerView[] list = new android.support.v7.widget.RecyclerView[1];
        // Waits until the list exists and holds more than one item.
        Session.await(() -> (list[0] = a.findViewById(R.id.activity_userinfo_recyclerview)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 1);
        // Lets the list come to rest before its first child is read.
        Session.settle();
        // The first child on screen holds the newest moment.
        assertNotNull(com.zenroro.club.sv.sweetcircle.AppTestSupport.findText(list[0].getChildAt(0), "第13条动态"));
    }
}
