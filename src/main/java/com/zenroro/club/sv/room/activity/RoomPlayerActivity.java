/*
 * Runs the viewer's screen of a live room, built on RoomBaseActivity and the shared RoomManager
 * and ChatRoomHandler singletons. handleIntent reads the room from the intent's bundle. It keeps
 * the session RoomManager already holds when coming back from the floating window or to the room
 * already open; otherwise it resets RoomManager and fills it with the new room. After user info
 * loads, the enterRoom override enters the chat room, starts polling, or replays cached messages
 * through onEnterSuccess. Kicks, the anchor leaving and room errors either show dialogs or close
 * the screen, and each stops the player fragment's capture.
 */
package com.zenroro.club.sv.room.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.chatroom.ChatRoomHandler;
import com.zenroro.club.sv.room.fragment.RoomPlayerFragment;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingPlayer;
import com.zenroro.club.sv.room.session.MessageType;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.room.view.KickedDialog;
import com.zenroro.club.sv.room.view.LiveEndUserDialog;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.shenyu.club.R;

public class RoomPlayerActivity extends RoomBaseActivity
{
    /**
     * Both dialogs are built on first use and then reused; enterRoom drops liveEndDialog so it is
     * rebuilt for the next room.
     */
    private KickedDialog kickedDialog;
    private LiveEndUserDialog liveEndDialog;
    /**
     * True when the session is adopted from RoomManager rather than rebuilt; isFullscreenBlocked
     * reports it, and it makes onEnterSuccess replay cached messages.
     */
    private boolean fromFloatingWindow;
    private boolean restoredFromWindow;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_room_player_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Notifies the shared player each time this screen stops, after the base class's own
        // handling.
        KSYFloatingPlayer.getInstance().onEnterBackground();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Unlike handleIntent, a missing bundle or room item here is ignored and the current room
        // stays open.
        Bundle bundle = intent.getBundleExtra("hall_master_bundle");
        if (bundle == null)
        {
            return;
        }

        HallMasterData item = (HallMasterData) bundle.getSerializable("hall_master_data");
        if (item == null)
        {
            return;
        }
        // Old messages are cleared first so the previous room's chat does not show in the new one.
        if (roomView != null)
            roomView.clearMessages();

        enterRoom(item);
    }

    @Override
    protected void initViews()
    {

        playerFragment = new RoomPlayerFragment();
        playerFragment.setRoomCallback(this);
        getSupportFragmentManager().beginTransaction().add(R.id.room_main, playerFragment).commit();
        showMainDialog();
    }

    @Override
    protected void initRoomView()
    {
        loadRoomUserInfo();
    }

    @Override
    public void onEnterSuccess(EnterChatRoomResultData result)
    {
        super.onEnterSuccess(result);
        // 从悬浮窗恢复时，处理缓存的消息
        if (fromFloatingWindow)
        {
            restoredFromWindow = true;
            // Messages cached by RoomManager while the window showed are handed to the chat
            // handler and then cleared, so a later entry does not replay them again.
            ChatRoomHandler.getInstance().handleIncomingMessages(RoomManager.getInstance().getMessages());
            RoomManager.getInstance().clearMessages();
        }
    }

    /**
     * 主播下麦
     */
    @Override
    public void onSimpleEvent()
    {
        runOnChatThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The message text is not displayed, since showLiveEnd ignores its argument.
                showLiveEnd("主播下麦");
            }
        });
    }

    private void handleIntent(Intent intent)
    {
        // A null intent or a missing bundle returns without touching RoomManager; only a bundle
        // without a room item finishes the screen.
        if (intent == null)
        {
            return;
        }
        Bundle bundle = intent.getBundleExtra("hall_master_bundle");
        if (bundle == null)
        {
            return;
        }
        HallMasterData item = (HallMasterData) bundle.getSerializable("hall_master_data");
        if (item == null)
        {
            finish();
            return;
        }
        fromFloatingWindow = intent.getBooleanExtra("fromWindow", false);
        // loggedIn is true while a floating window is set, so this block runs when the room was
        // playing in the window. Removing the window clears loggedIn but leaves the stored room
        // id. Opening that same room again therefore reuses the live session.
        if (RoomManager.getInstance().isLoggedIn())
        {
            if (RoomManager.getInstance().getFloatingWindow() != null)
            {
                RoomManager.getInstance().removeFloatingWindow(this);
            }
            if (("" + item.getRoomid()).equals(RoomManager.getInstance().getRoomId()))
            {
                fromFloatingWindow = true;
            }
        }
        // A new session starts the chat handler and resets RoomManager before storing the room's
        // fields, so nothing from the earlier room lingers.
        if (!fromFloatingWindow)
        {
            ChatRoomHandler.getInstance().start(this);
            RoomManager.getInstance().reset();
            RoomManager.getInstance().setAppFace(item.getAppface());
            RoomManager.getInstance().setNickname(item.getNickname());
            RoomManager.getInstance().setRoomBg(item.getRoombg());
            RoomManager.getInstance().setRoomId("" + item.getRoomid());
            RoomManager.getInstance().setChatRoomId(item.getChatRoomid());
            RoomManager.getInstance().setPullStream(item.getPull_stream());
        }
    }

    @Override
    protected void showError(String message)
    {
        // The kicked dialog cannot be dismissed by back or outside taps; later calls only change
        // its text.
        if (kickedDialog == null)
        {
            kickedDialog = new KickedDialog(this);
            kickedDialog.setCancelable(false);
            kickedDialog.setCanceledOnTouchOutside(false);
            kickedDialog.setCallback(this);
        }
        kickedDialog.setTips(message);
        kickedDialog.show();
        playerFragment.stopCapture();
    }

    @Override
    protected void showLiveEnd(String message)
    {
        showLiveEndDialog();
    }

    @Override
    protected void showToast(String toast)
    {
        CommonUtils.showToast(this, toast);
    }

    @Override
    protected void showRoomError()
    {
        playerFragment.stopCapture();
        exitRoom();
        finish();
    }

    @Override
    public void finish()
    {
        super.finish();
        playerFragment.setKeepPlaying(true);
    }

    @Override
    protected void onPhoneCallEvent(Integer event)
    {
        // Event 0 stops the fragment's capture and event 1 starts the shared floating player with
        // a null argument; other values do nothing.
        if (event == 0)
        {
            playerFragment.stopCapture();
        }
        else if (event == 1)
        {
            KSYFloatingPlayer.getInstance().start(null);
        }
    }

    public void enterRoom(HallMasterData item)
    {
        // Does nothing until roomView exists. Otherwise it leaves the current room, stores the
        // new room's data and reloads user info.
        if (roomView != null)
        {

            // The current room is left before RoomManager is reset. fromFloatingWindow is cleared
            // so the enterRoom override performs a real chat room entry instead of replaying a
            // cache.
            exitRoom();
            fromFloatingWindow = false;
            // The dialog captures room id, face and nickname when it is built, so keeping it would
            // show the old room.
            liveEndDialog = null;
            ChatRoomHandler.getInstance().start(this);
            RoomManager.getInstance().reset();
            RoomManager.getInstance().setAppFace(item.getAppface());
            RoomManager.getInstance().setNickname(item.getNickname());
            RoomManager.getInstance().setRoomBg(item.getRoombg());
            RoomManager.getInstance().setRoomId("" + item.getRoomid());
            RoomManager.getInstance().setChatRoomId(item.getChatRoomid());
            RoomManager.getInstance().setPullStream(item.getPull_stream());
            // The loading indicator, the system welcome message and the anchor's face and name
            // appear before user info reloads and enters the new room.
            playerFragment.setLoadingVisible(true);
            roomView.addMessage(MessageType.System, "", getString(R.string.room_system_title),
                    getString(R.string.room_system_msg));
            roomView.setMasterInfo(item.getAppface(), item.getNickname());
            loadRoomUserInfo();
        }
    }

    private void showLiveEndDialog()
    {
        if (liveEndDialog == null)
        {
            // The stored room id string is parsed as an int, so it must be numeric when the live
            // ends.
            liveEndDialog = new LiveEndUserDialog(this, Integer.valueOf(RoomManager.getInstance().getRoomId()), RoomManager.getInstance().getAppFace(), RoomManager.getInstance().getNickname());
            liveEndDialog.setCancelable(false);
            liveEndDialog.setCanceledOnTouchOutside(false);
            liveEndDialog.setCallback(this);
        }
        // Any exception from show is swallowed, so stopping capture and leaving the room still
        // happen.
        try
        {
            liveEndDialog.show();
        }
        catch (Exception ignored)
        {
        }
        playerFragment.stopCapture();
        exitRoom();
    }

    @Override
    public boolean isFullscreenBlocked()
    {
        // The enterRoom override reads this to skip chat room entry for a session adopted from the
        // floating window.
        return fromFloatingWindow;
    }

    @Override
    protected void enterRoom(int broadcastErr, int sex, int level, String appface, String nickname, int score, String levelBgColor, ChatRoomUserInfoResponse.EffectRank effectRank, RoomHonor honor, int car, int effect, String royalMsg, int sort, int mystery)
    {
        super.enterRoom(broadcastErr, sex, level, appface, nickname, score, levelBgColor, effectRank, honor, car, effect, royalMsg, sort, mystery);
        // A session resumed from the window does not re-enter the chat room. It calls
        // onEnterSuccess(null) directly so the cached messages replay. A positive broadcastErr
        // polls instead of entering.
        if (!isFullscreenBlocked())
        {
            if (broadcastErr > 0)
            {
                ChatRoomHandler.getInstance().startPolling(broadcastErr);
            }
            else
            {
                ChatRoomHandler.getInstance().enterRoom(sex, level, appface, nickname, score, levelBgColor, effectRank, honor, car, effect, royalMsg, sort, mystery);
            }
        }
        else
            onEnterSuccess(null);
    }

    @Override
    public void endLianMai()
    {
        super.endLianMai();
        // The fragment may be absent, so the session end is only forwarded when it exists.
        if (playerFragment != null)
        {
            playerFragment.endSession();
        }
    }

    @Override
    public boolean isRoomActive()
    {
        if (playerFragment != null)
        {
            return playerFragment.isConferenceActive();
        }
        return false;
    }
}
