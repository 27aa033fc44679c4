/*
 * Narrows the sticker tab for small emojis. It uses seven columns, a keyboard adapter and an extra
 * last cell whose code is "delete_flag". A tap on that cell sends a delete key to the edit view.
 * Any other tap goes through the sticker tab's send and analytics path.
 */
package com.ixdetec.bqmmsdk.fragment.emoji;

import android.view.KeyEvent;
import android.widget.BaseAdapter;

import com.ixdetec.bqmmsdk.adapter.EmojiKeyboardAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;
import com.valnezo.store.widget.DTStoreEditView;

import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded package of small emojis: a denser grid ending in a delete key; a tap types the
 * emoji into the edit view.
 */
public class EmojiPackageFragment extends StickerPackageFragment {
    @Override
    protected int columns() {
        return 7;
    }

    @Override
    protected List<Emoji> loadEmojis() {
        // Copies before appending, so the delete cell never ends up in a list set through
        // setEmojis or held elsewhere.
        List<Emoji> list = new ArrayList<>(super.loadEmojis());
        Emoji delete = new Emoji();
        delete.setEmoCode("delete_flag");
        list.add(delete);
        return list;
    }

    @Override
    protected BaseAdapter createAdapter(List<Emoji> list) {
        return new EmojiKeyboardAdapter(getActivity(), list);
    }

    @Override
    protected void onEmojiClick(Emoji emoji) {
        // The marker cell is matched by its code alone. One key-down DEL event removes text in the
        // edit view the way the keyboard's backspace would.
        if ("delete_flag".equals(emoji.getEmoCode())) {
            DTStoreEditView editView = BQMMKeyboardManager.getInstance().getEditView();
            if (editView != null) editView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            return;
        }
        super.onEmojiClick(emoji);
    }
}
