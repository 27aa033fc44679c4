/*
 * Draws a live room's overlay and turns the room's events into chat lines, marquees, barrages,
 * gift effects and small view updates. The controller given to setController registers this
 * fragment as its RoomListener. The controller also receives the user's actions: menu, close,
 * gifts, thumbs-up, and the actions on a user card. Views are looked up in onViewCreated and every
 * handler checks its view or msgManager for null, so events that arrive before then are dropped.
 * Online users and top users are kept in two lists here, while the online count is a separate
 * counter that joins, leaves and server counts move.
 */
package com.zenroro.club.sv.room.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import com.shenyu.club.R;
import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.RedBagMsg;
import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.bean.http.RoomBoxResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.room.bean.MarqueeMessage;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.bean.RichTextParse;
import com.zenroro.club.sv.room.bean.RoomMsgBean;
import com.zenroro.club.sv.room.bean.RoomUserInfo;
import com.zenroro.club.sv.room.callback.RoomListener;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.chatmsg.RoomMsgManager;
import com.zenroro.club.sv.room.session.MessageType;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.room.view.GiftPopupWindow;
import com.zenroro.club.sv.room.view.RoomBarrageLayout;
import com.zenroro.club.sv.room.view.RoomHeartLayout;
import com.zenroro.club.sv.room.view.RoomInputPopup;
import com.zenroro.club.sv.room.view.RoomSharePopup;
import com.zenroro.club.sv.room.view.UserTipsDialog;
import com.zenroro.club.sv.room.view.gift.BigGiftPanel;
import com.zenroro.club.sv.room.view.gift.GiftBoxLayout;
import com.zenroro.club.sv.room.view.lianmai.LianMaiApplyDialog;
import com.zenroro.club.sv.room.view.lianmai.LianMaiApplyStatus;
import com.zenroro.club.sv.room.view.lianmai.LianMaiListView;
import com.zenroro.club.sv.room.view.marquee.MarqueeSendGiftLayout;
import com.zenroro.club.sv.room.view.marquee.MarqueeSystemFrameLayout;
import com.zenroro.club.sv.room.view.redbag.RedBagListDialog;
import com.zenroro.club.sv.room.view.wheelsurf.WheelSurfPopup;
import com.zenroro.club.sv.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.iwgang.simplifyspan.other.OnClickableSpanListener;

/**
 * The overlay of a live room over the video: anchor card, online users, chat list, gift effects,
 * marquees and hearts, and the buttons to chat, send gifts, share, open the menu and leave. The
 * room screen (its controller) sends it the room's events through RoomListener.
 */
public class RoomMainFragment extends Fragment implements RoomListener, View.OnClickListener {
    /**
     * Set only through setController. onClick, openInput and the user card's actions need it, and
     * onClick does nothing while it is null.
     */
    private RoomView controller;
    private RoomMsgManager msgManager;
    /**
     * Online users with the newest first. remove, contains and indexOf match entries with
     * RoomUserInfo's equals, while findUser matches by uid.
     */
    private final List<RoomUserInfo> users = new ArrayList<>();
    /**
     * Own copy of the ranking list; topUsersText shows the nicknames of its first three entries.
     */
    private final List<RoomUserInfo> topUsers = new ArrayList<>();
    private ImageView anchorIcon;
    private TextView anchorName, onlineText, roomNumText, followText, beansText, topUsersText, noticeText, netWarningText, rocketText;
    private View managerButton, firstRechargeButton, liveLayout;
    private BigGiftPanel bigGiftPanel;
    private GiftBoxLayout boxLayout;
    private RoomHeartLayout heartLayout;
    private RoomBarrageLayout barrageLayout;
    private LianMaiListView lianMaiList;
    private MarqueeSystemFrameLayout systemMarquee;
    private MarqueeSendGiftLayout giftMarquee;
    private GiftPopupWindow giftPopup;
    /**
     * Kept apart from users.size(). setOnlineCount replaces it, joins add one, and counted
     * removals subtract one without going below zero.
     */
    private int onlineCount;
    private boolean admin;
    /**
     * Starts true. isPlaying also needs the controller's room to be active.
     */
    private boolean liveState = true;
    /**
     * Replaced by a fresh copy whenever a whole list arrives, so later changes to the caller's
     * list don't reach it.
     */
    private List<Event> events = new ArrayList<>();

    /** The room screen: it sends the events here and does the room's work. */
    public void setController(RoomView controller) {
        this.controller = controller;
        controller.setRoomListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        anchorIcon = view.findViewById(R.id.room_main_anchor_icon);
        anchorName = view.findViewById(R.id.room_main_anchor_name);
        onlineText = view.findViewById(R.id.room_main_online);
        roomNumText = view.findViewById(R.id.room_main_room_num);
        followText = view.findViewById(R.id.room_main_follow);
        beansText = view.findViewById(R.id.room_main_beans);
        topUsersText = view.findViewById(R.id.room_main_top_users);
        noticeText = view.findViewById(R.id.room_main_notice);
        netWarningText = view.findViewById(R.id.room_main_net_warning);
        rocketText = view.findViewById(R.id.room_main_rocket);
        managerButton = view.findViewById(R.id.room_main_manager);
        firstRechargeButton = view.findViewById(R.id.room_main_first_recharge);
        liveLayout = view.findViewById(R.id.room_main_live_layout);
        bigGiftPanel = view.findViewById(R.id.room_main_big_gift);
        boxLayout = view.findViewById(R.id.room_main_box);
        heartLayout = view.findViewById(R.id.room_main_heart);
        barrageLayout = view.findViewById(R.id.room_main_barrage);
        lianMaiList = view.findViewById(R.id.room_main_lianmai);
        // This fragment is passed to the link-mic list as its room-info listener.
        lianMaiList.setOnUpdateRoomInfoListener(this);
        anchorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room id is passed as the uid of the card and mystery is 0, so the card opens
                // for the anchor with nothing hidden.
                showUserTips(RoomManager.getInstance().getRoomId(), RoomManager.getInstance().getMasterName(), 0);
            }
        });
        systemMarquee = view.findViewById(R.id.room_main_marquee_system);
        giftMarquee = view.findViewById(R.id.room_main_marquee_gift);
        // One click handler serves all these buttons. The menu button and the manager button both
        // open the room menu.
        for (int id : new int[]{R.id.room_main_chat, R.id.room_main_gift, R.id.room_main_share, R.id.room_main_menu,
                R.id.room_main_close, R.id.room_main_like, R.id.room_main_manager}) {
            view.findViewById(id).setOnClickListener(this);
        }
        RecyclerView msgList = view.findViewById(R.id.room_main_msg_list);
        // The activity is held through a WeakReference so the message manager doesn't keep it
        // alive. Only taps on a span are handled; press and release are ignored.
        msgManager = new RoomMsgManager(new WeakReference<Activity>(getActivity()), msgList, this, new OnClickableSpanListener() {
            @Override
            public void onClick(TextView tv, String clickText) {
                onMessageClick(tv);
            }

            @Override
            public void onPressed(TextView tv) {
            }

            @Override
            public void onReleased(TextView tv) {
            }
        });
        // Loads the messages already stored before new ones arrive. Then the anchor card is filled
        // from RoomManager, so it shows before any onMasterEntered call.
        msgManager.loadMessages();
        setMasterInfo(RoomManager.getInstance().getMasterIcon(), RoomManager.getInstance().getMasterName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover lifecycle calls that come before onViewCreated has built the
        // manager.
        if (msgManager != null) msgManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (msgManager != null) msgManager.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops the message manager and clears queued big-gift effects before the views are torn
        // down.
        if (msgManager != null) msgManager.stop();
        if (bigGiftPanel != null) bigGiftPanel.clearAll();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Every action needs both the controller and an attached activity; a tap with either
        // missing is ignored.
        if (controller == null || getActivity() == null) return;
        int id = v.getId();
        if (id == R.id.room_main_chat) {
            new RoomInputPopup(getActivity(), controller, new WeakReference<Activity>(getActivity())).showWithInput(v, Gravity.BOTTOM, 0, 0, null);
        } else if (id == R.id.room_main_gift) {
            // The gift popup is built once and then reused. Whether the first-recharge button is
            // visible is read only when it is built, so a later showFirstRecharge doesn't change
            // an existing popup.
            if (giftPopup == null) {
                giftPopup = new GiftPopupWindow(getActivity(), v, firstRechargeButton.getVisibility() == View.VISIBLE);
                giftPopup.setRoomCallback(controller);
            }
            giftPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.room_main_share) {
            new RoomSharePopup(getActivity(), controller, null).showAtBottom(v);
        } else if (id == R.id.room_main_menu || id == R.id.room_main_manager) {
            controller.showRoomMenu();
        } else if (id == R.id.room_main_close) {
            controller.closeRoom();
        } else if (id == R.id.room_main_like) {
            // The thumbs-up goes to the controller, and the heart plays here at once instead of
            // waiting for the thumbs-up to come back.
            controller.sendThumbsUp();
            playLikeAnimation();
        }
    }

    /** A chat line's tapped part: the red packets, the lucky wheel, sharing, or the user whose name it is. */
    private void onMessageClick(TextView tv) {
        if (getActivity() == null) return;
        // The uid tag holds either a fixed marker for a special line or a user's id. For example,
        // "unit_share" opens sharing, while a tag such as "12345" opens that user's card.
        Object tag = tv.getTag(R.id.room_msg_tag_uid);
        if ("unit_red_bag_get".equals(tag)) {
            new RedBagListDialog(getActivity(), this).show();
        } else if ("unit_wheel_surf_bao".equals(tag) || "unit_wheel_surf_award".equals(tag)) {
            new WheelSurfPopup(getActivity()).showAtLocation(tv, Gravity.BOTTOM, 0, 0);
        } else if ("unit_share".equals(tag)) {
            new RoomSharePopup(getActivity(), controller, null).showAtBottom(tv);
        } else if (tag != null && !TextUtils.isEmpty(tag.toString())) {
            // The mystery tag counts only when it is an Integer; anything else gives 0.
            Object mystery = tv.getTag(R.id.room_msg_tag_mystery);
            showUserTips(tag.toString(), (String) tv.getTag(R.id.room_msg_tag_nickname), mystery instanceof Integer ? (Integer) mystery : 0);
        }
    }

    /** The card of a user in the room: follow, report, profile and, for admins, management. */
    private void showUserTips(String uid, String nickname, int mystery) {
        // An empty uid opens no card, and a null nickname is shown as an empty string.
        if (getActivity() == null || TextUtils.isEmpty(uid)) return;
        UserTipsDialog dialog = new UserTipsDialog(getActivity());
        dialog.setListener(controller);
        dialog.bindUser(uid, nickname == null ? "" : nickname, mystery);
        dialog.show();
    }

    /** Shows or hides the note that the room plays on mobile data (mode 1) or has no network (2). */
    public void updateNetWarning(int mode) {
        if (netWarningText == null) return;
        // Mode 0 hides the note. Mode 1 shows the mobile-data text, and any other nonzero mode,
        // such as 2, shows the broken-network text. The text is set even while the note is hidden.
        netWarningText.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        netWarningText.setText(mode == 1 ? R.string.room_net_mobile : R.string.net_broken);
    }

    // ---- chat lines ----

    private void line(MessageType type, String uid, String nickname, String text) {
        // A null uid becomes "" so every chat line has a uid; nickname and text are passed as
        // given.
        if (msgManager == null) return;
        msgManager.addMessage(new RoomMsgBean(type, uid == null ? "" : uid, nickname, text));
    }

    private void line(MessageType type, String uid, String nickname, String text, int sex, int costlevel, int rcostlevel,
                      int mystery, RoomHonor honor) {
        if (msgManager == null) return;
        RoomMsgBean bean = new RoomMsgBean(type, uid == null ? "" : uid, nickname, text);
        bean.setLevels(sex, costlevel, rcostlevel, mystery);
        // Without an honor, the line keeps RoomMsgBean's defaults for badge, room and nickname
        // color.
        if (honor != null) {
            bean.setHonor(honor.getU());
            bean.setRoom(honor.getRoom());
            bean.setNicknameColor(honor.getColor());
        }
        msgManager.addMessage(bean);
    }

    /** Texts are read from the app, so events that come while the overlay is detached still show. */
    private static String str(int resId) {
        return com.zenroro.club.sv.msg.AppContext.getContext().getString(resId);
    }

    private static String text(List<RichMessage> rich) {
        // A null list gives "". Otherwise the parsed rich text is flattened with toString, so a
        // chat line built from it keeps the words but not the styling.
        return rich == null ? "" : RichTextParse.parse(com.zenroro.club.sv.msg.AppContext.getContext(), rich).toString();
    }

    @Override
    public void addMessage(MessageType type, String uid, String nickname, String content) {
        line(type, uid, nickname, content);
    }

    @Override
    public void addSystemMessage(MessageType type, String uid, String nickname, String content) {
        line(type, uid, nickname, content);
    }

    @Override
    public void onSystemMessage(MessageType type, String sendid, String nickname, String content) {
        line(type, sendid, nickname, content);
    }

    @Override
    public void addChatMessage(MessageType type, String uid, String nickname, String appface, int level, int costlevel, int rcostlevel,
                               int sex, String content, RoomHonor honor, int mystery, int superDanmu) {
        // Every chat message becomes a line. A Danmu with non-null content also floats as a
        // barrage, and tapping the barrage opens the sender's card.
        line(type, uid, nickname, content, sex, costlevel, rcostlevel, mystery, honor);
        if (type == MessageType.Danmu && barrageLayout != null && content != null) {
            // Final copies that the anonymous click listener below can capture.
            final String who = uid;
            final String name = nickname;
            final int hidden = mystery;
            barrageLayout.addBarrage(0, superDanmu, honor, sex, 0, costlevel, rcostlevel, nickname, content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserTips(who, name, hidden);
                }
            });
        }
    }

    @Override
    public void addGiftMessage(MessageType type, String uid, String nickname, String appface, int level, int costlevel, int rcostlevel,
                               int sex, String content, int giftId, int giftNum, int combo, String giftName, int winCoin, int show,
                               RoomHonor honor, int mystery, int superGift, String svgaUrl) {
        // Built directly rather than through line(), so that the gift id can be added. A positive
        // winCoin adds a second Win line right after; for example, winCoin 50 gives the gift line
        // and then a Win line carrying 50.
        if (msgManager != null) {
            RoomMsgBean bean = new RoomMsgBean(type, uid, nickname, content);
            bean.setLevels(sex, costlevel, rcostlevel, mystery);
            bean.setGiftId(giftId);
            msgManager.addMessage(bean);
            if (winCoin > 0) {
                RoomMsgBean win = new RoomMsgBean(MessageType.Win, uid, nickname, "");
                win.setWinCoin(winCoin);
                msgManager.addMessage(win);
            }
        }
        // The big-gift effect is queued even when no chat manager exists yet.
        if (bigGiftPanel != null) bigGiftPanel.enqueueGift(giftId, superGift, giftNum, appface, svgaUrl);
    }

    @Override
    public void onGiftMessage(MessageType type, String uid, String nickname, String appface, int level, int costlevel, int rcostlevel,
                              int sex, String content, int giftId, int giftNum, int combo, String giftName, int winCoin,
                              int show, RoomHonor honor, int mystery, int superGift, String svgaUrl) {
        // The callers pass uid, nickname, appface, level, costlevel, rcostlevel, sex, text, giftId, count, combo,
        // giftName, winCoin, show, honor, mystery, superGift and svgaUrl in these places.
        addGiftMessage(type, uid, nickname, appface, level, costlevel, rcostlevel, sex, content, giftId, giftNum, combo,
                giftName, winCoin, show, honor, mystery, superGift, svgaUrl);
    }

    @Override
    public void onChatMessage(MessageType type, String uid, String nickname, String appface, int level, int costlevel, int rcostlevel, int sex,
                             String content, RoomHonor honor, int mystery, int superDanmu) {
        // The callers pass uid, nickname, appface, level, costlevel, rcostlevel, sex, text, honor, mystery and superDanmu.
        addChatMessage(type, uid, nickname, appface, level, costlevel, rcostlevel, sex, content, honor, mystery, superDanmu);
    }

    @Override
    public void addRichMessage(String roomid, String giftId, List<RichMessage> richMessage) {
        MarqueeMessage m = new MarqueeMessage();
        m.setRichText(richMessage);
        m.setRoomid(giftId);
        // The rich text goes to the gift marquee; without that view the message is dropped.
        if (giftMarquee != null) giftMarquee.addMessage(m);
    }

    @Override
    public void addRichNotice(int ctype, List<RichMessage> richMessage, String appface, String giftId, String uid) {
        // Rich notices show only as a System chat line holding the parsed text.
        line(MessageType.System, giftId, appface, text(richMessage));
    }

    @Override
    public void showMarquee(int bgResId, String roomid, List<RichMessage> richMessage) {
        // bgResId picks the marquee's background. onBroadcast passes 0 and a null room.
        MarqueeMessage m = new MarqueeMessage();
        m.setBgResId(bgResId);
        m.setRichText(richMessage);
        m.setRoomid(roomid);
        if (systemMarquee != null) systemMarquee.addMessage(m);
    }

    @Override
    public boolean shouldHideOwnMarquee() {
        // Only the room's owner hides their own marquee.
        return RoomManager.getInstance().isOwner();
    }

    @Override
    public void onNotifyMessage(String uid, String content, List<RichMessage> richMessage) {
        // Rich text is used whenever it is present; the plain content is used only when the rich
        // list is null.
        line(MessageType.System, uid, "", richMessage == null ? content : text(richMessage));
    }

    @Override
    public void onBroadcast(int ctype, List<RichMessage> richMessage, String appface, String giftId, String uid) {
        showMarquee(0, null, richMessage);
    }

    @Override
    public void onChatMessage(int type, String nickname, List<RichMessage> richMessage) {
        // Type 1 makes a Danmu-style line and any other value a Normal one. Unlike addChatMessage,
        // no barrage is shown here.
        line(type == 1 ? MessageType.Danmu : MessageType.Normal, "", nickname, text(richMessage));
    }

    @Override
    public void onMasterEntered(String appface, String nickname) {
        // The anchor came into the chat room: the caller passes the anchor's appface and nickname.
        setMasterInfo(appface, nickname);
        // Adds the "anchor is back" line after the card has been updated.
        onMasterEnter();
    }

    @Override
    public void clearMessages() {
        // The stored messages are cleared before reloading, otherwise loadMessages would bring the
        // old lines back. Room boxes are cleared as well.
        RoomManager.getInstance().clearRoomMsgs();
        if (msgManager != null) msgManager.loadMessages();
        if (boxLayout != null) boxLayout.clearBoxes();
    }

    // ---- users ----

    @Override
    public RoomUserInfo findUser(String uid) {
        // A null uid never matches, so the result is null.
        for (RoomUserInfo u : users) if (uid != null && uid.equals(u.getUid())) return u;
        return null;
    }

    @Override
    public void addUser(RoomUserInfo user, boolean notify) {
        if (user == null) return;
        // Removing first means a user already in the list moves to the front instead of appearing
        // twice.
        users.remove(user);
        users.add(0, user);
        if (notify) setOnlineCount(onlineCount + 1);
    }

    @Override
    public void removeUser(RoomUserInfo user, boolean notify) {
        // The count drops only when the user was really in the list and notify is true, and it
        // stays at zero or above; with onlineCount 0 it stays 0.
        if (user != null && users.remove(user) && notify) setOnlineCount(Math.max(0, onlineCount - 1));
    }

    @Override
    public void onUserRemoved(RoomUserInfo item, boolean appendFirst) {
        // Always counts the removal, so the online count goes down when the user was present.
        removeUser(item, true);
    }

    @Override
    public void onUserList(List<RoomUserInfo> list, boolean firstFetch) {
        // On a first fetch the list is rebuilt. Otherwise only new users are appended; for
        // example, users [A, B] with list [B, C] become [A, B, C]. The whole users list then
        // becomes the top-user list.
        if (firstFetch) users.clear();
        if (list != null) for (RoomUserInfo u : list) if (!users.contains(u)) users.add(u);
        setTopUsers(users, true);
    }

    @Override
    public void onUserUpdate(RoomUserInfo info, boolean level) {
        if (info == null) return;
        // An unknown user is ignored; a known one is replaced in place, keeping its position.
        int i = users.indexOf(info);
        if (i >= 0) users.set(i, info);
    }

    @Override
    public void setTopUsers(List<RoomUserInfo> list, boolean refresh) {
        // When topUsers itself is passed in, as onRefreshRank does, the copy is skipped, since
        // clearing first would empty the very list being copied.
        if (list != topUsers) {
            topUsers.clear();
            if (list != null) topUsers.addAll(list);
        }
        if (topUsersText == null) return;
        StringBuilder b = new StringBuilder();
        // Joins the first three nicknames with two spaces: [A, B, C, D] shows "A  B  C"; an empty
        // list shows nothing.
        for (int i = 0; i < topUsers.size() && i < 3; i++) b.append(i == 0 ? "" : "  ").append(topUsers.get(i).getNickname());
        topUsersText.setText(b);
    }

    @Override
    public void onRefreshRank() {
        setTopUsers(topUsers, true);
    }

    /** The viewer's room menu: asks the anchor for a voice link-mic. */
    @Override
    public void showLianMaiApply() {
        if (getActivity() == null) return;
        // The dialog is dismissed before the request is sent, and a waiting dialog follows only if
        // the server accepts.
        final LianMaiApplyDialog dialog = new LianMaiApplyDialog(getActivity(), LianMaiApplyStatus.Apply);
        dialog.setApplyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                applyLianMai();
            }
        });
        dialog.show();
    }

    private void applyLianMai() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", RoomManager.getInstance().getRoomId());
        ApiClient.post(ServerConfig.getApiUrl("/live/linkmic/apply"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Result 1 means the application was taken and the waiting dialog shows; otherwise
                // the server's message, if any, appears as a toast.
                if (response.getResult() == 1 && getActivity() != null) {
                    new LianMaiApplyDialog(getActivity(), LianMaiApplyStatus.Wait).show();
                } else if (!TextUtils.isEmpty(response.getMsg())) {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }
        });
    }

    @Override
    public void setOnlineCount(int count) {
        // The counter is updated even without the text view, so later +1 and -1 changes start from
        // the right base.
        onlineCount = count;
        if (onlineText != null) onlineText.setText(String.valueOf(count));
    }

    @Override
    public void onCountChanged(int count) {
        // A count from the server replaces the local counter outright.
        setOnlineCount(count);
    }

    @Override
    public void onEnterRoom(String uid, int sex, int level, String nickname, String levelBgColor, int rank, String tips, int bgType,
                            RoomHonor honor, int car, int effect, String royalMsg) {
        // The callers pass uid, sex, level, nickname, levelBgColor, rank, tips, bgType, honor, car, effect and royalMsg.
        RoomUserInfo u = new RoomUserInfo();
        u.setUid(uid);
        u.setNickname(nickname);
        addUser(u, true);
        showEnterEffect(uid, sex, level, nickname, levelBgColor, rank, tips, bgType, honor, car, effect, royalMsg);
    }

    @Override
    public void showEnterEffect(String uid, int sex, int level, String nickname, String levelBgColor, int rank, String tips, int bgType,
                                RoomHonor honor, int car, int effect, String royalMsg) {
        // royalMsg takes precedence over tips; with both empty or null the line text is "". Cost
        // levels and mystery are passed as 0.
        line(MessageType.InRoom, uid, nickname, TextUtils.isEmpty(royalMsg) ? (tips == null ? "" : tips) : royalMsg, sex, 0, 0, 0, honor);
    }

    @Override
    public void updateBalance(int coin, int gold, int num, int giftId, boolean inBackpack) {
        // Balances are always saved in RoomManager. The gift popup is updated only if it has been
        // built, and the backpack count only for a gift sent from the backpack.
        RoomManager.getInstance().setCoin(coin);
        RoomManager.getInstance().setGold(gold);
        if (giftPopup != null) {
            giftPopup.setGoldNum(coin);
            giftPopup.setScoreNum(gold);
            if (inBackpack) giftPopup.updateBackpackNum(giftId, num);
        }
    }

    @Override
    public void onUserJoined(long rid) {
        // Only the counter moves; the users list is not touched.
        setOnlineCount(onlineCount + 1);
    }

    @Override
    public void onBlockedUsers(List<String> usrs) {
        // Replaces the blocked ids held by RoomManager, just as updateDataList does.
        RoomManager.getInstance().setBlockedIds(usrs);
    }

    @Override
    public void updateDataList(List<String> ids) {
        RoomManager.getInstance().setBlockedIds(ids);
    }

    // ---- anchor, follow, room state ----

    @Override
    public void setMasterInfo(String appface, String nickname) {
        // A null nickname keeps the old name, and an empty appface keeps the old image.
        if (anchorName != null && nickname != null) anchorName.setText(nickname);
        if (anchorIcon != null && !TextUtils.isEmpty(appface) && getActivity() != null) {
            // Loading with the application context ties the Glide request to the application, not
            // to this activity.
            Glide.with(getActivity().getApplicationContext()).load(appface).apply(new RequestOptions().transform(new CircleCrop())).into(anchorIcon);
        }
    }

    @Override
    public void onMasterEnter() {
        // Uses the anchor name held by RoomManager, so it should come after setMasterInfo's caller
        // has updated it.
        line(MessageType.Master, "", RoomManager.getInstance().getMasterName(), str(R.string.room_master_back));
    }

    @Override
    public void setRoomNumId(String numId) {
        if (roomNumText != null) roomNumText.setText(numId);
    }

    /** @TA on a user's card (UserTipsDialog → mentionUser): the room's input opens holding "@nickname ". */
    @Override
    public void openInput(String text) {
        if (controller == null || getView() == null) return;
        // The input popup is anchored to the fragment's root view.
        new RoomInputPopup(getActivity(), controller, new WeakReference<Activity>(getActivity())).showWithInput(getView(), Gravity.BOTTOM, 0, 0, text);
    }

    @Override
    public void setFollow(int follow) {
        // The follow button hides once the user follows (1) or when the user owns the room; for
        // example, follow 0 for a viewer shows it.
        if (followText != null) followText.setVisibility(follow == 1 || RoomManager.getInstance().isOwner() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFollowChanged(int follow) {
        setFollow(follow);
    }

    @Override
    public void onFollowChanged(String uid, String fname, int follow) {
        // Only a new follow makes a chat line; unfollowing shows nothing.
        if (follow == 1) line(MessageType.Follow, uid, fname, "");
    }

    @Override
    public void setAdmin(boolean admin) {
        // The manager button's visibility follows the admin flag.
        this.admin = admin;
        setManagerVisible(admin);
    }

    @Override
    public void setManagerVisible(boolean visible) {
        if (managerButton != null) managerButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBeanNumChanged(long beans) {
        if (beansText != null) beansText.setText(String.valueOf(beans));
    }

    @Override
    public void setHistoryBeanNum(long beans) {
        onBeanNumChanged(beans);
    }

    @Override
    public void onNoticeChanged(String announcement) {
        showNotice(announcement);
    }

    @Override
    public void showNotice(String notice) {
        if (noticeText == null) return;
        // An empty or null notice hides the view; the text is set anyway.
        noticeText.setVisibility(TextUtils.isEmpty(notice) ? View.GONE : View.VISIBLE);
        noticeText.setText(notice);
    }

    @Override
    public void onStatusChanged(int newStatus) {
        // Status changes and mode changes both use updateNetWarning's mapping: 0 hides the note, 1
        // means mobile data, and other values mean a broken network.
        updateNetWarning(newStatus);
    }

    @Override
    public void changeMode(int mode) {
        updateNetWarning(mode);
    }

    @Override
    public void onReconnect() {
        // Reconnecting always hides the network note.
        updateNetWarning(0);
    }

    @Override
    public boolean isPlaying() {
        return liveState && controller != null && controller.isRoomActive();
    }

    @Override
    public void onRequestRoomInfo() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", RoomManager.getInstance().getRoomId());
        ApiClient.post(ServerConfig.getApiUrl("/live/room/user_chatroom_info"), new RequestParams(params), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The room number, bean count and follow state are updated only when the result is
                // 1 and data is present; anything else leaves the views as they are.
                ChatRoomUserInfoResponse.ChatRoomUserInfo info = response.getResult() == 1 ? ((ChatRoomUserInfoResponse) response).getData() : null;
                if (info == null) return;
                setRoomNumId(info.getRoom_numid());
                onBeanNumChanged(info.getHistoryBeanNum());
                setFollow(info.getFollow());
            }
        });
    }

    @Override
    public void onLiveStateChanged(boolean newState) {
        liveState = newState;
    }

    /** A link-mic denied or ended (224): the room stays open; a viewer whose link ended leaves the RTC conference. */
    @Override
    public void onLianMaiRefused() {
        // A link-mic is ended only while the room is active; the list is refreshed either way.
        if (controller != null && controller.isRoomActive()) controller.endLianMai();
        refreshLianMaiList();
    }

    @Override
    public void onFirstRechargeChanged(boolean show) {
        showFirstRecharge(show);
    }

    @Override
    public void showFirstRecharge(boolean show) {
        if (firstRechargeButton != null) firstRechargeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLiveLayout() {
        if (liveLayout != null) liveLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLiveViews() {
        showLiveLayout();
    }

    @Override
    public void showMenu() {
        if (controller != null) controller.showRoomMenu();
    }

    @Override
    public void initChatRoom(String chatRoomId, String uid) {
        // The chat room id is set before reloading, so loadMessages reads the messages for the new
        // room.
        RoomManager.getInstance().setChatRoomId(chatRoomId);
        if (msgManager != null) msgManager.loadMessages();
    }

    // ---- effects and events ----

    @Override
    public void playLikeAnimation() {
        if (heartLayout != null) heartLayout.addHeart();
    }

    @Override
    public void showWinCoin(String giftName, int giftNum, int winCoin) {
        if (bigGiftPanel != null) bigGiftPanel.showWinTips(giftName, giftNum, winCoin);
    }

    @Override
    public void showLevelUpTips(RoomLevelUpTips tips) {
        // Null tips are ignored.
        if (bigGiftPanel != null && tips != null) bigGiftPanel.showLevelUpTips(tips);
    }

    @Override
    public void onLevelUpTips(RoomLevelUpTips levelUpTips) {
        showLevelUpTips(levelUpTips);
    }

    @Override
    public void showRocket(int expire) {
        updateRocket(expire);
    }

    @Override
    public void updateRocket(int expire) {
        if (rocketText == null) return;
        // A positive expire shows the number, for example 30 shows "30"; zero or less hides the
        // view.
        rocketText.setVisibility(expire > 0 ? View.VISIBLE : View.GONE);
        rocketText.setText(String.valueOf(expire));
    }

    @Override
    public void addRoomBox(final RoomBox box) {
        // The System line is added first. The open listener keeps this box so that opening it
        // sends this box's hashSign.
        line(MessageType.System, "", str(R.string.room_system_title), str(R.string.room_box_arrived));
        if (boxLayout != null) {
            boxLayout.addBox(box, new GiftBoxLayout.OnBoxOpenListener() {
                @Override
                public void onOpen() {
                    openBox(box);
                }
            });
        }
    }

    /** Asks the server for the prize of the tapped box; the prize shows as the opener's chat line, as a red packet's grab does. */
    private void openBox(RoomBox box) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", RoomManager.getInstance().getRoomId());
        // hashSign tells the server which box is being opened.
        params.put("hashSign", box.getHashSign());
        ApiClient.post(ServerConfig.getApiUrl("/live/treasure/open"), new RequestParams(params), new JsonResponseHandler(RoomBoxResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                RoomBoxResponse.Data d = response.getResult() == 1 ? ((RoomBoxResponse) response).getData() : null;
                if (d != null) {
                    // The prize is shown as a Normal chat line from the current user, with the
                    // server's nickname, face and levels. Being Normal, it never floats as a
                    // barrage.
                    onChatMessage(MessageType.Normal, UserSession.getInstance().getUid() + "", d.getNickname(), d.getAppface(), d.getLevel(),
                            d.getCostlevel(), d.getRcostlevel(), d.getSex(), d.getMsg(), d.getHonor(), d.getMystery(), 0);
                } else if (!TextUtils.isEmpty(response.getMsg())) {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }
        });
    }

    @Override
    public void onRoomBox(RoomBox roomBox) {
        addRoomBox(roomBox);
    }

    @Override
    public void onRedBag(RedBagMsg redBagMsg) {
        // Every red packet gives the same fixed line; tapping the line's red-packet part opens the
        // list of red packets.
        line(MessageType.RedBagSended, "", "", str(R.string.room_red_bag_arrived));
    }

    @Override
    public void onWheelSurf(ChatRoomUserInfoResponse.WheelSurfBao wheelSurfBao) {
        String msg = wheelSurfBao == null ? null : wheelSurfBao.getMsg();
        // The server's message is used when present; otherwise a fixed text is shown.
        line(MessageType.WheelSurfBao, "", "", TextUtils.isEmpty(msg) ? str(R.string.room_wheel_surf_bao) : msg);
    }

    @Override
    public void showWeekStar(WeekStar weekStar) {
        // Always adds the same fixed System line, whatever the week star holds.
        line(MessageType.System, "", str(R.string.room_system_title), str(R.string.room_week_star));
    }

    @Override
    public void onWeekStar(WeekStar weekStar) {
        showWeekStar(weekStar);
    }

    @Override
    public void showEvent(Event event) {
        // A single event is appended to the current copy, while a whole list replaces it; a null
        // list leaves it empty.
        if (event != null) events.add(event);
    }

    @Override
    public void showEvent(List<Event> list) {
        events = list == null ? new ArrayList<Event>() : new ArrayList<>(list);
    }

    @Override
    public void onEvents(List<Event> list) {
        showEvent(list);
    }

    @Override
    public void onEvent(List<Event> list) {
        showEvent(list);
    }

    @Override
    public void onEvent(Event event) {
        showEvent(event);
    }

    @Override
    public void showDayGirlGod(List<String> uids) {
        // The line appears only when the current user's id is in the list.
        if (uids != null && uids.contains(RoomManager.getInstance().getUserId())) {
            line(MessageType.System, "", str(R.string.room_system_title), str(R.string.room_day_girl_god));
        }
    }

    // ---- link-mic and seats ----

    @Override
    public void onShowSeats() {
        refreshLianMaiList();
    }

    /** Someone liked the room (its caller is the thumbs-up message). */
    @Override
    public void onThumbsUp() {
        playLikeAnimation();
    }

    /** The caller passes the gift's name, the count sent and the coins won. */
    @Override
    public void onWinCoin(String giftName, int giftNum, int winCoin) {
        showWinCoin(giftName, giftNum, winCoin);
    }

    /** The caller passes coins, gold, what is left of the backpack gift, its id and whether it came from the backpack. */
    @Override
    public void onBalanceChanged(int coin, int gold, int num, int giftId, boolean inBackpack) {
        updateBalance(coin, gold, num, giftId, inBackpack);
    }

    @Override
    public void onSeatChanged(int status) {
        refreshLianMaiList();
    }

    @Override
    public void onLianMaiChanged() {
        refreshLianMaiList();
    }

    @Override
    public void onLianMaiAccepted() {
        // The accepted line is added before the seat list is reloaded.
        line(MessageType.System, "", str(R.string.room_system_title), str(R.string.room_lianmai_accepted));
        refreshLianMaiList();
    }

    @Override
    public void refreshLianMaiList() {
        // Every seat and link-mic change reloads the whole list rather than updating a single
        // entry.
        if (lianMaiList != null) lianMaiList.loadList();
    }
}
