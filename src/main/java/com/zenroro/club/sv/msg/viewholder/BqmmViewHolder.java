/*
 * Shows a sticker, emoji or image message from a BqmmAttachment through the store SDK's views.
 * bindContentView reads the attachment, aligns the content left for received and right for sent
 * messages, and routes content type 3 to bindGifContent and all others to bindStickerContent.
 * Long-pressing type 3 or type 2 content toggles it in the user's collection: the handler checks
 * membership first, then adds or removes. Other types are shown through showEmoji, with received
 * text passed through the dirty-word filter.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.store.widget.DTStoreMessageView;
import com.zenroro.club.sv.emoji.BQMMContent;
import com.zenroro.club.sv.common.filter.DirtyWordFilter;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.msg.attachment.BqmmAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

public class BqmmViewHolder extends MsgViewHolderBase {
    protected LinearLayout contentLayout;
    private DTStoreMessageView storeView;
    private DTImageView imageView;
    private BqmmAttachment bqmmAttachment;

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_bqmm;
    }

    /**
     * Sticker and emoji sizes are set once here, not on each bind.
     */
    @Override
    protected void inflateContentView() {
        storeView = (DTStoreMessageView) findView(R.id.message_item_bqmm_text);
        imageView = (DTImageView) findView(R.id.chat_item_content_dt_image);
        contentLayout = (LinearLayout) findView(R.id.message_item_bqmm_parent);
        storeView.setStickerSize(ScreenUtil.dip2px(100));
        storeView.setEmojiSize(ScreenUtil.dip2px(40));
    }

    @Override
    protected void bindContentView() {
        // A null attachment makes both updateGravity and bindContent return early, leaving the
        // previous content in the views.
        bqmmAttachment = (BqmmAttachment)message.getAttachment();
        updateGravity();
        bindContent();

    }

    private void updateGravity() {
        if(bqmmAttachment == null){
            return;
        }
        // The cast requires contentLayout's parent to be a FrameLayout.
        if (isReceivedMessage()) {
            ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).gravity = Gravity.LEFT;
        } else {
            ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).gravity = Gravity.RIGHT;
        }

    }

    private void bindContent() {
        if (bqmmAttachment == null) {
            return;
        }
        BQMMContent content = bqmmAttachment.getContent();

        if (content.getType() == 3) {
            bindGifContent(content);
        }else{
            bindStickerContent(content);
        }
    }

    /**
     * The width is fixed at 150dp and the height keeps the content's aspect ratio. Example: 450 px
     * wide and 300×200 content gives round(450·200/300) = 300 px.
     */
    protected void bindGifContent(final BQMMContent content){
        storeView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

        int widthGifImage = 150;
        int widthImage = ScreenUtil.dip2px(widthGifImage);
        int picHeight = Math
                .round(1.0f * widthImage * content.getHeight() / content.getWidth());
        com.valnezo.store.StoreFacade.showImage(imageView, content.getStrImage(),
                content.getImageId(), widthImage, picHeight);

        // Returning true consumes the long press. The collection lookup decides whether the image
        // is added or removed, and failures are only logged.
        imageView.setOnLongClickListener((v)->{
            com.valnezo.store.StoreFacade.checkGifInCollection(content.getImageId(), new com.valnezo.store.callback.ResultCallback() {
                @Override
                public void onSuccess(boolean success) {
                    if(!success){
                        com.valnezo.store.StoreFacade.addGifToCollection(content.getImageId(), new com.valnezo.sdk.load.LoadCallback() {
                            @Override public void onSuccess() {
                                Log.i("ValnezoStore", "Gif collected");
                            }
                            @Override public void onFailure(int errorCode, String errorMessage) {
                                Log.i("ValnezoStore", "Gif not collected");
                            }
                        });
                    }else {
                        com.valnezo.store.StoreFacade.removeGifFromCollection(content.getImageId(),
                                new com.valnezo.sdk.load.LoadCallback() {
                                    @Override public void onSuccess() {
                                        Log.i("ValnezoStore", "Gif removed from collection");
                                    }
                                    @Override public void onFailure(int errorCode, String errorMessage) {
                                        Log.i("ValnezoStore", "Gif not removed from collection");
                                    }
                                });
                    }
                }

                @Override public void onFailure(int errorCode, String errorMessage) {
                    Log.i("ValnezoStore", "Gif in collection: unknown");
                }
            });
            return true;
        });
    }

    /**
     * Each branch resets visibility and the long-click listener, so a recycled view does not keep
     * handlers from other content.
     */
    public void bindStickerContent(final BQMMContent content){
        imageView.setVisibility(View.GONE);
        storeView.setVisibility(View.VISIBLE);
        // Only type 2 goes through storeView.showSticker and gets the long-press handler; other types go
        // through storeView.showEmoji with no listener set here.
        if (content.getType() == 2) {
            storeView.showSticker(content.getContent());
            storeView.setOnLongClickListener((v) -> {
                com.valnezo.store.StoreFacade.checkStickerInCollection(content.getContent(), new com.valnezo.store.callback.ResultCallback() {
                    @Override
                    public void onSuccess(boolean success) {
                        if(!success){
                            com.valnezo.store.StoreFacade.addStickerToCollection(content.getContent(), new com.valnezo.sdk.load.LoadCallback() {
                                @Override public void onSuccess() {
                                    Log.i("ValnezoStore", "Sticker collected");
                                }
                                @Override public void onFailure(int errorCode, String errorMessage) {
                                    Log.i("ValnezoStore", "Sticker not collected");
                                }
                            });
                        }else {
                            com.valnezo.store.StoreFacade.removeStickerFromCollection(content.getContent(),
                                    new com.valnezo.sdk.load.LoadCallback() {
                                        @Override public void onSuccess() {
                                            Log.i("ValnezoStore", "Sticker removed from Collection");
                                        }
                                        @Override public void onFailure(int errorCode, String errorMessage) {
                                            Log.i("ValnezoStore", "Sticker not removed from Collection");
                                        }
                                    });
                        }
                    }

                    @Override public void onFailure(int errorCode, String errorMessage) {
                        Log.e("ValnezoStore", "Sticker in collection: unknown");
                    }
                });

                return true;
            });
        } else {
            // Emoji content is cleared of long-click handling, so long presses do nothing here.
            storeView.showEmoji(filterMatchedText(content.getContent()));
            storeView.setOnLongClickListener(null);
            storeView.setLongClickable(false);
        }

    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return  0;
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }

    /**
     * Only received content is filtered. If it contains a word from DirtyWordFilter.dirtyWords and
     * the sender has no non-empty entry in the match_uids prefs, matches are replaced with "*".
     * Otherwise the text is returned unchanged.
     */
    protected String filterMatchedText(String content){
        if(isReceivedMessage())
        {
            if(DirtyWordFilter.getInstance().contains(content,DirtyWordFilter.dirtyWords))
            {
                SharedPrefs mSharedPrefs = SharedPrefs.of(context, "match_uids");
                String st = String.valueOf(mSharedPrefs.get(message.getFromAccount(), ""));
                if(TextUtils.isEmpty(st))
                {
                    return DirtyWordFilter.getInstance().replace(content, DirtyWordFilter.dirtyWords,"*");
                }

            }

        }
        return content;
    }
}
