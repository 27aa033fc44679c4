/*
 * Static registry of the IM UI kit. init stores the application context and the options, then the
 * chat screens read the context, profile provider, profile observable and listeners from here. A
 * map ties each attachment class to the view holder class that draws it, seeded with the kit's
 * voice cell. startChatting builds the intent that opens P2PMessageActivity. getContext returns
 * null until init has run.
 */
package com.netease.nim.uikit.api;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.user.UserInfoObservable;
import com.netease.nim.uikit.avchatkit.model.IUserInfoProvider;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderAudio;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.event.DemoOnlineStateContentProvider;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nim.uikit.viewinterface.ToWhereListener;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/** Entry of the IM UI kit: set up once by the application, then the registry the chat screens read. */
public class NimUIKit {
    /**
     * Keeps the application context, not the caller's, so no activity is held by this static
     * field.
     */
    private static Context context;
    private static UIKitOptions options;
    private static final UserInfoObservable userInfoObservable = new UserInfoObservable();
    /**
     * Keyed by the exact attachment class, so a subclass of a registered attachment finds no
     * holder unless it is registered itself.
     */
    private static final Map<Class<? extends MsgAttachment>, Class<?>> msgViewHolders = new HashMap<>();

    static {
        // the kit's own cell of the IM SDK's voice message (the app registers its custom ones)
        msgViewHolders.put(AudioAttachment.class, MsgViewHolderAudio.class);
    }
    /**
     * This field and the three listener fields below stay null until their setters run, and their
     * getters return null until then.
     */
    private static MsgRevokeFilter msgRevokeFilter;
    private static SessionEventListener sessionListener;
    private static ToWhereListener toWhereListener;
    private static DemoOnlineStateContentProvider onlineStateContentProvider;

    /** Profiles come from the IM profile cache; the display name falls back to the account. */
    private static final IUserInfoProvider userInfoProvider = new IUserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String account) {
            return NimUserInfoCache.getInstance().getUserInfo(account);
        }

        @Override
        public String getUserDisplayName(String account) {
            return UserInfoHelper.getUserDisplayName(account);
        }
    };

    public static void init(Context context, UIKitOptions options) {
        NimUIKit.context = context.getApplicationContext();
        // A null options argument is replaced by a default UIKitOptions, so getters of options
        // never see null after init.
        NimUIKit.options = options == null ? new UIKitOptions() : options;
    }

    public static Context getContext() {
        return context;
    }

    public static IUserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static UserInfoObservable getUserInfoObservable() {
        return userInfoObservable;
    }

    /** The view holder class (a MsgViewHolderBase) that shows messages with this attachment type. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<?> viewHolder) {
        // A second registration for the same attachment class replaces the first, including the
        // built-in voice cell.
        msgViewHolders.put(attach, viewHolder);
    }

    public static Class<?> getMsgItemViewHolder(Class<? extends MsgAttachment> attach) {
        // Returns null when no holder is registered for this class.
        return msgViewHolders.get(attach);
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        msgRevokeFilter = filter;
    }

    public static MsgRevokeFilter getMsgRevokeFilter() {
        return msgRevokeFilter;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setToWhereListener(ToWhereListener listener) {
        toWhereListener = listener;
    }

    public static ToWhereListener getToWhereListener() {
        return toWhereListener;
    }

    public static void setOnlineStateContentProvider(DemoOnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    public static DemoOnlineStateContentProvider getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }

    public static void startChatting(Context context, String account, SessionTypeEnum type,
                                     SessionCustomization customization, IMMessage anchor, String nickName) {
        // Passes a null call type, so the chat opens without the avChatType extra and starts no
        // call.
        startChatting(context, account, type, customization, anchor, nickName, null);
    }

    /** Opens the chat with account (P2P); avChatType, when given, starts that call from the chat. */
    public static void startChatting(Context context, String account, SessionTypeEnum type,
                                     SessionCustomization customization, IMMessage anchor, String nickName,
                                     AVChatType avChatType) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("type", type);
        intent.putExtra("customization", customization);
        intent.putExtra("nickName", nickName);
        // Anchor and call type are added only when given, so the chat screen can tell an absent
        // value from one that was passed.
        if (anchor != null) intent.putExtra("anchor", anchor);
        if (avChatType != null) intent.putExtra("avChatType", avChatType);
        // SINGLE_TOP reuses a chat screen already on top, which then receives the intent through
        // onNewIntent instead of a new instance being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Android requires NEW_TASK when an activity is started from a non-activity context such
        // as the application context.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
