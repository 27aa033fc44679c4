/*
 * Base tab for a package. It builds a grid whose column count, adapter and list come from
 * overridable hooks, and each tap is routed to onEmojiClick. A list set through setEmojis is
 * preferred; otherwise the package's emojis are read from EmojiPackageStore. A tap sends the emoji
 * through the keyboard's sender, or through a new EmojiSender, and queues an analytics event
 * sharing the same session id.
 */
package com.ixdetec.bqmmsdk.fragment.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.ixdetec.baseframe.ui.BaseFragment;
import com.ixdetec.bqmmsdk.adapter.EmojiGridAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.emoji.EmojiSender;
import com.ixdetec.bqmmsdk.event.EmojiPackageStore;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;
import com.ixdetec.bqmmsdk.ui.keyboard.LifecycleFragment;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.valnezo.store.StoreController;
import com.valnezo.store.widget.DTStoreKeyboard;

import java.util.List;

/** A downloaded sticker package's tab: a grid of its stickers; a tap sends the sticker. */
public class StickerPackageFragment extends BaseFragment implements LifecycleFragment {
    protected int position;
    /**
     * When null, loadEmojis falls back to the store's copy for the package.
     */
    protected List<Emoji> emojis;
    protected GridView grid;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setEmojis(List<Emoji> emojis) {
        this.emojis = emojis;
    }

    protected int columns() {
        return 4;
    }

    protected BaseAdapter createAdapter(List<Emoji> list) {
        return new EmojiGridAdapter(list);
    }

    protected List<Emoji> loadEmojis() {
        EmojiPackage pkg = getPackage();
        // With no package, getEmojis(null) matches no guid, so the grid starts empty.
        return emojis != null ? emojis : EmojiPackageStore.getInstance().getEmojis(pkg == null ? null : pkg.getGuid());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<Emoji> list = loadEmojis();
        grid = new GridView(getActivity());
        grid.setNumColumns(columns());
        grid.setAdapter(createAdapter(list));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The item comes from the adapter's getItem, so any adapter from createAdapter
                // must return Emoji objects.
                onEmojiClick((Emoji) parent.getItemAtPosition(index));
            }
        });
        return grid;
    }

    protected void onEmojiClick(Emoji emoji) {
        // The current time in milliseconds serves as the session id, passed to send and recorded
        // in the event so the two can be paired.
        String sessionId = String.valueOf(System.currentTimeMillis());
        DTStoreKeyboard keyboard = BQMMKeyboardManager.getInstance().getKeyboard();
        EmojiSender sender = keyboard != null ? keyboard.getListener() : null;
        // Falls back to a sender bound to the keyboard manager when there is no keyboard or it has
        // no listener.
        if (sender == null) sender = new EmojiSender(BQMMKeyboardManager.getInstance());
        sender.send(emoji, sessionId);
        BQMMEventParam param = new BQMMEventParam();
        param.setPackageId(emoji.getPackageId());
        param.setEmojiId(emoji.getGuid());
        param.setSessionId(sessionId);
        // Small emojis and stickers are reported under different event names, chosen by isEmoji.
        StoreController.queueSendEvent((emoji.isEmoji() ? EventActions.EventAction.clickSmallEmojiOnKeyboard
                : EventActions.EventAction.clickBigEmojiOnKeyboard).toString(), param);
    }

    @Override
    public void goToFirst() {
        if (grid != null) grid.setSelection(0);
    }

    @Override
    public void goToLast() {
        // Does nothing until createView has set the grid and its adapter.
        if (grid != null && grid.getAdapter() != null) grid.setSelection(grid.getAdapter().getCount() - 1);
    }
}
