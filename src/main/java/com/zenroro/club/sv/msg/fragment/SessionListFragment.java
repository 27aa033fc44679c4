/*
 * Hosts the message tab: once the activity exists, it binds a status bar and three entry rows that
 * each start a fixed activity, registers an online-status observer with the IM SDK, and swaps a
 * RecentContactsFragment into the messages container. The observer stays registered from
 * onActivityCreated until onDestroy, which unregisters the same observer object. The
 * recent-contacts callback forwards the unread total to MsgCounterManager and opens a one-to-one
 * chat for P2P rows. It also supplies tip-message digests by reading the latest message's remote
 * extension.
 */
package com.zenroro.club.sv.msg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.club.sv.msg.activity.IMFansMessageListActivity;
import com.zenroro.club.sv.msg.activity.IMStrangerActivity;
import com.zenroro.club.sv.msg.activity.MatchFriendsListActivity;
import com.zenroro.club.sv.msg.config.preference.AuthPreferences;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.msg.state.MsgCounterManager;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SessionListFragment extends TFragment  {

    private RecentContactsFragment recentContactsFragment;

    private FragmentManager fragmentManager;

    private FragmentTransaction fragmentTransaction;

    private View statusNotifyBar;

    private TextView statusDescLabel;


    /**
     * initViews must run before observeOnlineStatus, because the observer writes statusNotifyBar.
     * getView() is non-null here because onCreateView has already returned the layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        observeOnlineStatus(true);
        initRecentContacts();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout.session_list, null);
    }

    /**
     * Uses the host activity's fragment manager, so the swapped-in fragment is owned by the
     * activity. commit() schedules the replacement rather than running it immediately.
     */
    private void replaceFragment(Fragment fragment, int layoutId) {
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(layoutId, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        // Unregisters the same observer instance that was registered in onActivityCreated, before
        // the superclass tears down.
        observeOnlineStatus(false);
        super.onDestroy();
    }

    private void observeOnlineStatus(boolean on) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, on);
    }

    /**
     * Kept in a field so that registering and unregistering pass the identical object.
     */
    Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {

        @Override
        public void onEvent(StatusCode code) {
            handleStatus(code);
        }

        // Statuses for which the SDK will not log in again go to handleLoginStatus. The connecting
        // and offline states leave the bar as it is, and any other status hides it.
        public void handleStatus(StatusCode status) {
            if (status.wontAutoLogin()) {
                handleLoginStatus(status);
            } else {
                if (status == StatusCode.NET_BROKEN || status == StatusCode.UNLOGIN || status == StatusCode.CONNECTING
                        || status == StatusCode.LOGINING) {
                } else {
                    statusNotifyBar.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Runs after the view exists; the notify bar starts hidden.
     */
    private void initViews() {
        statusNotifyBar = getView().findViewById(R.id.status_notify_bar);
        statusDescLabel = (TextView) getView().findViewById(R.id.status_desc_label);
        statusNotifyBar.setVisibility(View.GONE);
        openOnClick(R.id.session_entry_stranger, IMStrangerActivity.class);
        openOnClick(R.id.session_entry_contacts, MatchFriendsListActivity.class);
        openOnClick(R.id.session_entry_fans, IMFansMessageListActivity.class);
    }

    /** The tab's entry rows: strangers' messages, chat contacts, new fans. */
    private void openOnClick(int id, final Class<?> screen) {
        // The listener captures screen, so each row starts its own activity class, using the host
        // activity as the context.
        getView().findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), screen));
            }
        });
    }

    /**
     * Clears the saved token for every status that won't auto-login. Only PWD_ERROR also logs and
     * shows a short login-failure toast.
     */
    private void handleLoginStatus(StatusCode status) {
       AuthPreferences.saveToken("");

        if (status == StatusCode.PWD_ERROR) {
            LogUtil.e("Auth", "user password error");
            Toast.makeText(getActivity(),"登录失败",Toast.LENGTH_SHORT).show();
        }
        onLoginFinished();
    }

    private void onLoginFinished(){

    }


    /**
     * The callback is set right after replaceFragment, while the commit is still pending, so it is
     * in place before the child fragment starts.
     */
    private void initRecentContacts() {
        recentContactsFragment = new RecentContactsFragment();
        replaceFragment(recentContactsFragment, R.id.messages_fragment);
        recentContactsFragment.setCallback(new RecentContactsCallback() {

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // Pushes the total unread count into the shared counter singleton.
                MsgCounterManager.getInstance().setCount(unreadCount);
            }

            @Override
            public void onItemClick(RecentContact recent) {

                // Only P2P sessions open a chat, titled with the contact's display name. Other
                // session types ignore the tap.
                switch (recent.getSessionType()) {
                    case P2P:
                        SessionHelper.startP2PChat(getActivity(), recent.getContactId(), null, UserInfoHelper.getUserDisplayName(recent.getContactId()));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Fetches the contact's most recent message by uuid with a blocking one-item
                // query. If the message exists and its remote extension has entries, the "content"
                // value, cast to String, becomes the digest; otherwise null is returned.
                String msgId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if (content != null && !content.isEmpty()) {
                        return (String) content.get("content");
                    }
                }

                return null;
            }

            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                // Gives no digest for any attachment.
                return null;
            }

            @Override
            public void onRecentContactsLoaded() {
                // 最近联系人列表加载完毕
            }
        });
    }

}
