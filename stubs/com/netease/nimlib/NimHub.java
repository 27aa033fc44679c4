// Stand-in for the NetEase IM SDK (NIM): the in-memory "IM server" and client state behind every service.
// It keeps, per account, the stored messages and recent contacts, the user profiles (those set with updateUserInfo,
// else as the app's server registers and keeps them: profiles), the chat rooms with their members, and the observers
// the app registers. A message sent by A to B is stored on both sides; B's observers get it at once when B is the
// logged-in account, or when B logs in next.
package com.netease.nimlib;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NimHub {
    public static final String ONLINE_STATUS = "online", RECEIVE = "receive", MSG_STATUS = "msgStatus",
            RECENT = "recent", RECENT_DELETED = "recentDeleted", NOTIFICATION = "notification", RECEIPT = "receipt",
            ROOM_RECEIVE = "roomReceive", ROOM_STATUS = "roomStatus", ROOM_KICK = "roomKick";

    public static Context context;
    public static SDKOptions options;
    public static volatile String account;
    public static volatile StatusCode status = StatusCode.UNLOGIN;
    public static volatile boolean notify = true;
    public static volatile String chatting;
    public static volatile MsgAttachmentParser parser;
    public static final Map<String, NimUserInfo> users = Collections.synchronizedMap(new HashMap<String, NimUserInfo>());
    /** The profile that the app's server keeps on the IM server for an account (null: none); set by that server. */
    public static volatile java.util.function.Function<String, NimUserInfo> profiles;

    private static final Map<String, List<IMMessage>> messages = new HashMap<>();
    private static final Map<String, LinkedHashMap<String, RecentContact>> recentContacts = new HashMap<>();
    private static final Map<String, List<IMMessage>> pending = new HashMap<>();
    private static final Map<String, List<CustomNotification>> pendingNotes = new HashMap<>();
    private static final Map<String, LinkedHashMap<String, ChatRoomMember>> rooms = new HashMap<>();
    private static final Map<String, Integer> enterErrors = new HashMap<>();
    private static final Map<String, List<Object>> observers = new HashMap<>();
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private NimHub() {
    }

    // ---- client ----

    /** A new client process: starts from an empty hub, then logs in with the saved credentials, if any. */
    public static void init(Context ctx, LoginInfo info, SDKOptions opts) {
        // Unlike the real SDK, whose local message database stays on disk between app launches,
        // each init here starts from nothing: no stored messages, recent contacts, profiles set
        // with updateUserInfo, rooms or observers survive.
        reset();
        context = ctx;
        options = opts;
        if (info != null) login(info);
    }

    /** Root of the SDK's files: SDKOptions.sdkStorageRootPath, else the app's cache folder. */
    public static File storageDir() {
        if (options != null && options.sdkStorageRootPath != null) return new File(options.sdkStorageRootPath);
        return context != null ? new File(context.getCacheDir(), "nim") : new File(System.getProperty("java.io.tmpdir"), "nim");
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T service(Class<T> clazz) {
        Object s = services.get(clazz);
        if (s == null) {
            try {
                s = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no NIM service " + clazz.getName(), e);
            }
            services.put(clazz, s);
        }
        return (T) s;
    }

    /** Forgets every account, message, room and observer (a fresh server and client). */
    public static synchronized void reset() {
        account = null; status = StatusCode.UNLOGIN; chatting = null; parser = null; notify = true;
        users.clear(); messages.clear(); recentContacts.clear(); pending.clear(); pendingNotes.clear();
        rooms.clear(); enterErrors.clear(); observers.clear();
        AVChatManager.getInstance().reset();
    }

    public static synchronized void observe(String topic, Object observer, boolean register) {
        List<Object> list = observers.get(topic);
        if (list == null) observers.put(topic, list = new ArrayList<>());
        list.remove(observer);
        if (register) list.add(observer);
    }

    public static synchronized List<Object> observers(String topic) {
        List<Object> list = observers.get(topic);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Tells the observers of topic on the main thread, as the SDK does: a call from another thread (a server's) is posted to it. */
    @SuppressWarnings("unchecked")
    public static void fire(String topic, Object event) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> fire(topic, event));
            return;
        }
        for (Object o : observers(topic)) ((Observer<Object>) o).onEvent(event);
    }

    // ---- auth ----

    public static AbortableFuture<LoginInfo> login(LoginInfo info) {
        // Unlike the real SDK, whose server rejects a wrong token with 302 (RES_EUIDPASS), this
        // hub checks nothing but emptiness: any non-empty account with any non-empty token logs in
        // and becomes the current account.
        if (info == null || empty(info.getAccount()) || empty(info.getToken())) {
            setStatus(StatusCode.PWD_ERROR);
            return Future.failed(ResponseCode.RES_EUIDPASS);
        }
        List<IMMessage> offline;
        List<CustomNotification> notes;
        List<RecentContact> changed;
        synchronized (NimHub.class) {
            account = info.getAccount();
            chatting = null;
            offline = take(pending, account);
            notes = take(pendingNotes, account);
            changed = new ArrayList<>(recentsOf(account).values());
        }
        setStatus(StatusCode.LOGINING);
        setStatus(StatusCode.LOGINED);
        if (!offline.isEmpty()) {
            fire(RECEIVE, offline);
            fire(RECENT, changed);
        }
        for (CustomNotification n : notes) notifyCustom(n);
        AVChatManager.getInstance().onLogin(account);
        return Future.done(info);
    }

    public static void logout() {
        synchronized (NimHub.class) {
            account = null;
            chatting = null;
        }
        setStatus(StatusCode.UNLOGIN);
    }

    private static void setStatus(StatusCode code) {
        status = code;
        fire(ONLINE_STATUS, code);
    }

    // ---- messages ----

    public static AbortableFuture<Void> send(IMMessage msg) {
        if (account == null) {
            msg.setStatus(MsgStatusEnum.fail);
            fire(MSG_STATUS, msg);
            return Future.failed(ResponseCode.RES_ECONNECTION);
        }
        if (msg.getFromAccount() == null) msg.setFromAccount(account);
        NimUserInfo me = user(account);
        if (msg.getFromNick() == null && me != null) msg.setFromNick(me.getName());
        MsgAttachment a = msg.getAttachment();
        if (a instanceof FileAttachment) {
            FileAttachment f = (FileAttachment) a;
            if (empty(f.getUrl()) && !empty(f.getPath())) {
                if (!new File(f.getPath()).isFile()) {
                    msg.setStatus(MsgStatusEnum.fail);
                    msg.setAttachStatus(AttachStatusEnum.fail);
                    fire(MSG_STATUS, msg);
                    return Future.failed(ResponseCode.RES_EPARAM);
                }
                f.setUrl("file://" + f.getPath()); // "upload": the url names the file on this machine
            }
            msg.setAttachStatus(AttachStatusEnum.transferred);
        }
        deliver(msg);
        return Future.done(null);
    }

    /**
     * Stores msg (from its sender to msg.getSessionId()) on the sender's side and a copy on the receiver's side
     * (P2P only), updates both recent lists and tells the observers of whichever side is logged in.
     */
    public static void deliver(IMMessage msg) {
        String from = msg.getFromAccount(), to = msg.getSessionId();
        msg.setDirect(MsgDirectionEnum.Out);
        msg.setStatus(MsgStatusEnum.success);
        IMMessage in = null;
        RecentContact mine, theirs = null;
        MsgAttachment carried = carry(msg);
        synchronized (NimHub.class) {
            store(from, msg);
            mine = touch(from, to, msg.getSessionType(), msg, false);
            // Only P2P messages get a receiver's copy. A team message is stored and counted on the
            // sender's side alone and reaches no other member, which the real IM server would
            // deliver it to.
            if (msg.getSessionType() == SessionTypeEnum.P2P && to != null && !to.equals(from)) {
                in = msg.copyInto(new IMMessage());
                in.setSessionId(from);
                in.setDirect(MsgDirectionEnum.In);
                in.setAttachStatus(AttachStatusEnum.def);
                in.setAttachment(carried);
                store(to, in);
                boolean counts = msg.getConfig() == null || msg.getConfig().enableUnreadCount;
                boolean reading = to.equals(account) && (from.equals(chatting) || "all".equals(chatting));
                theirs = touch(to, from, SessionTypeEnum.P2P, in, counts && !reading);
                if (!to.equals(account)) add(pending, to, in);
            }
        }
        if (from.equals(account)) {
            fire(MSG_STATUS, msg);
            fire(RECENT, list(mine));
        }
        if (in != null && to.equals(account)) {
            fire(RECEIVE, list(in));
            fire(RECENT, list(theirs));
        }
    }

    /** The attachment as the receiver gets it: sent as JSON and read back, like over the wire. */
    private static MsgAttachment carry(IMMessage m) {
        MsgAttachment a = m.getAttachment();
        if (a == null) return null;
        String json = a.toJson(true);
        if (m.getMsgType() == MsgTypeEnum.custom) return parser == null ? null : parser.parse(json);
        if (a instanceof FileAttachment) {
            try {
                FileAttachment f = (FileAttachment) a.getClass().getDeclaredConstructor().newInstance();
                f.fromJson(json);
                return f;
            } catch (Exception e) {
                return a;
            }
        }
        return a;
    }

    public static AbortableFuture<Void> saveLocal(IMMessage msg, boolean notifyObservers) {
        if (account == null) return Future.failed(ResponseCode.RES_ECONNECTION);
        RecentContact r;
        synchronized (NimHub.class) {
            store(account, msg);
            r = touch(account, msg.getSessionId(), msg.getSessionType(), msg, msg.getDirect() == MsgDirectionEnum.In);
        }
        if (notifyObservers) {
            fire(RECEIVE, list(msg));
            fire(RECENT, list(r));
        }
        return Future.done(null);
    }

    public static synchronized void updateStored(IMMessage msg) {
        if (account != null) store(account, msg);
    }

    /** "Download": the url names a file on this machine, which becomes the attachment's path. */
    public static AbortableFuture<Void> download(IMMessage msg) {
        MsgAttachment a = msg.getAttachment();
        String url = a instanceof FileAttachment ? ((FileAttachment) a).getUrl() : null;
        File file = url != null && url.startsWith("file://") ? new File(url.substring(7)) : null;
        boolean ok = file != null && file.isFile();
        if (ok) ((FileAttachment) a).setPath(file.getPath());
        msg.setAttachStatus(ok ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
        updateStored(msg);
        // the state reaches the observers later, as from the SDK's download thread (not inside the caller's list layout)
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> fire(MSG_STATUS, msg));
        return ok ? Future.<Void>done(null) : Future.<Void>failed(ResponseCode.RES_ENONEXIST);
    }

    public static synchronized List<RecentContact> recents() {
        List<RecentContact> list = new ArrayList<>(recentsOf(account).values());
        Collections.sort(list, (x, y) -> Long.compare(y.getTime(), x.getTime()));
        return list;
    }

    public static synchronized List<IMMessage> byUuids(List<String> uuids) {
        List<IMMessage> out = new ArrayList<>();
        for (String id : uuids) {
            for (IMMessage m : messagesOf(account)) if (m.getUuid().equals(id)) out.add(m);
        }
        return out;
    }

    /** Up to limit messages of the anchor's session before (old) or after it; time 0 means "now". */
    public static synchronized List<IMMessage> history(IMMessage anchor, boolean old, int limit, boolean asc) {
        long t = anchor.getTime() == 0 && old ? Long.MAX_VALUE : anchor.getTime();
        List<IMMessage> hit = new ArrayList<>();
        for (IMMessage m : messagesOf(account)) {
            if (m.getSessionId() != null && m.getSessionId().equals(anchor.getSessionId())
                    && m.getSessionType() == anchor.getSessionType() && !m.getUuid().equals(anchor.getUuid())
                    && (old ? m.getTime() <= t : m.getTime() >= t)) hit.add(m);
        }
        Collections.sort(hit, (x, y) -> Long.compare(x.getTime(), y.getTime()));
        if (hit.size() > limit) hit = old ? hit.subList(hit.size() - limit, hit.size()) : hit.subList(0, limit);
        hit = new ArrayList<>(hit);
        if (!asc) Collections.reverse(hit);
        return hit;
    }

    public static void clearUnread(String contact, SessionTypeEnum type) {
        RecentContact r;
        synchronized (NimHub.class) {
            r = recentsOf(account).get(key(contact, type));
            if (r == null || r.getUnreadCount() == 0) return;
            r.setUnreadCount(0);
        }
        fire(RECENT, list(r));
    }

    public static synchronized int totalUnread() {
        int n = 0;
        for (RecentContact r : recentsOf(account).values()) n += r.getUnreadCount();
        return n;
    }

    public static void deleteRecent(RecentContact recent) {
        synchronized (NimHub.class) {
            if (recentsOf(account).remove(key(recent.getContactId(), recent.getSessionType())) == null) return;
        }
        fire(RECENT_DELETED, recent);
    }

    /** Removes one message from this account's history. */
    public static synchronized void deleteMessage(IMMessage msg) {
        messagesOf(account).removeIf(m -> m.getUuid().equals(msg.getUuid()));
    }

    public static synchronized void clearHistory(String contact, SessionTypeEnum type) {
        for (Iterator<IMMessage> it = messagesOf(account).iterator(); it.hasNext(); ) {
            IMMessage m = it.next();
            if (contact.equals(m.getSessionId()) && m.getSessionType() == type) it.remove();
        }
    }

    public static AbortableFuture<Void> sendNotification(CustomNotification n) {
        if (account == null) return Future.failed(ResponseCode.RES_ECONNECTION);
        n.setFromAccount(account);
        deliver(n);
        return Future.done(null);
    }

    /** Delivers n from its sender: at once when its receiver is logged in, else at the receiver's next login unless only for online users. */
    public static void deliver(CustomNotification n) {
        n.setTime(System.currentTimeMillis());
        String to = n.getSessionId();
        if (to != null && to.equals(account)) {
            notifyCustom(n);
        } else if (!n.isSendToOnlineUserOnly()) {
            synchronized (NimHub.class) {
                add(pendingNotes, to, n);
            }
        }
    }

    /** To the observers, and as the broadcast that the app's manifest receiver listens for. */
    private static void notifyCustom(CustomNotification n) {
        fire(NOTIFICATION, n);
        Context ctx = context;
        if (ctx == null) return;
        Intent intent = new Intent(ctx.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION");
        intent.setPackage(ctx.getPackageName());
        intent.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", n);
        ctx.sendBroadcast(intent);
    }

    /** The logged-in account has read sessionId up to msg: the sender's copies are marked read. */
    public static AbortableFuture<Void> sendReceipt(String sessionId, IMMessage msg) {
        if (account == null) return Future.failed(ResponseCode.RES_ECONNECTION);
        synchronized (NimHub.class) {
            for (IMMessage m : messagesOf(sessionId)) {
                if (account.equals(m.getSessionId()) && m.getTime() <= msg.getTime()) m.setRemoteRead(true);
            }
        }
        if (sessionId.equals(account)) fire(RECEIPT, list(new MessageReceipt(sessionId, msg.getTime())));
        return Future.done(null);
    }

    /** The account's profile: as it set it with updateUserInfo, else as the app's server keeps it; null if none. */
    public static NimUserInfo user(String acc) {
        NimUserInfo u = users.get(acc);
        return u != null || profiles == null ? u : profiles.apply(acc);
    }

    public static AbortableFuture<Void> updateUser(Map<UserInfoFieldEnum, Object> fields) {
        if (account == null) return Future.failed(ResponseCode.RES_ECONNECTION);
        synchronized (users) {
            NimUserInfo u = users.get(account);
            if (u == null) users.put(account, u = new NimUserInfo(account));
            u.apply(fields);
        }
        return Future.done(null);
    }

    // ---- chat rooms ----

    public static AbortableFuture<EnterChatRoomResultData> enterRoom(EnterChatRoomData data) {
        String roomId = data.getRoomId();
        if (account == null) {
            synchronized (NimHub.class) {
                enterErrors.put(roomId, ResponseCode.RES_ECONNECTION);
            }
            fire(ROOM_STATUS, new ChatRoomStatusChangeData(roomId, StatusCode.UNLOGIN));
            return Future.failed(ResponseCode.RES_ECONNECTION);
        }
        ChatRoomMember member = new ChatRoomMember();
        member.setRoomId(roomId);
        member.setAccount(account);
        member.setNick(data.getNick());
        member.setAvatar(data.getAvatar());
        member.setExtension(data.getExtension());
        member.setEnterTime(System.currentTimeMillis());
        synchronized (NimHub.class) {
            enterErrors.remove(roomId);
            // Any room id is accepted and the room is made on first entry. The real server refuses
            // to enter a room that was never created on it.
            LinkedHashMap<String, ChatRoomMember> room = rooms.get(roomId);
            if (room == null) rooms.put(roomId, room = new LinkedHashMap<>());
            room.put(account, member);
        }
        fire(ROOM_STATUS, new ChatRoomStatusChangeData(roomId, StatusCode.LOGINING));
        fire(ROOM_STATUS, new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
        roomNotice(roomId, NotificationType.ChatRoomMemberIn, data.getNotifyExtension());
        return Future.done(new EnterChatRoomResultData(roomId, member));
    }

    public static void exitRoom(String roomId) {
        synchronized (NimHub.class) {
            LinkedHashMap<String, ChatRoomMember> room = rooms.get(roomId);
            if (account == null || room == null || room.remove(account) == null) return;
        }
        roomNotice(roomId, NotificationType.ChatRoomMemberExit, null);
    }

    public static synchronized int enterError(String roomId) {
        Integer code = enterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    public static AbortableFuture<Void> sendRoom(ChatRoomMessage msg) {
        ChatRoomMember me;
        synchronized (NimHub.class) {
            LinkedHashMap<String, ChatRoomMember> room = rooms.get(msg.getSessionId());
            me = account == null || room == null ? null : room.get(account);
        }
        if (me == null) {
            msg.setStatus(MsgStatusEnum.fail);
            return Future.failed(ResponseCode.RES_ENONEXIST);
        }
        msg.setFromAccount(account);
        msg.setChatRoomMessageExtension(new ChatRoomMessageExtension(me.getNick(), me.getAvatar(), me.getExtension()));
        msg.setStatus(MsgStatusEnum.success);
        ChatRoomMessage in = msg.copyInto(new ChatRoomMessage());
        in.setChatRoomMessageExtension(msg.getChatRoomMessageExtension());
        in.setDirect(MsgDirectionEnum.In);
        in.setAttachment(carry(msg));
        roomBroadcast(in);
        return Future.done(null);
    }

    private static void roomNotice(String roomId, NotificationType type, Map<String, Object> ext) {
        ChatRoomMessage m = new ChatRoomMessage(roomId, MsgTypeEnum.notification);
        m.setFromAccount(account);
        m.setDirect(MsgDirectionEnum.In);
        m.setStatus(MsgStatusEnum.success);
        m.setAttachment(new ChatRoomNotificationAttachment(type, account, list(account), ext));
        roomBroadcast(m);
    }

    /** Room messages reach the registered room observers while the room holds members other than the sender. */
    public static void roomBroadcast(ChatRoomMessage m) {
        synchronized (NimHub.class) {
            LinkedHashMap<String, ChatRoomMember> room = rooms.get(m.getSessionId());
            if (room == null || room.isEmpty() || room.size() == 1 && room.containsKey(m.getFromAccount())) return;
        }
        fire(ROOM_RECEIVE, list(m));
    }

    // ---- stores ----

    private static void store(String owner, IMMessage msg) {
        List<IMMessage> list = messagesOf(owner);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUuid().equals(msg.getUuid())) {
                list.set(i, msg);
                return;
            }
        }
        list.add(msg);
    }

    private static RecentContact touch(String owner, String contact, SessionTypeEnum type, IMMessage m, boolean unread) {
        LinkedHashMap<String, RecentContact> map = recentsOf(owner);
        RecentContact r = map.get(key(contact, type));
        if (r == null) map.put(key(contact, type), r = new RecentContact(contact, type));
        r.update(m);
        if (unread) r.setUnreadCount(r.getUnreadCount() + 1);
        return r;
    }

    private static List<IMMessage> messagesOf(String owner) {
        List<IMMessage> list = messages.get(String.valueOf(owner));
        if (list == null) messages.put(String.valueOf(owner), list = new ArrayList<>());
        return list;
    }

    private static LinkedHashMap<String, RecentContact> recentsOf(String owner) {
        LinkedHashMap<String, RecentContact> map = recentContacts.get(String.valueOf(owner));
        if (map == null) recentContacts.put(String.valueOf(owner), map = new LinkedHashMap<>());
        return map;
    }

    private static String key(String contact, SessionTypeEnum type) {
        return type + "/" + contact;
    }

    private static <T> void add(Map<String, List<T>> map, String owner, T item) {
        List<T> list = map.get(owner);
        if (list == null) map.put(owner, list = new ArrayList<>());
        list.add(item);
    }

    private static <T> List<T> take(Map<String, List<T>> map, String owner) {
        List<T> list = map.remove(owner);
        return list == null ? new ArrayList<T>() : list;
    }

    private static <T> List<T> list(T item) {
        List<T> l = new ArrayList<>();
        l.add(item);
        return l;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The future of a request that the hub has already answered; the callback gets the answer when set. */
    public static final class Future<T> implements AbortableFuture<T> {
        private final int code;
        private final T result;
        private boolean called;

        private Future(int code, T result) {
            this.code = code;
            this.result = result;
        }

        public static <T> Future<T> done(T result) {
            return new Future<>(ResponseCode.RES_SUCCESS, result);
        }

        public static <T> Future<T> failed(int code) {
            return new Future<>(code, null);
        }

        @Override
        public void setCallback(RequestCallback<T> callback) {
            synchronized (this) {
                if (callback == null || called) return;
                called = true;
            }
            // The answer runs at once on the thread that calls setCallback, inside that call. The
            // real SDK calls back later, on the main thread.
            if (code == ResponseCode.RES_SUCCESS) callback.onSuccess(result);
            else callback.onFailed(code);
        }

        @Override
        public boolean abort() {
            return false; // already answered
        }
    }
}
