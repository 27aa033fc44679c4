/*
 * Shows a horizontal strip of recent chat contacts above a single embedded message fragment, and
 * switches the fragment between conversations when a contact is tapped. Recent contacts come from
 * the IM SDK, first through a full query and then through change, delete and user-info observers.
 * Each source removes official accounts and applies a friend filter that checks a local cache of
 * matched uids. That cache is refilled from a server friend list when the filter changes. All of
 * them edit one shared list in place, then re-sort it and notify the adapter. Custom notifications
 * briefly replace the title with a typing hint.
 */
package com.zenroro.club.sv.msg.activity;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.scrollview.SmoothLinearLayoutManager;
import com.zenroro.club.sv.bean.EasyChatRecentContact;
import com.zenroro.club.sv.bean.http.MyMatchFriendsResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.msg.SessionCache;
import com.zenroro.club.sv.msg.adapter.EasyChatContactAdapter;
import com.zenroro.club.sv.msg.dialog.EasyChatFilterDialog;
import com.zenroro.club.sv.msg.fragment.EasyChatMessageFragment;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.bean.SystemMessageConfig;
import com.netease.nim.uikit.business.preference.UserPreferences;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Works in two states: the default panel, where selectedIndex is -1 and no session is open, and a
 * selected contact, whose id is held in sessionId and shown in the fragment.
 */
public class EasyChatActivity extends BaseActivity implements View.OnClickListener {
    private View backButton;
    private TextView titleView;
    protected String sessionId;
    private String title;
    private ImageView voiceButton;
    private ImageView moreButton;
    private ImageView filterButton;
    private View earIcon;
    private RelativeLayout defaultLayout;
    private LinearLayout messageContainer;
    private LinearLayout tipsWindow;
    /**
     * Stays false until onCreate has finished, so onClick ignores every button except back and
     * selectContact skips its early return during setup.
     */
    private boolean ready;
    private EasyChatMessageFragment messageFragment;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private UserInfoObserver userInfoObserver;
    private RecyclerView contactList;
    private EasyChatContactAdapter contactAdapter;
    /**
     * The same list instance is handed to the adapter, so every change is made in place and
     * followed by a notify call.
     */
    private List<EasyChatRecentContact> recentContacts = new ArrayList<>();
    private boolean resumed = false;
    /**
     * Holds -1 for the default panel, otherwise the position last passed to selectContact.
     */
    private int selectedIndex = -1;
    /**
     * Filter mode: 0 keeps all contacts, 1 keeps ids found in matchUidCache, and 2 keeps ids
     * missing from it.
     */
    private int filterType = 0;
    /**
     * Maps a contact id to a remark name, which updateTitle prefers over the SDK display name.
     */
    private SharedPrefs remarkCache;
    /**
     * Stores each matched uid as both key and value, plus an md5 entry used to tell when the
     * server list has changed.
     */
    private SharedPrefs matchUidCache;
    private EasyChatFilterDialog filterWindow;

    /**
     * Runs setup in a fixed order. The caches are opened before anything reads them, and the
     * fragment is attached before views and contacts refer to it. Observers are registered before
     * the first query, and ready is set last so early clicks are ignored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remarkCache = SharedPrefs.of(this, "remark_name_file");
        matchUidCache = SharedPrefs.of(this, "match_uids");
        setContentView(R.layout.nim_easy_chat_message_activity);
        messageFragment = new EasyChatMessageFragment();
        switchFragment(messageFragment, R.id.easy_chat_message_content);
        initViews();
        checkPermissions();
        selectContact(-1);
        registerObservers(true);
        loadRecentContacts();
        tipsWindow.setVisibility(View.GONE);
        ready = true;
    }

    @Override
    protected void initImmersionBar() {
        // Fits content to the system windows, uses dark status bar text where the device supports
        // it, and lets the layout adjust for the soft keyboard.
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont()).
                keyboardEnable(true)
                .statusBarColor(R.color.main_title_bg)
                .init();
    }

    /**
     * Binds the header buttons and panels to this activity's click handler and sets up the contact
     * strip, where a tap selects that position.
     */
    private void initViews() {
        this.backButton = findViewById(R.id.easy_chat_back);
        this.titleView = findViewById(R.id.easy_chat_title);
        this.earIcon = findViewById(R.id.easy_chat_ear_icon);
        this.voiceButton = findViewById(R.id.easy_chat_right_voice);
        this.moreButton = findViewById(R.id.easy_chat_right_more);
        this.filterButton = findViewById(R.id.easy_chat_right_filter);
        this.backButton.setOnClickListener(this);
        this.voiceButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.filterButton.setOnClickListener(this);
        defaultLayout = findViewById(R.id.easy_chat_default_layout);
        defaultLayout.setOnClickListener(this);
        messageContainer = findViewById(R.id.easy_chat_message_content);
        tipsWindow = findViewById(R.id.easy_chat_tips_window);
        tipsWindow.setOnClickListener(this);
        contactList = findViewById(R.id.easy_chat_list);
        // Lays the contact strip out horizontally, which makes it a scrolling row of avatars.
        SmoothLinearLayoutManager manager = new SmoothLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        contactList.setLayoutManager(manager);
        contactAdapter = new EasyChatContactAdapter(this, recentContacts);
        contactList.setAdapter(contactAdapter);
        contactAdapter.setOnItemClickListener(new EasyChatContactAdapter.OnContactClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectContact(position);
            }
        });
        updateEarIcon();
    }

    /**
     * Shows the ear icon only while earpiece playback is enabled in the UI kit preferences; it is
     * public so other code can refresh it after that setting changes.
     */
    public void updateEarIcon() {
        if (UserPreferences.isEarPhoneModeEnable()) {
            this.earIcon.setVisibility(View.VISIBLE);
        } else {
            this.earIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Filter, settings, voice call and default-panel clicks are handled only once setup is
        // complete; the back button below works at any time.
        if (ready) {
            if (view.getId() == R.id.easy_chat_right_filter) {
                // Builds the filter dialog once and reuses it afterwards. Each option sets the
                // filter type and then closes the dialog.
                if (filterWindow == null) {
                    filterWindow = new EasyChatFilterDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.easy_chat_filter_all) {
                                setFilterType(0);
                            } else if (view.getId() == R.id.easy_chat_filter_friends) {
                                setFilterType(1);
                            } else if (view.getId() == R.id.easy_chat_filter_stranger) {
                                setFilterType(2);
                            }
                            filterWindow.dismiss();
                        }
                    });
                    // Anchors the dialog to the bottom of the screen; a touch outside it or the
                    // back key dismisses it.
                    filterWindow.getWindow().setGravity(Gravity.BOTTOM);
                    filterWindow.setCanceledOnTouchOutside(true);
                    filterWindow.setCancelable(true);
                }
                filterWindow.show();
            } else if (view.getId() == R.id.easy_chat_right_more) {
                Intent intent = new Intent(this, MsgChatSettingActivity.class);
                intent.putExtra("account", sessionId);
                intent.putExtra("nickname", TextUtils.isEmpty(title) ? UserInfoHelper.getUserDisplayName(sessionId) : title);
                startActivity(intent);
            } else if (view.getId() == R.id.easy_chat_right_voice) {
                // Asks for microphone permission under request code 200. If granted, the fragment
                // starts an audio call; if denied, the permission settings dialog is shown.
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        if (messageFragment != null) {
                            messageFragment.startAudioVideoCall(AVChatType.AUDIO);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(EasyChatActivity.this, requestCode).show();
                    }
                }).checkPermission(this, 200, Manifest.permission.RECORD_AUDIO);
            } else if (view.getId() == R.id.easy_chat_default_layout) {
                selectContact(-1);
            }
        }
        // Before finishing, hides the soft keyboard. If there is no focused view, getCurrentFocus
        // returns null, and the resulting exception is caught and logged so finish still runs.
        if (view.getId() == R.id.easy_chat_back) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
            finish();
        }
    }

    /**
     * An empty title shows the fixed default caption and clears the stored title, so the settings
     * screen falls back to the display name.
     */
    private void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            this.titleView.setText("畅聊");
            this.title = null;
        } else {
            this.title = title;
            this.titleView.setText(title);
        }
    }

    private void selectContact(int position) {
        // Returns early only when setup is done and both the current and requested index are -1,
        // so tapping the default panel again does nothing.
        if (ready && selectedIndex == -1 && selectedIndex == position) {
            return;
        }
        if (messageFragment != null) {
            messageFragment.hideInputKeyboard();
        }
        // Clears the session before either branch runs, so a failed lookup below leaves no stale
        // session id.
        sessionId = null;
        title = null;
        // Position -1 hides the chat panel and call buttons, shows the filter button, highlights
        // the default panel and removes any adapter highlight.
        if (position == -1) {
            voiceButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            filterButton.setVisibility(View.VISIBLE);
            messageContainer.setVisibility(View.INVISIBLE);
            defaultLayout.setBackgroundResource(R.drawable.easy_chat_select_bg);
            // Notifies the adapter only when a contact was highlighted, which avoids a redraw when
            // nothing changes.
            if (contactAdapter.getSelectedContactId() != null) {
                contactAdapter.setSelectedContactId(null);
                contactAdapter.notifyDataSetChanged();
            }
            sessionId = null;
            updateTitle();
        } else {
            voiceButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.GONE);
            defaultLayout.setBackgroundResource(0);
            messageContainer.setVisibility(View.VISIBLE);
            // The position must be a valid index into recentContacts, or this get throws.
            EasyChatRecentContact recent = recentContacts.get(position);
            if (recent != null) {
                RecentContact recentContact = recent.getRecentContact();
                if (recentContact != null) {
                    sessionId = recentContact.getContactId();
                    // If this contact is already highlighted, the method returns here without
                    // switching the session again and without updating selectedIndex.
                    if (contactAdapter.getSelectedContactId()!=null&&contactAdapter.getSelectedContactId().equals(sessionId)) {
                        return;
                    }
                    contactAdapter.setSelectedContactId(sessionId);
                    updateTitle();
                    // Clears the unread count in the SDK when the contact is opened; the SDK's
                    // change observer then reports the updated contact.
                    if (recentContact.getUnreadCount() > 0) {
                        NIMClient.getService(MsgService.class).clearUnreadCount(recentContact.getContactId(), recentContact.getSessionType());
                    }
                    // Loads the chosen conversation into the shared message fragment instead of
                    // opening a new screen.
                    messageFragment.switchSession(sessionId);
                }
            }
            contactAdapter.notifyDataSetChanged();
        }
        // Reached after every branch except the two early returns, so it records the panel that is
        // now shown.
        selectedIndex = position;
    }

    /**
     * 最近联系人列表监听
     */
    Observer<List<RecentContact>> recentContactsObserver = new Observer<List<RecentContact>>() {
        // A null list is ignored. With the screen off, the screen is woken before the changed
        // contacts are merged into the strip.
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            if (recentContacts == null) {
                return;
            }
            if (!isScreenOn()) {
                unlockScreen();
            }
            updateRecentContacts(recentContacts);
        }
    };

    /**
     * Merges changed contacts one at a time. The old entry with the same id and session type is
     * removed, and the contact is added back only if it passes the official-id check and the
     * current filter. For example, with [A, B] shown and B changed, B is removed, appended and
     * then moved into place by the sort in refreshList.
     */
    private void updateRecentContacts(List<RecentContact> recentContacts) {
        for (RecentContact recent : recentContacts) {
            int index = -1;
            // Finds the first entry with the same contact id and session type; entries without a
            // RecentContact never match.
            for (int i = 0; i < EasyChatActivity.this.recentContacts.size(); i++) {
                if (EasyChatActivity.this.recentContacts.get(i).getRecentContact() != null
                        && recent.getContactId().equals(EasyChatActivity.this.recentContacts.get(i).getRecentContact().getContactId())
                        && recent.getSessionType() == (EasyChatActivity.this.recentContacts.get(i).getRecentContact().getSessionType())) {
                    index = i;
                    break;
                }
            }
            // The old entry is removed even when the new version is filtered out, so a contact
            // that stops matching disappears.
            if (index >= 0) {
                EasyChatActivity.this.recentContacts.remove(index);
            }
            // Official accounts never enter the strip; because of the removal above, an existing
            // entry for one is also dropped.
            if (SystemMessageConfig.isOfficialId(recent.getContactId())) {
                continue;
            }
            // Each filter checks whether the contact id is stored in the match-uid cache; the ""
            // default counts as absent.
            boolean match = true;
            if (filterType == 1) {
                match = !TextUtils.isEmpty(String.valueOf(matchUidCache.get(recent.getContactId(), "")));
            } else if (filterType == 2) {
                match = TextUtils.isEmpty(String.valueOf(matchUidCache.get(recent.getContactId(), "")));
            }

            if (match) {
                EasyChatRecentContact extra = new EasyChatRecentContact();
                extra.setRecentContact(recent);
                // For the conversation open in the fragment, unread messages are cleared in the
                // SDK and shown as zero, because the user is already reading them.
                if (messageFragment != null && !TextUtils.isEmpty(messageFragment.getAccount()) && recent.getContactId().equals(messageFragment.getAccount())) {
                    if (recent.getUnreadCount() > 0) {
                        NIMClient.getService(MsgService.class).clearUnreadCount(recent.getContactId(), recent.getSessionType());
                    }
                    extra.setUnReadCount(0);
                } else {
                    extra.setUnReadCount(recent.getUnreadCount());
                }
                EasyChatActivity.this.recentContacts.add(extra);
            }
        }
        // Sorts and redraws once after the whole batch rather than once per contact.
        refreshList();
    }

    Observer<RecentContact> recentContactDeletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            // A null contact means every recent contact was deleted, so the whole strip is
            // cleared.
            if (recentContact != null) {
                for (EasyChatRecentContact e : EasyChatActivity.this.recentContacts) {
                    if (e.getRecentContact() != null && TextUtils.equals(e.getRecentContact().getContactId(), recentContact.getContactId()) && e.getRecentContact().getSessionType() == recentContact.getSessionType()) {
                        // The loop breaks right after the removal; continuing to iterate the
                        // ArrayList after a removal would throw ConcurrentModificationException.
                        EasyChatActivity.this.recentContacts.remove(e);
                        refreshList();
                        break;
                    }
                }
            } else {
                EasyChatActivity.this.recentContacts.clear();
                refreshList();
            }
        }
    };


    /**
     * Creates the observer once and reuses it. Any user info change re-sorts and redraws the strip
     * so names and avatars update.
     */
    private void registerUserInfoObserver() {
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    refreshList();
                }
            };
        }
        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, true);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            // The UI kit uses the same method with false to unregister.
            NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, false);
        }
    }

    /**
     * Orders contacts by sticky flag first, then unread before read, and newest first within each
     * group. For example, a read contact at time 100 and an unread one at time 50 give 1, so the
     * unread one comes first; two read contacts at times 200 and 100 put the 200 one first.
     */
    private static Comparator<EasyChatRecentContact> recentContactComparator = new Comparator<EasyChatRecentContact>() {
        @Override
        public int compare(EasyChatRecentContact o1, EasyChatRecentContact o2) {
            // Entries that are null or have no RecentContact sort after all others.
            if (o1 == null || o1.getRecentContact() == null) {
                return 1;
            }
            if (o2 == null || o2.getRecentContact() == null) {
                return -1;
            }
            final RecentContact recent1 = o1.getRecentContact();
            final RecentContact recent2 = o2.getRecentContact();

            // sticky contacts (tag bit 1) come first
            long diff = (recent1.getTag() & 1L)
                    - (recent2.getTag() & 1L);
            // For example, a tag of 1 against a tag of 0 gives a diff of 1, which returns -1 so
            // the sticky contact is placed first.
            if (diff != 0) {
                return diff > 0 ? -1 : 1;
            }

            // When both or neither have unread messages, the order depends only on time, with the
            // later one first and equal times tied.
            if (recent1.getUnreadCount() == 0 && recent2.getUnreadCount() == 0) {
                if (recent1.getTime() - recent2.getTime() == 0) {
                    return 0;
                } else {
                    return recent1.getTime() - recent2.getTime() > 0 ? -1 : 1;
                }
            }
            if (recent1.getUnreadCount() != 0 && recent2.getUnreadCount() != 0) {
                if (recent1.getTime() - recent2.getTime() == 0) {
                    return 0;
                } else {
                    return (recent1.getTime() - recent2.getTime() > 0 ? -1 : 1);
                }
            } else {
                // Reached when exactly one contact has unread messages; that contact is placed
                // first.
                return recent1.getUnreadCount() == 0 ? 1 : -1;
            }
        }
    };

    /**
     * Every list change goes through here, so the strip is always sorted before it is drawn.
     */
    private void refreshList() {
        if (recentContacts != null && recentContacts.size() > 0) {
            sortRecentContacts(recentContacts);
        }
        contactAdapter.notifyDataSetChanged();
    }

    private void sortRecentContacts(List<EasyChatRecentContact> list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, recentContactComparator);
    }

    /**
     * Asks for external storage access under request code 100. A grant needs no action; a denial
     * opens the permission settings dialog.
     */
    private void checkPermissions() {
        AndPermissionCheck check = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {

            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(EasyChatActivity.this, requestCode).show();
            }
        });
        check.checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Replaces whatever the container holds with the given fragment and keeps the manager and
     * transaction in fields.
     */
    private void switchFragment(Fragment fragment, int container) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending typing reset before teardown so it cannot touch the title after
        // destruction.
        titleView.removeCallbacks(typingResetRunnable);
        super.onDestroy();
        // Unregisters every observer that registerObservers(true) added, then clears the shared
        // session cache and marks it inactive.
        registerObservers(false);
        SessionCache.cache.clear();
        SessionCache.setActive(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Typing hints are shown only while this flag is set, and the title is refreshed on return
        // so a remark or name changed elsewhere appears.
        resumed = true;
        updateTitle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop so typing notifications are ignored while the activity is not visible.
        resumed = false;
    }

    /**
     * Uses the cached remark for the open session when it is non-empty, otherwise the SDK display
     * name; with no session it shows the default caption.
     */
    private void updateTitle() {
        if (!TextUtils.isEmpty(sessionId)) {
            String nick = UserInfoHelper.getUserDisplayName(sessionId);
            setTitle(!TextUtils.isEmpty(String.valueOf(remarkCache.get(sessionId, ""))) ? String.valueOf(remarkCache.get(sessionId, "")) : nick);
        } else {
            setTitle(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("sym", "EasyChat------>requestCode:" + requestCode);
        // Passes every result on to the message fragment, whatever the request code.
        messageFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds or removes, as a group, the recent-contact change, delete, user info and custom
     * notification observers, according to the flag.
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(recentContactsObserver, register);
        service.observeRecentContactDeleted(recentContactDeletedObserver, register);
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
    }

    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            // Reacts only while a session is open, and only to notifications whose session id is
            // that contact or the logged-in user's own uid.
            if (!TextUtils.isEmpty(sessionId) && (customNotification.getSessionId().equals(sessionId)
                    || customNotification.getSessionId().equals("" + UserSession.getInstance().getUid()))) {
                showTyping(customNotification);
            }
        }
    };


    /**
     * Puts the normal title back after a typing hint has shown for a while.
     */
    private Runnable typingResetRunnable = new Runnable() {
        @Override
        public void run() {
            updateTitle();
        }
    };

    /**
     * Expects JSON content; an id of 1 shows the typing text for 3000 ms, after which the title is
     * restored. Content that cannot be parsed is ignored.
     */
    protected void showTyping(CustomNotification customNotification) {
        if (!resumed) {
            return;
        }
        String text = customNotification.getContent();
        try {
            int id = com.alibaba.fastjson.JSON.parseObject(text).getIntValue("id");
            if (id == 1) {
                this.titleView.setText("对方正在输入...");
                // Each notification posts a separate reset; the first reset to fire restores the
                // title.
                titleView.postDelayed(typingResetRunnable, 3000);
            }
        } catch (Exception e) {
        }
    }

    //是否亮屏
    public boolean isScreenOn() {
        // Reports whether the screen is currently on, which decides whether the recent-contact
        // observer wakes it.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    //亮屏
    public void unlockScreen() {
        // Turns the screen on by briefly disabling the keyguard and taking a wake-up dim wake
        // lock. The lock is released and the keyguard re-enabled at once.
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        mWakelock.acquire();
        mWakelock.release();
        kl.reenableKeyguard();
    }

    /**
     * 拉取好友列表，筛选最近聊天列表
     */
    private void fetchFriendList() {
        // Sends the common request parameters to the friend-list endpoint; the reply holds an md5
        // and a list of integer uids.
        HashMap<String, String> params = CommonUtils.getCommonParams();
        String url = ServerConfig.getApiUrl("/social/friend/friendlist/v2");
        RequestParams requestParams = new RequestParams(params);
        ApiClient.post(url, requestParams, new JsonResponseHandler(MyMatchFriendsResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // A null reply or a result other than 1 returns here without reloading contacts.
                if (response == null || response.getResult() != 1) {
                    return;
                }
                MyMatchFriendsResponse data = (MyMatchFriendsResponse) response;
                if (data != null && data.getData() != null) {
                    String lastMd5 = (String) matchUidCache.get("match_uids_md5", "");
                    // Rewrites the cache only when the md5 has changed. It clears the cache,
                    // stores the new md5, then stores each uid under its own string, which is what
                    // the filters test.
                    if (!lastMd5.equals(data.getData().getMd5())) {
                        matchUidCache.clear();
                        matchUidCache.put("match_uids_md5", data.getData().getMd5());
                        // Cache keys are string uids, so they match contact ids only when those
                        // ids are plain numbers.
                        for (int matchId : data.getData().getList()) {
                            matchUidCache.put(matchId + "", matchId + "");
                        }
                    }
                }
                // Reloads the strip so the current filter is applied against the refreshed cache.
                loadRecentContacts();
            }

            @Override
            public void onFailure(Throwable error) {
                // On a network failure the strip is still reloaded, using whatever the cache
                // already holds.
                loadRecentContacts();
            }
        });
    }

    private void loadRecentContacts() {
        // Empties the strip right away so old entries are not shown while the asynchronous query
        // runs.
        recentContacts.clear();
        contactAdapter.notifyDataSetChanged();
        // 查询最近联系人列表
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        // If the query fails or returns null, the failure is logged and the strip
                        // stays empty until observers add entries.
                        if (code != 200 || recents == null) {
                            AppLogger.getInstance().error("获取最近联系人失败，code:" + code + ", recents:" + recents);
                            return;
                        }

                        boolean match = true;
                        for (RecentContact recent : recents) {
                            if (SystemMessageConfig.isOfficialId(recent.getContactId())) {
                                continue;
                            }
                            // Applies the same official-id check and filter as
                            // updateRecentContacts, so both paths build the same set of contacts.
                            match = true;
                            if (filterType == 1) {
                                match = !TextUtils.isEmpty(String.valueOf(matchUidCache.get(recent.getContactId(), "")));
                            } else if (filterType == 2) {
                                match = TextUtils.isEmpty(String.valueOf(matchUidCache.get(recent.getContactId(), "")));
                            }
                            if (match) {
                                EasyChatRecentContact contact = new EasyChatRecentContact();
                                contact.setRecentContact(recent);
                                contact.setUnReadCount(recent.getUnreadCount());
                                recentContacts.add(contact);
                            }
                        }
                        refreshList();
                    }
                });
    }

    /**
     * Choosing the mode already in use does nothing. Otherwise the new mode is stored and the
     * friend list is fetched, which normally ends in a reload with the new filter.
     */
    private void setFilterType(int type) {
        if (filterType == type) {
            return;
        }
        filterType = type;
        fetchFriendList();
    }
}
