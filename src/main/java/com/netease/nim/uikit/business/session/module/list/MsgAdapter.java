/*
 * Feeds a RecyclerView from a message list that the caller owns. Each message is mapped to a
 * holder class, and that class's index in holderTypes serves as its view type; onCreateViewHolder
 * builds the holder from that class by reflection. Binding hands the holder this adapter, so
 * holders can reach the container, the event listener and the per-uuid progress and countdown maps
 * kept here. getItemViewType must run before onCreateViewHolder for a given type, because only it
 * adds classes to holderTypes.
 */
package com.netease.nim.uikit.business.session.module.list;

import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat's rows: each message is shown by the view holder registered (NimUIKit) for its
 * attachment class (or the nearest registered superclass); plain text by MsgViewHolderText. It
 * also keeps the per-message countdowns and transfer progress that the rows show.
 */
public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.Row> {

    /** What the rows ask of the chat screen. */
    public interface ViewHolderEventListener {
        boolean onViewHolderLongClick(View clickView, IMMessage item);

        void onFailedBtnClick(IMMessage resendMessage);

        void onAVChatItemClick(AVChatType type);

        void onAudioPlay();

        void onGiftItemClick(int giftId, int num);

        void showQuweiLayout();

        void coinOrBeanTips(int coin, int bean);

        void updateEnergyQMDBeanCoin(int coin);
    }

    public interface CountDownTimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    static class Row extends RecyclerView.ViewHolder {
        final MsgViewHolderBase holder;

        Row(View v, MsgViewHolderBase holder) {
            super(v);
            this.holder = holder;
        }
    }

    /**
     * Five minutes in milliseconds (300000); a longer gap after the previous message puts a time
     * above the row.
     */
    private static final long TIME_GAP = 5 * 60 * 1000L;

    private final List<IMMessage> items;
    private final Container container;
    /**
     * Position in this list is the view type; classes are only ever appended, so a type number
     * stays stable while the adapter lives.
     */
    private final List<Class<?>> holderTypes = new ArrayList<>();
    /**
     * Transfer progress keyed by message uuid, so it survives rows being recycled.
     */
    private final Map<String, Float> progresses = new HashMap<>();
    /**
     * At most one countdown per message uuid.
     */
    private final Map<String, CountDownTimer> timers = new HashMap<>();
    private ViewHolderEventListener eventListener;

    public MsgAdapter(List<IMMessage> items, Container container) {
        this.items = items;
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }

    public IMMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types are numbered in the order first seen: if the first message is text and the next is
        // audio, text gets 0 and audio gets 1.
        Class<?> type = holderClass(items.get(position));
        int i = holderTypes.indexOf(type);
        if (i < 0) {
            holderTypes.add(type);
            i = holderTypes.size() - 1;
        }
        return i;
    }

    /** The registered holder for the message's attachment class, searching its superclasses. */
    static Class<?> holderClass(IMMessage m) {
        MsgAttachment a = m.getAttachment();
        // Walks up from the attachment's class and stops once a class is no longer a
        // MsgAttachment; a message with no attachment skips the loop and falls to the text holder.
        for (Class<?> c = a == null ? null : a.getClass(); c != null && MsgAttachment.class.isAssignableFrom(c); c = c.getSuperclass()) {
            @SuppressWarnings("unchecked")
            Class<?> h = NimUIKit.getMsgItemViewHolder((Class<? extends MsgAttachment>) c);
            if (h != null) return h;
        }
        return MsgViewHolderText.class;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase holder;
        try {
            // The holder class needs a no-argument constructor; any failure here gives a text
            // holder instead.
            holder = (MsgViewHolderBase) holderTypes.get(viewType).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            holder = new MsgViewHolderText();
        }
        View v = holder.inflate(LayoutInflater.from(parent.getContext()), parent);
        return new Row(v, holder);
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        IMMessage m = items.get(position);
        // The first row always shows a time; for example, previous at 10:00:00 and this one at
        // 10:05:01 gives 301000 > 300000, so the time is shown, while exactly five minutes apart
        // is not.
        boolean showTime = position == 0 || m.getTime() - items.get(position - 1).getTime() > TIME_GAP;
        row.holder.bind(this, m, showTime);
    }

    @Override
    public void onViewRecycled(Row row) {
        row.holder.reclaim();
    }

    /** The position of the message with this uuid, or -1. */
    public int indexOf(String uuid) {
        // Linear scan that returns the first match.
        for (int i = 0; i < items.size(); i++) if (items.get(i).getUuid().equals(uuid)) return i;
        return -1;
    }

    public void putProgress(IMMessage message, float progress) {
        progresses.put(message.getUuid(), progress);
    }

    public float getProgress(IMMessage message) {
        Float p = progresses.get(message.getUuid());
        // A message with no recorded progress reads as 0.
        return p == null ? 0 : p;
    }

    /**
     * A countdown for the message (burn-after-reading rows); a row bound again replaces the
     * message's running countdown with the new one.
     */
    public CountDownTimer getCountDownTimer(String uuid, long millisInFuture, long interval, final CountDownTimerListener listener) {
        // Cancels the earlier countdown first so two timers never drive the same message's row.
        CountDownTimer old = timers.remove(uuid);
        if (old != null) old.cancel();
        // The timer is returned unstarted; the caller must call start().
        CountDownTimer t = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        };
        timers.put(uuid, t);
        return t;
    }

    public void cancelCountDownTimers() {
        // Cancels every countdown and empties the map.
        for (CountDownTimer t : timers.values()) t.cancel();
        timers.clear();
    }
}
