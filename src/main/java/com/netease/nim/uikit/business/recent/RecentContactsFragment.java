/*
 * Shows the recent sessions from the IM store in a ListView and keeps them current.
 * onActivityCreated registers the change and delete observers, then queries the store; onDestroy
 * unregisters them. Every path that edits the shared items list ends in refresh, which sorts
 * newest first, redraws, toggles the empty view and reports the unread total to the callback. Rows
 * are matched by contact id plus session type. A long press opens a menu whose clear action
 * deletes the session and its history through the SDK.
 */
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.popuwindow.RecentConstactsItemLongClickPopuWindow;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The list of recent sessions: newest first, each with the peer, the last message, its time and
 * the unread count. It follows the IM store's changes and reports the unread total to its host.
 */
public class RecentContactsFragment extends Fragment {
    /**
     * Backs the adapter; load and both observers mutate it, and refresh restores its order
     * afterwards.
     */
    private final List<RecentContact> items = new ArrayList<>();
    private RecentContactsCallback callback;
    private ListView listView;
    private View emptyView;
    private Adapter adapter;

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.nim_recent_contacts, container, false);
        listView = (ListView) v.findViewById(R.id.recent_contacts_list);
        emptyView = v.findViewById(R.id.recent_contacts_empty);
        adapter = new Adapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items directly because the list has no header rows.
                if (callback != null) callback.onItemClick(items.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showLongClickMenu(items.get(position));
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observers are registered before the query, but the query result clears and replaces
        // items, so the store's answer wins.
        registerObservers(true);
        load();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated so the SDK drops its references to this
        // fragment's observers.
        registerObservers(false);
        super.onDestroy();
    }

    /** The session's long-press menu: delete the session with its history. */
    private void showLongClickMenu(final RecentContact recent) {
        RecentConstactsItemLongClickPopuWindow menu = new RecentConstactsItemLongClickPopuWindow(getActivity(),
                RecentConstactsItemLongClickPopuWindow.FROM_SESSION_CHAT_LIST, -1);
        menu.setOnPopuItemclickListener(new RecentConstactsItemLongClickPopuWindow.OnPopuItemclickListener() {
            @Override
            public void click(int action) {
                // Any other menu action is ignored.
                if (action != RecentConstactsItemLongClickPopuWindow.CLEAR_CURRENT_ITEM) return;
                // The list is not edited here; the row disappears only when deletedObserver hears
                // of the deletion.
                NIMClient.getService(MsgService.class).deleteRecentContact(recent);
                NIMClient.getService(MsgService.class).clearChattingHistory(recent.getContactId(), recent.getSessionType());
            }
        });
        menu.showAtLocation(listView, Gravity.CENTER, 0, 0);
    }

    private void load() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // Items are cleared even on a failed query, so a null result shows the empty view
                // and an unread total of 0.
                items.clear();
                if (result != null) items.addAll(result);
                refresh();
                // Runs after refresh, so the host already has the unread total when it learns
                // loading finished.
                if (callback != null) callback.onRecentContactsLoaded();
            }
        });
    }

    private void refresh() {
        Collections.sort(items, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                // Reversed arguments sort newest first; times 100 and 200 put 200 at the top.
                // Long.compare avoids the overflow that subtracting longs could cause.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        if (adapter != null) adapter.notifyDataSetChanged();
        // The empty view shows only when no sessions remain.
        if (emptyView != null) emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        int unread = 0;
        // The total counts every unread message; rows with 3 and 120 report 123, even though the
        // second row displays 99+.
        for (RecentContact r : items) unread += r.getUnreadCount();
        if (callback != null) callback.onUnreadCountChange(unread);
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeRecentContact(changedObserver, register);
        observe.observeRecentContactDeleted(deletedObserver, register);
    }

    private final Observer<List<RecentContact>> changedObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            // A known session is replaced in place and an unknown one is appended; refresh then
            // restores the time order.
            for (RecentContact r : changed) {
                int i = indexOf(r);
                if (i >= 0) items.set(i, r);
                else items.add(r);
            }
            refresh();
        }
    };

    private final Observer<RecentContact> deletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact r) {
            // An unknown session removes nothing, but refresh still runs and reports the unread
            // total.
            int i = indexOf(r);
            if (i >= 0) items.remove(i);
            refresh();
        }
    };

    private int indexOf(RecentContact r) {
        for (int i = 0; i < items.size(); i++) {
            RecentContact x = items.get(i);
            // Two sessions with the same contact id but different session types stay separate
            // rows.
            if (x.getContactId().equals(r.getContactId()) && x.getSessionType() == r.getSessionType()) return i;
        }
        return -1;
    }

    /** The row text: the host's digest for tips and attachments, else the message's text. */
    String digest(RecentContact r) {
        String s = null;
        if (callback != null) {
            // Tip messages always use the tip digest; other messages use the attachment digest
            // only when they carry an attachment.
            if (r.getMsgType() == MsgTypeEnum.tip) s = callback.getDigestOfTipMsg(r);
            else if (r.getAttachment() != null) s = callback.getDigestOfAttachment(r.getAttachment());
        }
        // Falls back from the host's digest to the message content, then to an empty string.
        return s != null ? s : r.getContent() == null ? "" : r.getContent();
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // All rows share one layout, so any recycled view can be reused.
            if (v == null) v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_recent_contact_item, parent, false);
            RecentContact r = items.get(position);
            String name = UserInfoHelper.getUserDisplayName(r.getContactId());
            // When the profile gives no name, or only the account id, the sender's nickname is
            // used, but only if the last message came from this contact.
            if (TextUtils.isEmpty(name) || name.equals(r.getContactId())) {
                if (!TextUtils.isEmpty(r.getFromNick()) && r.getContactId().equals(r.getFromAccount())) name = r.getFromNick();
            }
            ((TextView) v.findViewById(R.id.tv_nickname)).setText(name);
            ((TextView) v.findViewById(R.id.tv_message)).setText(digest(r));
            ((TextView) v.findViewById(R.id.tv_date_time)).setText(TimeUtil.getTimeShowString(r.getTime(), true));
            TextView unread = (TextView) v.findViewById(R.id.unread_number_tip);
            unread.setVisibility(r.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 read 99+; the text is set even while the badge is hidden.
            unread.setText(r.getUnreadCount() > 99 ? "99+" : String.valueOf(r.getUnreadCount()));
            UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(r.getContactId());
            // A missing profile loads null, which shows the default face drawable; the application
            // context ties the image load to the application's lifecycle rather than this
            // screen's.
            Glide.with(parent.getContext().getApplicationContext()).load(info == null ? null : info.getAvatar())
                    .apply(new RequestOptions().transform(new CircleCrop()).placeholder(R.drawable.default_newblogfaceico)
                            .error(R.drawable.default_newblogfaceico)).into((ImageView) v.findViewById(R.id.img_head));
            return v;
        }
    }
}
