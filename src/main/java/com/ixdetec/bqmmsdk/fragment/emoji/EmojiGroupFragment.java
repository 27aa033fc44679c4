package com.ixdetec.bqmmsdk.fragment.emoji;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.ui.keyboard.PreloadListener;

import java.util.List;

/**
 * A preload tab: stickers of a package offered before it is downloaded. Its stickers come from
 * the store server the first time and are handed to the callback for the keyboard to keep.
 */
public class EmojiGroupFragment extends StickerPackageFragment {
    private PreloadListener callback;

    public EmojiGroupFragment() {
    }

    public EmojiGroupFragment(int position) {
        this.position = position;
    }

    public void setCallback(PreloadListener callback) {
        this.callback = callback;
    }

    /** Reloads the stickers when the tab is shown again. */
    public void refresh() {
        final EmojiPackage pkg = getPackage();
        // Fetches only while emojis is unset, so a failed fetch or a null result is tried again on
        // the next refresh.
        if (emojis != null || pkg == null) return;
        EmojiPackage.findById(pkg.getGuid(), new EmojiPackage.FindOneCallback() {
            @Override
            public void onSuccess(EmojiPackage found) {
                emojis = found.getEmojis();
                // A null result keeps emojis null, so the next refresh fetches again.
                if (emojis == null) return;
                if (callback != null) callback.onInitPreloadData(pkg.getGuid(), emojis);
                // With no grid yet, createView later shows the stickers kept in emojis.
                if (grid != null) grid.setAdapter(createAdapter(emojis));
            }

            @Override
            public void onFailure(String errorString) {
            }
        });
    }

    @Override
    protected void initData() {
        refresh();
    }
}
