package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.Serializable;
import java.util.ArrayList;

/** What a chat screen offers: the actions of its "more" panel and stickers; handed to it in the intent. */
public class SessionCustomization implements Serializable {
    /** Actions of the input panel's "more" page. */
    public ArrayList<BaseAction> actions;
    /** Whether the sticker panel is offered. */
    public boolean withSticker;
    /** The chat's background: an image uri, else a colour (0: the default). */
    public String backgroundUri;
    /**
     * The whole object goes into the intent through Serializable, so every field, including each
     * action in actions, must be serializable.
     */
    public int backgroundColor;

    /** Results of activities that the actions started. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** The attachment for a sticker picked in the sticker panel. */
    public MsgAttachment createStickerAttachment(String category, String item) {
        // Default gives no attachment; a subclass that offers stickers overrides this.
        return null;
    }
}
