/*
 * Keeps the room chat list in a RecyclerView and paces how fast incoming messages appear. Others'
 * messages go into pendingMsgs. MsgScrollThread sees them, posts message 0 to MsgHandler and
 * waits; appendBatch then moves the batch into msgList, trims it, refreshes, scrolls and wakes the
 * thread. The thread sleeps until 2000 ms have passed since the last append, so batches land at
 * most once every two seconds. The current user's own non-gift messages skip the queue. The thread
 * object is both lock and wait/notify monitor.
 */
package com.zenroro.club.sv.room.chatmsg;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;

import cn.iwgang.simplifyspan.other.OnClickableSpanListener;

import com.zenroro.club.sv.base.ui.view.lrecyclerview.ScrollSpeedLinearLayoutManger;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.room.adapter.RoomMsgAdapter;
import com.zenroro.club.sv.room.bean.RoomMsgBean;
import com.zenroro.club.sv.room.callback.RoomListener;
import com.zenroro.club.sv.room.session.MessageType;
import com.zenroro.club.sv.room.session.RoomManager;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

public class RoomMsgManager {
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter by reference, so every change here must be followed by an adapter
     * notify.
     */
    private Vector<RoomMsgBean> msgList = new Vector<RoomMsgBean>();
    private RoomMsgAdapter adapter;
    private RoomListener listener;
    /**
     * Time of the last append in milliseconds; the thread measures its two-second gap from this
     * value.
     */
    private long lastScrollTime = 0;
    /**
     * Created without a Looper argument, so it runs on the thread that constructs the manager;
     * appendBatch's adapter and view updates happen there.
     */
    private final MsgHandler handler = new MsgHandler(this);
    private Vector<RoomMsgBean> pendingMsgs = new Vector<RoomMsgBean>();
    private MsgScrollThread msgThread = null;
    private ScrollSpeedLinearLayoutManger layoutManager;

    /**
     * True only between onResume and onPause, and it starts false. While it is false, scrolls are
     * not animated; a single deferred scroll is recorded in pendingScroll instead.
     */
    private boolean scrollAtBottom = false;
    private boolean pendingScroll = false;

    public RoomMsgManager(WeakReference<Activity> context, RecyclerView recyclerView, RoomListener listener, OnClickableSpanListener spanConfig){
        this.context = context.get();
        this.recyclerView = recyclerView;
        layoutManager = new ScrollSpeedLinearLayoutManger(context.get(), ScrollSpeedLinearLayoutManger.VERTICAL,false);
        layoutManager.applyScrollSpeed();
        this.recyclerView.setLayoutManager(layoutManager);
        this.listener = listener;
        setupRecyclerView();
        // The adapter reads msgList directly and is attached to the RecyclerView only in
        // loadMessages.
        adapter = new RoomMsgAdapter(context.get(), msgList,spanConfig);
    }

    public void loadMessages() {
        // Replaces the list with messages cached by RoomManager, then clears that cache so the
        // same messages are not loaded twice.
        msgList.clear();
        msgList.addAll(RoomManager.getInstance().getCachedMessages());
        RoomManager.getInstance().clearCachedMessages();
        recyclerView.setAdapter(adapter);
        // An empty room gets a system welcome through the listener instead of a jump to the end.
        if(msgList.size()==0){
            listener.onSystemMessage(MessageType.System,"",context.getString(R.string.room_system_title),context.getString(R.string.room_system_msg));
        }else{
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(msgList.size() - 1);
        }
        // The pacing thread is started once; later calls reuse it until stop clears it.
        if(msgThread==null){
            msgThread = new MsgScrollThread(this,handler);
            msgThread.start();
        }
    }

    public void onResume(){
        scrollAtBottom = true;
        if(pendingScroll){
            pendingScroll = false;
            // Uses up the scroll deferred while paused, jumping to the last message without
            // animation.
            recyclerView.scrollToPosition(adapter.getMsgCount()-1);
        }
    }

    public void onPause(){
        scrollAtBottom = false;
    }


    /**
     * Must follow loadMessages and run once per start, because it locks on msgThread. The notify
     * wakes a thread blocked in wait so it sees running as false and exits its loop.
     */
    public void stop(){
        synchronized (msgThread){
            msgThread.setRunning(false);
            msgThread.notify();
        }
        msgThread = null;
    }

    private void appendBatch(RoomMsgBean bean){
        // A null bean means flush the queue, and with an empty queue there is nothing to flush.
        // Before loadMessages or after stop, nothing is appended.
        if(bean==null && pendingMsgs.size()==0)return;
        if(msgThread ==null || !msgThread.isRunning())return;
        synchronized (msgThread){
            // The decision to follow new messages is made before they are added, so a reader who
            // has scrolled up is not pulled down.
            boolean scrollBottom = isAtBottom(recyclerView);
            if(bean==null){
                msgList.addAll(pendingMsgs);
                pendingMsgs.clear();
            }else{
                msgList.add(bean);
            }
            int activeSize = msgList.size();
            // Once the list passes 150 messages, only the newest 50 stay. For example, with 151
            // messages the loop removes indices 100 down to 0 (101 items), leaving 50. Removing
            // backward keeps the remaining indices valid.
            if(activeSize>150){
                for(int i = activeSize-50-1;i>=0;i--){
                    msgList.remove(i);
                }
            }
            this.lastScrollTime = System.currentTimeMillis();
            AppLogger.getInstance().error("notifyDataSetChanged");
            adapter.notifyDataSetChanged();
            scrollToBottom(scrollBottom,adapter.getMsgCount()-1);
            // Wakes the thread waiting after its post, so it can measure its pause from the new
            // lastScrollTime.
            msgThread.notify(); // 通知滚动线程执行
        }
    }

    private void setupRecyclerView(){
        if(recyclerView==null)return;
        recyclerView.setVerticalFadingEdgeEnabled(true);
        recyclerView.setFadingEdgeLength(60);
    }

    public void clearMessages(){
        msgList.clear();
    }

    public List<RoomMsgBean> getMessages(){
        return this.msgList;
    }

    public void addMessage(RoomMsgBean bean) {
        // The very first message is shown at once, with no batching or scrolling.
        if (msgList.size() == 0) {
            msgList.add(bean);
            adapter.notifyDataSetChanged();
        }else {
            // Own messages are detected by comparing the bean's uid with the session uid as a
            // string. Gifts from oneself still go through the queue.
            boolean isSelfMsg = bean.getUid().equals(""+UserSession.getInstance().getUid())&& bean.getType()!=MessageType.Gift;
            if(isSelfMsg){
                appendBatch(bean);
            }else{
                // Messages are queued only while the thread exists; before loadMessages or after
                // stop, they are dropped.
                if(msgThread !=null){
                    synchronized (msgThread){
                        pendingMsgs.add(bean);
                        msgThread.notify();
                    }
                }
            }
        }
    }

    private boolean isAtBottom(RecyclerView view){
        if(view==null)return false;
        // True when the visible extent reaches the end of the range. For example, range 1000,
        // extent 400 and offset 600 counts as at bottom.
        return view.computeVerticalScrollExtent()+view.computeVerticalScrollOffset()>=view.computeVerticalScrollRange();
    }

    private void scrollToBottom(boolean scroll,int position){
        if(!scroll)return;
        if(recyclerView.getAdapter()==null)return;
        if(scrollAtBottom) {
            recyclerView.smoothScrollToPosition(position);
        }else{
            if(!pendingScroll){
                pendingScroll = true;
            }
        }
    }

    private static class MsgHandler extends Handler {
        private WeakReference<RoomMsgManager> manager;
        MsgHandler(RoomMsgManager manager){
            this.manager = new WeakReference<RoomMsgManager>(manager);
        }
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled, and it flushes the queued batch.
            if(msg.what == 0) {
                manager.get().appendBatch(null);
            }
        }
    }

    private static class MsgScrollThread extends Thread {
        private boolean running = true;
        private WeakReference<RoomMsgManager> managerRef;
        private MsgHandler handler;
        MsgScrollThread (RoomMsgManager manager,MsgHandler handler) {
            this.managerRef = new WeakReference<RoomMsgManager>(manager);
            this.handler = handler;
        }

        public boolean isRunning(){
            return running;
        }

        public void setRunning(boolean running){
            this.running = running;
        }

        @Override
        public void run() {
            while (running && managerRef.get()!=null) {
                // With a non-empty queue, the thread asks the handler to flush and then waits for
                // appendBatch to notify. The running check inside the lock prevents a post after
                // stop has run.
                if(managerRef.get().pendingMsgs.size()!=0){
                    if(handler!=null){
                        try{
                            synchronized (this){
                                if(running){
                                    handler.sendEmptyMessage(0);
                                    this.wait(); // 等待通知
                                }
                            }
                        }catch (InterruptedException e){
                            AppLogger.getInstance().logError(e);
                        }
                    }
                }else{
                    try{
                        synchronized (this){
                            // The queue size is checked again under the lock. addMessage adds and
                            // notifies under the same lock, so a message that arrives just before
                            // the wait is not missed.
                            if(running && managerRef.get().pendingMsgs.size()==0){
                                this.wait(); // 等待通知
                            }
                        }
                    }catch (InterruptedException e){
                        AppLogger.getInstance().logError(e);
                    }
                }
                long currentTime = System.currentTimeMillis();
                long duration = currentTime-managerRef.get().lastScrollTime;
                // delay plus lastScrollTime equals 2000 minus the elapsed time. For example, with
                // the last append at 10,000 and now at 10,500, the thread sleeps 1,500 ms.
                if(duration<2000){
                    // 间隔不满2000毫秒，需要延迟一下
                    long delay = 2000 - currentTime;
                    try{
                        Thread.sleep(delay+managerRef.get().lastScrollTime);
                    }catch (InterruptedException e){
                        AppLogger.getInstance().logError(e);
                    }
                }
            }
        }
    }
}
