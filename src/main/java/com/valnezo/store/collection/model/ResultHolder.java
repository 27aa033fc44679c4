/*
 * Holds one of two kinds of entry: a tab item alone, or a message template paired with an ad
 * result. The fields of the other kind stay null, so testing item for null tells the two apart.
 */
package com.valnezo.store.collection.model;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.model.data.TabItem;
import com.valnezo.core.net.model.ad.MessageItem;

public class ResultHolder {
    public final TabItem item;
    public final MessageItem template;
    public final AdResult imageSource;

    /**
     * Tab-item form; template and imageSource are left null.
     */
    public ResultHolder(TabItem item) {
        this.item = item;
        this.template = null;
        this.imageSource = null;
    }

    /**
     * Template form; item is left null.
     */
    public ResultHolder(MessageItem template, AdResult imageSource) {
        this.item = null;
        this.template = template;
        this.imageSource = imageSource;
    }
}
