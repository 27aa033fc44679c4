package com.ixdetec.bqmmsdk.manager;

import android.content.Context;
import android.content.Intent;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.core.EmojiSendListener;
import com.ixdetec.bqmmsdk.core.SdkContext;
import com.ixdetec.bqmmsdk.emoji.drawable.EmojiDrawableSource;
import com.ixdetec.bqmmsdk.event.EmojiPackageStore;
import com.valnezo.store.activity.DTStoreEmojiDetailActivity;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Ties the keyboard to the edit view: the keyboard's emojis go into the edit view, its stickers to
 * the send listener. Knows every emoji of the downloaded packages by its code.
 */
public class BQMMKeyboardManager implements Observer {
    private static final BQMMKeyboardManager INSTANCE = new BQMMKeyboardManager();
    private final Map<String, Emoji> emojiMap = new HashMap<>();
    private boolean emojiMapLoaded;
    private DTStoreKeyboard keyboard;
    private DTStoreEditView editView;
    private EmojiSendListener sendListener;
    private EmojiDrawableSource drawableSource;

    public static BQMMKeyboardManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret) {
        SdkContext.getInstance().init(context);
        EmojiPackageStore.getInstance().addObserver(this);
    }

    public void setSendListener(EmojiSendListener listener) {
        sendListener = listener;
    }

    public EmojiSendListener getSendListener() {
        return sendListener;
    }

    public void setDrawableSource(EmojiDrawableSource source) {
        drawableSource = source;
    }

    public EmojiDrawableSource getDrawableSource() {
        return drawableSource;
    }

    public void setKeyboard(DTStoreKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public DTStoreKeyboard getKeyboard() {
        return keyboard;
    }

    public void setEditView(DTStoreEditView editView) {
        this.editView = editView;
    }

    public DTStoreEditView getEditView() {
        return editView;
    }

    /** Called once keyboard and edit view are both set: the keyboard starts following the packages. */
    public void bindViews() {
        keyboard.registerEmojiObserver();
    }

    /** The built-in Unicode emoji tab is always offered. */
    public boolean isUnicodeEmojiEnabled() {
        return true;
    }

    /** Emojis of the downloaded packages by code. */
    public synchronized Map<String, Emoji> getEmojiMap() {
        if (!emojiMapLoaded && SdkContext.getInstance().getApplicationContext() != null) {
            emojiMapLoaded = true;
            addEmojis(EmojiPackageStore.getInstance().getDownloadedPackages());
        }
        return emojiMap;
    }

    private void addEmojis(List<EmojiPackage> packages) {
        for (EmojiPackage p : packages) {
            if (p.getEmojis() == null) continue;
            for (Emoji e : p.getEmojis()) {
                if (e.getEmoCode() != null) emojiMap.put(e.getEmoCode(), e);
            }
        }
    }

    @Override
    public synchronized void update(Observable observable, Object arg) {
        if (emojiMapLoaded) addEmojis(EmojiPackageStore.getInstance().getDownloadedPackages());
    }

    /** A tap on an emoji of a message opens that emoji's detail page. */
    public void openEmojiDetail(Context context, String code) {
        Intent intent = new Intent(context, DTStoreEmojiDetailActivity.class);
        intent.putExtra("emoji_code", code);
        context.startActivity(intent);
    }
}
