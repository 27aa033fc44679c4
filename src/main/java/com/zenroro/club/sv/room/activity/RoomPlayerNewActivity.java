/*
 * Runs the viewer side of a live room as a three-page vertical pager. The middle page holds the
 * real player and the outer pages are placeholders, so a swipe asks the server for the next or
 * previous room and the pager then snaps back to the middle. Room data from the launching intent,
 * a new intent or a server reply is written into RoomManager by parseIntent or applyRoomInfo,
 * after which the player layout resumes. The fromWindow flag marks a room already running in the
 * floating player, and it makes entering reuse that chat session instead of joining again.
 * Lifecycle, kick, live-end, phone-call and LianMai events each release, pause or restart the
 * single RoomPlayerLayout kept at index 1 of playerLayouts.
 */
package com.zenroro.club.sv.room.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.chatroom.ChatRoomHandler;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.room.fragment.RoomMainFragment;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingPlayer;
import com.zenroro.club.sv.room.session.MessageType;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.room.view.KickedDialog;
import com.zenroro.club.sv.room.view.LiveEndUserDialog;
import com.zenroro.club.sv.room.view.lianmai.LianMaiApplyDialog;
import com.zenroro.club.sv.room.view.lianmai.LianMaiApplyStatus;
import com.zenroro.club.sv.room.view.main.RoomPlayerCacheLayout;
import com.zenroro.club.sv.room.view.main.RoomPlayerLayout;
import com.zenroro.club.sv.room.view.main.RoomVerticalViewPager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomPlayerNewActivity extends RoomBaseNewActivity {
    /**
     * Holds the three pages; setForbiddenHand on it blocks swiping while a room switch is in
     * flight.
     */
    protected RoomVerticalViewPager playerPager;
    private View speedChatGuideView;
    /**
     * Read by needsFloating, enterRoom and onEnterSuccess; applyRoomInfo resets it to false once a
     * different room is loaded.
     */
    private boolean fromWindow;//是否是从小窗固定
    private final String mainFragmentTag = "roomMainFragment";

    /**
     * Fixed order, filled by initView: 0 is the previous placeholder, 1 the live RoomPlayerLayout,
     * 2 the next placeholder.
     */
    protected ArrayList<View> playerLayouts = new ArrayList<>();
    /**
     * Page that last settled in the transformer; -1 means none has settled yet, which triggers the
     * first-entry path.
     */
    protected int lastPage = -1;
    /**
     * Written by onPageSelected; starts at 1 because initView opens the pager on the middle page.
     */
    protected int currentPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_player_layout_new;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it already holds 1 while the base class runs its
        // creation steps.
        roomType = 1;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Wrapped because getPlayerLayout throws if initView has not filled playerLayouts yet.
            getPlayerLayout().onResume();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unlike onResume this call is not guarded, so it relies on initView having already filled
        // playerLayouts.
        getPlayerLayout().onPause();
        // Lets the shared floating player know the app went to the background.
        KSYFloatingPlayer.getInstance().onEnterBackground();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the fragment removal and player stop happen while the
        // activity is still alive.
        tearDownRoom();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Returns quietly when the bundle or data is missing; parseIntent instead finishes the
        // activity when the data is null.
        Bundle bundle = intent.getBundleExtra("hall_master_bundle");
        if (bundle == null) return;
        HallMasterData data = (HallMasterData) bundle.getSerializable("hall_master_data");
        if (data == null) return;

        applyHallMaster(data);
    }

    @Override
    public void onBackPressed() {
        // Skips the default back handling; finish also flags the player layout as a manual exit.
        finish();
    }

    @Override
    protected void parseIntent(Intent intent) {
        if (intent == null) return;
        Bundle bundle = intent.getBundleExtra("hall_master_bundle");
        // With no bundle at all nothing is loaded and the activity stays open; a bundle without
        // data finishes it.
        if (bundle == null) return;
        HallMasterData data = (HallMasterData) bundle.getSerializable("hall_master_data");
        if (data == null) {
            finish();
            return;
        }
        fromWindow = intent.getBooleanExtra("fromWindow",false);
        // If a room session is already active, this activity takes it over, and opening the same
        // room id (compared as strings) counts as coming from the floating window.
        if(RoomManager.getInstance().isActive()){
            if (RoomManager.getInstance().getRoomActivity() != null) {
                RoomManager.getInstance().setRoomActivity(this);
            }
            if((""+data.getRoomid()).equals(RoomManager.getInstance().getRoomId())){
                fromWindow = true;
            }
        }

        // Only a fresh room restarts the chat handler and refills RoomManager; a room taken over
        // from the window keeps its existing state.
        if (!fromWindow) {
            ChatRoomHandler.getInstance().start(this);
            RoomManager.getInstance().clear();
            RoomManager.getInstance().setMasterIcon(data.getAppface());
            RoomManager.getInstance().setMasterName(data.getNickname());
            RoomManager.getInstance().setRoomBg(data.getRoombg());
            RoomManager.getInstance().setRoomId("" + data.getRoomid());
            RoomManager.getInstance().setChatRoomId(data.getChatRoomid());
            RoomManager.getInstance().setPullStream(data.getPull_stream());
        }
    }

    /**
     * Throws if called before initView fills the list, because index 1 does not exist yet.
     */
    public RoomPlayerLayout getPlayerLayout() {
        return (RoomPlayerLayout) playerLayouts.get(1);
    }

    @Override
    protected void initView() {
        playerPager = (findViewById(R.id.room_player_view_pager));
        // A limit of 2 keeps all three pages attached, so the placeholders and the player are
        // never torn down while swiping.
        playerPager.setOffscreenPageLimit(2);

        playerPager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(@NonNull View view, float position) {
                // Acts only when the page whose id equals currentPage sits exactly centred
                // (position 0), which happens once the scroll has settled. Ids come from
                // instantiateItem, which sets each view's id to its position.
                if (view.getId() == currentPage && position == 0) {
                    if (currentPage == lastPage) {
                        return;
                    }
                    // Example: after the first settle lastPage is 1. A swipe up selects page 2,
                    // and 2 - 1 == 1, so switchRoom(true) loads the next room and swiping is
                    // blocked. The idle snap then selects 1, and that branch unblocks swiping and
                    // re-inits the player.
                    if (lastPage >= 0 && lastPage < playerLayouts.size()) {
                        if (currentPage != 1) {
                            playerPager.setForbiddenHand(true);
                            // Backward when moving from 1 to 0. A direct 2-to-0 move also counts
                            // as forward.
                            switchRoom(currentPage - lastPage == 1 || lastPage == 2 && currentPage == 0);
                        } else {
                            playerPager.setForbiddenHand(false);
                            getPlayerLayout().initPlayerView(fromWindow);
                        }
                    } else {
                        // First settle only (lastPage is -1): the main fragment is added and the
                        // player is started for the first time.
                        onRoomEntered();
                        getPlayerLayout().initPlayerView(fromWindow);
                    }
                    // Recording the page stops later transformer calls for the same settled page
                    // from repeating the work.
                    lastPage = currentPage;
                }
            }
        });

        RoomPlayerCacheLayout previousLayout = new RoomPlayerCacheLayout(this);
        playerLayouts.add(previousLayout);
        RoomPlayerLayout playerLayout = new RoomPlayerLayout(this);
        playerLayout.setOnProxyListener(this);
        playerLayouts.add(playerLayout);
        RoomPlayerCacheLayout nextLayout = new RoomPlayerCacheLayout(this);
        playerLayouts.add(nextLayout);

        // The instance is not kept; its constructor installs itself as both adapter and page
        // listener.
        new RoomPagerAdapter(playerLayouts);

        // No animation, so the user starts on the live player with a placeholder above and below.
        playerPager.setCurrentItem(1, false);

        speedChatGuideView = (findViewById(R.id.new_speed_chat_view_guide));
        speedChatGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speedChatGuideView.setVisibility(View.GONE);
            }
        });
        // The guide shows only once: the flag is cleared right after it is first displayed, and a
        // tap hides it.
        SharedPrefs prefs = SharedPrefs.of(this, "file_settings");
        boolean needTip = (Boolean) prefs.get("live_chat_tips", true);
        if (needTip) {
            speedChatGuideView.setVisibility(View.VISIBLE);
            prefs.put("live_chat_tips", false);
        } else {
            speedChatGuideView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the flag is set on the player layout even though the
        // activity is already finishing.
        getPlayerLayout().setManualExit(true);
    }

    private void switchRoom(boolean forward) {
        // The old stream stops and the message list resets to the system notice before the network
        // reply arrives.
        getPlayerLayout().stop();
        if (roomView != null) {
            roomView.clearMessages();
            roomView.addMessage(MessageType.System, "", getString(R.string.room_system_title), getString(R.string.room_system_msg));
        }
        // The direction only selects the endpoint; both are posted with the current room id from
        // RoomManager.
        String url = forward ? ServerConfig.getApiUrl("/live/room/get_next_chatroom_info") :
                ServerConfig.getApiUrl("/live/room/get_last_chatroom_info");
        HashMap<String, String> uidParams = CommonUtils.getCommonParams();
        uidParams.put("roomid", RoomManager.getInstance().getRoomId());
        RequestParams params = new RequestParams(uidParams);
        ApiClient.post(url, params, new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Room data is applied only for result 1 with non-null data, but handleUserInfo
                // runs for every successful reply.
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse userInfoResponse = (ChatRoomUserInfoResponse) response;
                    if (userInfoResponse.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo = userInfoResponse.getData();
                        applyRoomInfo(userInfo.getMasterIcon(),userInfo.getMasterName(),userInfo.getRoombg(),""+userInfo.getRoomid(),userInfo.getChatRoomid(),userInfo.getPushStream());
                        loadOnlineList();
                        roomView.setMasterInfo(RoomManager.getInstance().getMasterIcon(), RoomManager.getInstance().getMasterName());
                    }
                }
                handleUserInfo(response);
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the current room id in RoomManager stays as it was; only a toast is
                // shown.
                CommonUtils.showToastMessage(getString(R.string.fail_to_net));
            }
        });
    }

    private class RoomPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        protected ArrayList<View> views = new ArrayList<>();

        private int currentPosition = 0;

        public RoomPagerAdapter(ArrayList<View> views) {
            // Copies the list, so later changes to playerLayouts do not reach the adapter.
            this.views.addAll(views);
            playerPager.setOnPageChangeListener(this);
            playerPager.setAdapter(this);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            // Detaches the view from any earlier parent first, because the same three views are
            // reused and a view cannot have two parents.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // The id doubles as the page index that the transformer compares with currentPage.
            view.setId(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Feeds the transformer, which reacts only once this page has settled at position 0.
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // snap back to the middle page so the player stays centered
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                playerPager.setCurrentItem(1, false);
            }
        }
    }

    private void onRoomEntered() {
        RoomMainFragment mainFragment = new RoomMainFragment();
        mainFragment.setController(this);
        // Uses a tag so tearDownRoom can find and remove the same fragment later.
        getSupportFragmentManager().beginTransaction().add(R.id.room_main_parent, mainFragment, mainFragmentTag).commit();
    }

    /**
     * Stops the player (unless the room goes on in the floating window), stops listening to it and
     * removes the main fragment. commitAllowingStateLoss is used because this runs from onDestroy,
     * after state may already be saved.
     */
    private void tearDownRoom() {
        getPlayerLayout().stop();
        KSYFloatingPlayer.getInstance().setPlayerListener(getPlayerLayout(), false);
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(mainFragmentTag);
        if (fragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void applyRoomInfo(String icon, String masterName, String upIcon, String roomid, String chatRoomid,String url) {
        // Any new room is a fresh join, so the floating-window shortcut in enterRoom and
        // onEnterSuccess no longer applies.
        fromWindow = false;
        // The old chat room is released and the handler restarted before RoomManager is cleared
        // and refilled with the new room.
        releaseChatRoom();
        ChatRoomHandler.getInstance().start(this);
        RoomManager.getInstance().clear();
        RoomManager.getInstance().setMasterIcon(icon);
        RoomManager.getInstance().setMasterName(masterName);
        RoomManager.getInstance().setRoomBg(upIcon);
        RoomManager.getInstance().setRoomId(roomid);
        RoomManager.getInstance().setChatRoomId(chatRoomid);
        // The url argument is stored as RoomManager's pull stream just before the player layout
        // resumes.
        RoomManager.getInstance().setPullStream(url);
        getPlayerLayout().resume();
    }

    @Override
    protected void initRoomView() {
        roomView.setMasterInfo(RoomManager.getInstance().getMasterIcon(), RoomManager.getInstance().getMasterName());
        refreshRoom();
    }

    @Override
    protected void refreshRoom() {
        // Loads the online list before the base refresh runs.
        loadOnlineList();
        super.refreshRoom();
    }

    @Override
    public boolean needsFloating() {
        // True only for a room carried over from the floating window and not since replaced
        // through applyRoomInfo.
        return fromWindow;
    }

    @Override
    protected void enterRoom(int broadcastErr, int sex, int level, String appface, String nickname, int score, String levelBgColor, ChatRoomUserInfoResponse.EffectRank effectRank, RoomHonor honor, int car, int effect, String royalMsg, int sort, int mystery) {
        super.enterRoom(broadcastErr, sex, level, appface, nickname, score, levelBgColor, effectRank, honor, car, effect, royalMsg, sort, mystery);
        // Outside window mode a positive broadcastErr polls instead of entering the chat room. In
        // window mode the join is skipped and treated as an immediate success with null data.
        if (!fromWindow) {
            if (broadcastErr > 0) {
                ChatRoomHandler.getInstance().startPolling(broadcastErr);
            } else {
                ChatRoomHandler.getInstance().enterRoom(sex, level, appface, nickname, score, levelBgColor, effectRank, honor, car, effect, royalMsg, sort, mystery);
            }
        }else{
            onEnterSuccess(null);
        }
    }

    @Override
    public void onEnterSuccess(EnterChatRoomResultData enterChatRoomResultData) {
        super.onEnterSuccess(enterChatRoomResultData);
        // In window mode no real join happened, so the session is marked logged in and the handler
        // is pointed back at RoomManager's listener to resume the existing room.
        if (fromWindow) {
            chatLoggedIn = true;
            ChatRoomHandler.getInstance().start(RoomManager.getInstance().getChatRoomListener());
            RoomManager.getInstance().resumeRoom();
        }
    }

    @Override
    public void onSimpleEvent() {
        // Posted to the UI thread because the dialog and player calls must run there.
        postToUi(new Runnable() {
            @Override
            public void run() {
                // showErrorTip ignores this text and opens the live-end dialog, which releases the
                // player and chat room.
                showErrorTip("主播下麦");
            }
        });
    }

    @Override
    public void endLianMai() {
        super.endLianMai();
        if (getPlayerLayout() != null) {
            // Ends the player's LianMai session after the base class has handled its own part.
            getPlayerLayout().endSession();
        }
    }

    @Override
    public void onMasterMessage(final String uid,final String msg) {
        AppLogger.getInstance().debug("onReceiveMasterInCome");
        // The message is added and the player resumed on the UI thread.
        postToUi(new Runnable() {
            @Override
            public void run() {
                roomView.addMessage(MessageType.Master, uid, getString(R.string.room_system_title), msg);
                getPlayerLayout().resume();
            }
        });
    }

    @Override
    protected void onLianMaiStart(String roomToken) {
        // The accept dialog is shown before the player joins with the room token and the room view
        // switches state.
        LianMaiApplyDialog applyDialog = new LianMaiApplyDialog(this, LianMaiApplyStatus.Accept);
        applyDialog.show();
        if(getPlayerLayout() != null){
            getPlayerLayout().startWithRoom(roomToken);
        }
        if(roomView != null){
            roomView.onLianMaiAccepted();
        }
    }

    @Override
    public boolean isRoomActive() {
        if (getPlayerLayout() != null) {
            // Reports whether the player layout's conference is running; false only if no layout
            // is returned.
            return getPlayerLayout().isConferenceActive();
        }
        return false;
    }

    @Override
    protected void showKickTip(String tip) {
        // Created once and reused; it cannot be dismissed by back or an outside tap, and each call
        // only updates the tip text.
        if (kickedDialog == null) {
            kickedDialog = new KickedDialog(this);
            kickedDialog.setCancelable(false);
            kickedDialog.setCanceledOnTouchOutside(false);
            kickedDialog.setCallback(this);

        }
        kickedDialog.setTips(tip);
        kickedDialog.show();
        // The stream is released while the kick dialog is shown.
        getPlayerLayout().release();
    }

    @Override
    protected void showErrorTip(String tip) {
        showLiveEndDialog();
    }

    @Override
    protected void onRoomExit() {
        // The player and chat room are released before finishing, so nothing keeps playing after
        // exit.
        getPlayerLayout().release();
        releaseChatRoom();
        finish();
    }

    /**
     * 0 releases the player and 1 starts the floating player. Any other event does nothing.
     */
    @Override
    protected void onPhoneCallEvent(Integer event) {
        if (event == 0) {
            getPlayerLayout().release();
        } else if (event == 1) {
            KSYFloatingPlayer.getInstance().start(null);
        }
    }

    @Override
    public void joinRoom(String roomId) {
        HashMap<String, String> uidParams = CommonUtils.getCommonParams();
        uidParams.put("roomid",roomId);
        RequestParams params = new RequestParams(uidParams);
        ApiClient.post(ServerConfig.getApiUrl("/live/room/user_chatroom_info"), params, new JsonResponseHandler(ChatRoomUserInfoResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Cleared on success and on failure, so a failed request never leaves the
                // switching flag set.
                roomSwitching = false;
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse userInfoResponse = (ChatRoomUserInfoResponse) response;
                    if (userInfoResponse.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo = userInfoResponse.getData();
                        applyRoomInfo(userInfo.getMasterIcon(), userInfo.getMasterName(), userInfo.getRoombg(), "" + userInfo.getRoomid(), userInfo.getChatRoomid(), userInfo.getPushStream());
                        if (roomView != null) {
                            roomView.clearMessages();
                            roomView.addMessage(MessageType.System, "", getString(R.string.room_system_title), getString(R.string.room_system_msg));
                            roomView.setMasterInfo(RoomManager.getInstance().getMasterIcon(), RoomManager.getInstance().getMasterName());
                        }
                        loadOnlineList();
                        // Unlike switchRoom, this only runs when the result is 1 and data is
                        // present.
                        handleUserInfo(response);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                roomSwitching = false;
            }
        });
    }

    public void applyHallMaster(HallMasterData data) {
        // Applies the room from a new intent, resets the message list to the system notice, then
        // refreshes the online list and the base room state.
        applyRoomInfo(data.getAppface(), data.getNickname(), data.getRoombg(), "" + data.getRoomid(), data.getChatRoomid(),data.getPull_stream());
        if (roomView != null) {
            roomView.clearMessages();
            roomView.addMessage(MessageType.System, "", getString(R.string.room_system_title), getString(R.string.room_system_msg));
            roomView.setMasterInfo(data.getAppface(), data.getNickname());
        }
        refreshRoom();
    }

    private LiveEndUserDialog liveEndDialog;
    private KickedDialog kickedDialog;

    private void showLiveEndDialog() {
        // Built once with the room id, icon and name current at that moment; the room id must be a
        // numeric string, or Integer.valueOf throws.
        if (liveEndDialog == null) {
            liveEndDialog = new LiveEndUserDialog(this, Integer.valueOf(RoomManager.getInstance().getRoomId()), RoomManager.getInstance().getMasterIcon(), RoomManager.getInstance().getMasterName());
            liveEndDialog.setCancelable(false);
            liveEndDialog.setCanceledOnTouchOutside(false);
            liveEndDialog.setCallback(this);
        }
        // If showing fails, the error is logged and the player and chat room are still released
        // below.
        try {
            liveEndDialog.show();
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
        getPlayerLayout().release();
        releaseChatRoom();
    }

    /** Switching the camera is the host's; a viewer has none. */
    @Override
    public void switchCamera() {
    }

    /** The ear monitor is the host's; a viewer has none. */
    @Override
    public void toggleEarsBack() {
    }
}
