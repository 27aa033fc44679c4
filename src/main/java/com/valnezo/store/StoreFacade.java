/*
 * Public entry points for the store. Each method forwards to StoreFacadeDelegate, SdkFacade or the
 * keyboard manager singleton, so callers never touch those directly. initialize comes first, since
 * the other calls rely on the SDK and keyboard manager it sets up. The collection methods come in
 * sticker and gif pairs that differ only in the EmojiType they pass on. Their results arrive
 * through the ResultCallback or LoadCallback given.
 */
package com.valnezo.store;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valnezo.sdk.SdkFacade;
import com.valnezo.sdk.gender.Gender;
import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.store.callback.ResultCallback;
import com.valnezo.store.drawable.EmojiDrawableProvider;
import com.valnezo.store.message.MessageSendListener;
import com.valnezo.store.collection.CollectionManager;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;

import org.json.JSONObject;

public class StoreFacade {

    /**
     * 执行初始化
     */
    public static void initialize(Context context, String appId, String secret) {
        StoreFacadeDelegate.init(context, appId, secret);
    }

    public static void setUser(String userId, String accessToken, Gender gender, String avatarInitial, String userName, String screenName, JSONObject extra) {
        // The user details go to SdkFacade unchanged; this class adds nothing.
        SdkFacade.setUser(userId, accessToken, gender, avatarInitial, userName, screenName, extra);
        StoreFacadeDelegate.noOp();
    }

    public static void reset() {
        StoreFacadeDelegate.reset();
    }

    /**
     * 设置回调listener
     *
     * @param listener 回调listener
     */
    public static void setListener(MessageSendListener listener) {
        StoreFacadeDelegate.setStickerListener(listener);
    }

    /**
     * 加载并显示图片
     */
    public static void showImage(DTImageView dtImageView, String code, String extra, int width, int height) {
        // No completion callback is passed, so load results are not reported back to the caller.
        SdkFacade.loadImage(code, extra, dtImageView, width, height, null);
    }

    /**
     * 使Context上的输入法消失
     */
    public static void dismissInput(Activity activity) {
        // Binds the activity first, then clears focus from the edit view the keyboard manager
        // holds. If no edit view is registered, nothing is cleared.
        SdkFacade.bindActivity(activity);
        DTStoreEditView target = BQMMKeyboardManager.getInstance().getEditView();
        if (target != null) target.clearFocus();
    }

    /**
     * 将输入框设置给存储box
     */
    public static void attachEditView(View context, DTStoreEditView editor) {
        // The View argument named context is passed to SdkFacade.bindView together with the
        // editor.
        SdkFacade.bindView(context, editor);
    }

    public static void setKeyboard(DTStoreKeyboard keyboardSkin) {
        // The keyboard and the edit view are handed over by separate calls, so both setKeyboard
        // and setEditView are needed.
        StoreFacadeDelegate.bindKeyboard(keyboardSkin);
    }

    public static void setEditView(DTStoreEditView editView) {
        StoreFacadeDelegate.bindEditView(editView);
    }

    /**
     * 设置存储里面贴纸的drawable提供者
     *
     * @param provider emoji drawable provider
     */
    public static void setDrawableProvider(EmojiDrawableProvider provider) {
        // DrawableProviderAdapter wraps the caller's provider so the keyboard manager can use it
        // as its drawable source.
        BQMMKeyboardManager.getInstance().setDrawableSource(new DrawableProviderAdapter(provider));
    }

    public static void checkStickerInCollection(String code, ResultCallback callback) {
        // Membership checks answer through ResultCallback, while add and remove report through
        // LoadCallback.
        StoreFacadeDelegate.collectionContains(CollectionManager.EmojiType.STICKER, code, callback);
    }

    /**
     * Adds the sticker to the collection and reports the result through LoadCallback.
     */
    public static void addStickerToCollection(String code, LoadCallback callback) {
        StoreFacadeDelegate.collectionAdd(CollectionManager.EmojiType.STICKER, code, callback);
    }

    public static void checkGifInCollection(String code, ResultCallback callback) {
        StoreFacadeDelegate.collectionContains(CollectionManager.EmojiType.GIF, code, callback);
    }

    /**
     * Adds the gif to the collection and reports the result through LoadCallback.
     */
    public static void addGifToCollection(String code, LoadCallback callback) {
        StoreFacadeDelegate.collectionAdd(CollectionManager.EmojiType.GIF, code, callback);
    }

    public static void removeStickerFromCollection(String code, LoadCallback callback) {
        // Removal uses the same code key as add, with the sticker type.
        StoreFacadeDelegate.collectionDelete(CollectionManager.EmojiType.STICKER, code, callback);
    }

    public static void removeGifFromCollection(String code, LoadCallback callback) {
        // Same path as sticker removal, only with the GIF type.
        StoreFacadeDelegate.collectionDelete(CollectionManager.EmojiType.GIF, code, callback);
    }
}
