/*
 * Shows one session's messages in a RecyclerView backed by the items list, which the adapter
 * reads. All loading goes through query: loadFirst fetches the newest page, or the pages around an
 * anchor, and reaching the top calls loadOlder for the page before the first item. Incoming, sent
 * and status-changed messages of this session are merged by uuid, and read receipts go both ways.
 * The constructor registers observers that onDestroy must remove, and reload resets the list for a
 * new container or anchor.
 */
package com.netease.nim.uikit.business.session.module.list;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.netease.nim.uikit.popuwindow.MessageItemLongClickPopuwindow;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.popuwindow.MoreActivePopuWindow;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.loopj.android.http.RequestParams;
import com.shenyu.club.R;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The chat's message list: loads the session's history from the IM store (newest page first,
 * older pages when scrolled to the top), adds sent and received messages, follows their states
 * and sends read receipts.
 */
public class MessageListPanel {
    /**
     * Page size; an older-page result shorter than this marks the history as exhausted.
     */
    private static final int PAGE = 20;

    private Container container;
    private final View rootView;
    private final RecyclerView listView;
    /**
     * Oldest first. Older pages are inserted at index 0 and new messages are appended.
     */
    private final List<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter;
    /**
     * A message to open the history at, or null to open at the latest messages.
     */
    private IMMessage anchor;
    /**
     * loading blocks overlapping older-page loads; noMoreOld stops them once a short page has come
     * back.
     */
    private boolean loading, noMoreOld;

    /**
     * Sets up the list and its top-reach paging, registers the observers and starts the first
     * load; onDestroy must follow to unregister them.
     */
    public MessageListPanel(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        this.container = container;
        this.rootView = rootView;
        this.anchor = anchor;
        listView = (RecyclerView) rootView.findViewById(R.id.messageListView);
        listView.setLayoutManager(new LinearLayoutManager(container.activity));
        adapter = new MsgAdapter(items, container);
        adapter.setEventListener(new Events());
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // An upward scroll that reaches the top asks for the previous page.
                if (dy < 0 && !rv.canScrollVertically(-1)) loadOlder();
            }
        });
        registerObservers(true);
        loadFirst();
    }

    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        this.anchor = anchor;
        // Countdown timers stop before the items go, and noMoreOld is reset so older pages can
        // load again for the new anchor.
        adapter.cancelCountDownTimers();
        items.clear();
        noMoreOld = false;
        adapter.notifyDataSetChanged();
        loadFirst();
    }

    /** Back to the latest messages (after looking at an anchored place in the history). */
    public void jumpReload() {
        if (anchor != null) reload(container, null);
    }

    private void loadFirst() {
        // Without an anchor, the query starts from an empty message built for this session and
        // fetches older messages from there.
        IMMessage from = anchor != null ? anchor : MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0);
        query(from, true);
        // With an anchor, the anchor itself is listed, older messages are inserted before it and
        // newer ones appended after it, in whichever order the two results arrive.
        if (anchor != null) {
            items.add(anchor);
            query(anchor, false);
        }
    }

    private void loadOlder() {
        // Skipped while a load runs, after a short page has come back, or when the list is empty
        // and there is no first message to page from.
        if (loading || noMoreOld || items.isEmpty()) return;
        query(items.get(0), true);
    }

    private void query(IMMessage from, final boolean old) {
        loading = true;
        NIMClient.getService(MsgService.class).queryMessageListEx(from, old ? QueryDirectionEnum.QUERY_OLD : QueryDirectionEnum.QUERY_NEW, PAGE, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // loading is cleared whatever the result, and a null result changes
                        // nothing.
                        loading = false;
                        if (result == null) return;
                        // first is checked before adding, so only the very first page scrolls to
                        // the bottom; with an anchor the list already holds it, so no scroll
                        // happens.
                        boolean first = items.isEmpty();
                        if (old) {
                            // With PAGE 20, a page of 12 older messages means none are left.
                            if (result.size() < PAGE) noMoreOld = true;
                            items.addAll(0, result);
                            // Older pages report only the inserted range at the top, while newer
                            // pages redraw the whole list.
                            adapter.notifyItemRangeInserted(0, result.size());
                        } else {
                            items.addAll(result);
                            adapter.notifyDataSetChanged();
                        }
                        if (first) scrollToBottom();
                    }
                });
    }

    public boolean isMyMessage(IMMessage message) {
        // A message belongs here when its session type matches and its session id equals the
        // container's account; a null session id never matches.
        return message.getSessionType() == container.sessionType && message.getSessionId() != null
                && message.getSessionId().equals(container.account);
    }

    public void onIncomingMessage(List<IMMessage> messages) {
        boolean added = false;
        for (IMMessage m : messages) {
            // Other sessions' messages and uuids already listed are skipped. The list scrolls and
            // a receipt goes out only if something was added.
            if (!isMyMessage(m) || adapter.indexOf(m.getUuid()) >= 0) continue;
            items.add(m);
            added = true;
        }
        if (added) {
            adapter.notifyDataSetChanged();
            scrollToBottom();
            sendReceipt();
        }
    }

    /** A message that the user just sent (or saved locally) joins the list. */
    public void onMsgSend(IMMessage message) {
        if (!isMyMessage(message)) return;
        // A message whose uuid is already listed replaces its row in place; otherwise it is
        // appended. Either way, the list scrolls to the end.
        int i = adapter.indexOf(message.getUuid());
        if (i >= 0) {
            items.set(i, message);
            adapter.notifyItemChanged(i);
        } else {
            items.add(message);
            adapter.notifyItemInserted(items.size() - 1);
        }
        scrollToBottom();
    }

    public void scrollToBottom() {
        // An empty list does not scroll, since it has no last position.
        if (!items.isEmpty()) listView.scrollToPosition(items.size() - 1);
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    /** Tells the peer that the latest received message was read. */
    public void sendReceipt() {
        // Walks back from the end and sends a single receipt, for the newest incoming message.
        // Nothing is sent without an account or an incoming message.
        if (container.account == null) return;
        for (int i = items.size() - 1; i >= 0; i--) {
            IMMessage m = items.get(i);
            if (m.getDirect() == MsgDirectionEnum.In) {
                NIMClient.getService(MsgService.class).sendMessageReceipt(container.account, m);
                return;
            }
        }
    }

    /** The peer read our messages: the sent rows show it. */
    public void receiveReceipt() {
        // Every outgoing message in the list is marked read, whatever its position.
        for (IMMessage m : items) if (m.getDirect() == MsgDirectionEnum.Out) m.setRemoteRead(true);
        adapter.notifyDataSetChanged();
    }

    public void setChattingBackground(String uriString, int color) {
        ImageView bg = (ImageView) rootView.findViewById(R.id.message_activity_background);
        if (bg == null) return;
        // An image URI wins over a colour, and a colour of 0 gives a transparent background.
        if (!TextUtils.isEmpty(uriString)) {
            bg.setImageURI(Uri.parse(uriString));
        } else if (color != 0) {
            bg.setBackgroundColor(color);
        } else {
            bg.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /** The list starts no screens of its own; results belong to the input panel's actions. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
        adapter.notifyDataSetChanged();
    }

    /** Countdowns keep running while paused, so burn-after-reading time is not stretched. */
    public void onPause() {
    }

    public void onDestroy() {
        // Unregisters the same observer instances the constructor registered, then stops the
        // adapter's countdown timers.
        registerObservers(false);
        adapter.cancelCountDownTimers();
    }

    /** The list has no state of its own that Back closes. */
    public boolean onBackPressed() {
        return false;
    }

    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, register);
        MessageListPanelHelper.getInstance().registerObserver(clearObserver, register);
    }

    private final Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Status changes only update messages already listed; unknown messages are not added.
            if (!isMyMessage(message)) return;
            int i = adapter.indexOf(message.getUuid());
            if (i >= 0) {
                items.set(i, message);
                adapter.notifyItemChanged(i);
            }
        }
    };

    private final MessageListPanelHelper.LocalMessageObserver clearObserver = new MessageListPanelHelper.LocalMessageObserver() {
        @Override
        public void onClearMessages(String account) {
            // Only a clear for this chat's account empties the list, and its countdowns stop
            // first.
            if (account != null && account.equals(container.account)) {
                adapter.cancelCountDownTimers();
                items.clear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /** A message's long-press menu: copy its text, delete it, or more (the chat's own actions). */
    private void showMessageMenu(View clickView, final IMMessage item) {
        final MessageItemLongClickPopuwindow menu = new MessageItemLongClickPopuwindow(container.activity);
        menu.setOnMessagePopuClickListener(new MessageItemLongClickPopuwindow.OnMessagePopuClickListener() {
            @Override
            public void click(int itemType) {
                menu.dismiss();
                if (itemType == MessageItemLongClickPopuwindow.ITEM_COPY) {
                    ClipboardManager clipboard = (ClipboardManager) container.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the message's content as plain text, with no label.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, item.getContent()));
                } else if (itemType == MessageItemLongClickPopuwindow.ITEM_DELETE) {
                    // Deletes the message from the local store first, then removes its row if it
                    // is still listed.
                    NIMClient.getService(MsgService.class).deleteChattingHistory(item);
                    int i = adapter.indexOf(item.getUuid());
                    if (i >= 0) {
                        items.remove(i);
                        adapter.notifyItemRemoved(i);
                    }
                } else if (itemType == MessageItemLongClickPopuwindow.ITEM_MORE) {
                    showMoreMenu(clickView);
                }
            }
        });
        // Both menus open at the bottom of the window that holds the clicked view.
        menu.showAtLocation(clickView.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /** The chat's actions: block the peer, the charge rules, clear the history, the peer's profile. */
    private void showMoreMenu(View anchor) {
        MoreActivePopuWindow more = new MoreActivePopuWindow(container.activity);
        more.setOnMoreItemClickListener(new MoreActivePopuWindow.OnMoreItemClickListener() {
            @Override
            public void click(int itemType) {
                Activity activity = container.activity;
                if (itemType == MoreActivePopuWindow.PULL_BACK) {
                    HashMap<String, String> params = CommonUtils.getCommonParams();
                    // The block request sends the peer's account as touid on top of the common
                    // parameters. A result of 1 shows the fixed success text; anything else shows
                    // the server's message.
                    params.put("touid", container.account);
                    ApiClient.post(ServerConfig.getApiUrl("/user/add_black"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
                        @Override
                        public void onSuccess(HttpBaseResponse response) {
                            CommonUtils.showToast(activity, response.getResult() == 1 ? "已拉黑" : response.getMsg());
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            CommonUtils.showToast(activity, activity.getString(R.string.fail_to_net));
                        }
                    });
                } else if (itemType == MoreActivePopuWindow.RECHARGE_RULE) {
                    // The rules page address carries the current user's id as uid.
                    activity.startActivity(new Intent(activity, BannerWebViewActivity.class).putExtra("hall_master_data",
                            ServerConfig.getApiUrl("/h5/guide/charge_rule") + "?uid=" + UserSession.getInstance().getUid()));
                } else if (itemType == MoreActivePopuWindow.CLEAR_CHAT_HISTORY) {
                    // After the store is cleared, reload empties the list and queries again from
                    // the latest messages.
                    NIMClient.getService(MsgService.class).clearChattingHistory(container.account, container.sessionType);
                    reload(container, null);
                } else if (itemType == MoreActivePopuWindow.HOME_PAGE) {
                    // The app decides the profile screen (ToWhereListener 3 keeps the extras and sets the target).
                    NimUIKit.getToWhereListener().to(activity, 3, new Intent().putExtra("touid", Integer.valueOf(container.account)));
                }
            }
        });
        more.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /** Row events go to the chat screen. */
    private class Events implements MsgAdapter.ViewHolderEventListener {
        @Override
        public boolean onViewHolderLongClick(View clickView, IMMessage item) {
            // The menu opens only when the chat allows long clicks, but the click is consumed
            // either way.
            if (container.proxy.isLongClickEnabled()) showMessageMenu(clickView, item);
            return true;
        }

        @Override
        public void onFailedBtnClick(IMMessage message) {
            // Only outgoing messages are resent. The row shows the sending state before the
            // message goes to the send service again.
            if (message.getDirect() != MsgDirectionEnum.Out) return;
            message.setStatus(MsgStatusEnum.sending);
            int i = adapter.indexOf(message.getUuid());
            if (i >= 0) adapter.notifyItemChanged(i);
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        }

        @Override
        public void onAVChatItemClick(AVChatType type) {
            container.proxy.startAudioVideoCall(type);
        }

        @Override
        public void onAudioPlay() {
            container.proxy.setAudioPlayMode();
        }

        @Override
        public void onGiftItemClick(int giftId, int num) {
            // The gift id is compared as text with each cached gift's id. The first match is sent
            // once with the given count, and no match or no cache sends nothing.
            List<IMGiftBean.IMGift> gifts = GiftCache.getInstance().getGiftList();
            if (gifts == null) return;
            for (IMGiftBean.IMGift g : gifts) {
                if (String.valueOf(giftId).equals(g.getGiftid())) {
                    container.proxy.sendGiftMessage(g.getGiftid(), num, 0, g.getName(), false);
                    return;
                }
            }
        }

        @Override
        public void showQuweiLayout() {
            container.proxy.showQuweiLayout();
        }

        @Override
        public void coinOrBeanTips(int coin, int bean) {
            container.proxy.coinOrBeanTips(coin, bean);
        }

        @Override
        public void updateEnergyQMDBeanCoin(int coin) {
            container.proxy.updateEnergyQMDBeanCoin(coin);
        }
    }
}
