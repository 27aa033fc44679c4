/*
 * Shows one message as an EmojiContentView and stacks overlay children on it: two sticker layers
 * sized to the content's bounds, an ad view at its top right, a small caption strip along its
 * bottom, and a loading indicator below it. showContent hands the message text and JSON to the
 * content view, hides the overlays, and for a "facetype" message decodes the sticker code and
 * starts SdkCore.searchGifs with a MessageLoadCallback. Clicks pass through ClickHandler, which
 * opens the ad link in messageData or the emoji detail page before forwarding to the listener set
 * by the app.
 */
package com.valnezo.store.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.core.data.promotion.ResponseData;
import com.valnezo.core.thread.MainThread;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.sdk.link.ActionDispatcher;
import com.valnezo.sdk.widget.AsyncBackgroundView;
import com.valnezo.sdk.widget.IntrinsicSizeView;
import com.valnezo.store.message.MessageList;
import com.valnezo.store.message.MessageSegment;
import com.valnezo.store.token.SessionToken;
import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;
import com.ixdetec.bqmmsdk.resourceutil.ResourceUtil;
import com.valnezo.sdk.image.ViewIdGenerator;
import com.ixdetec.bqmmsdk.widget.EmojiContentView;
import com.ixdetec.bqmmsdk.widget.LoadingIndicator;

import java.lang.ref.WeakReference;

public class DTStoreMessageView extends RelativeLayout {

    /**
     * Ad data for the current message; resetViews clears it, and ClickHandler dispatches its link
     * only while it is set.
     */
    ResponseData messageData;

    private String stickerCode;
    private ContextThemeWrapper themedContext;
    private EmojiContentView contentView;
    IntrinsicSizeView stickerTopView;
    IntrinsicSizeView stickerBottomView;
    final AsyncBackgroundView adView;
    TextView emojiTextView;
    final LoadingIndicator loadingView;

    private ClickHandler clickHandler;
    String adSessionId;

    public DTStoreMessageView(Context context) {
        this(context, null);
    }

    public DTStoreMessageView(Context context, int defStyleRes) {
        this(context, null, 0, defStyleRes);
    }

    public DTStoreMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public DTStoreMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * A defStyleRes of 0 is replaced by the "DTStoreMessageView" style found through ResourceUtil;
     * if that lookup throws ClassNotFoundException it stays 0.
     */
    private DTStoreMessageView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr);
        if (defStyleRes == 0) {
            try {
                defStyleRes = ResourceUtil.getResourceId(context, "style", "DTStoreMessageView");
            } catch (ClassNotFoundException ignoredIfNotInBqmmSDK) {
            }
        }
        // Only contentView is built with the themed context; the overlay children use the plain
        // context.
        themedContext = new ContextThemeWrapper(context, defStyleRes);
        contentView = new EmojiContentView(themedContext);
        contentView.setId(ViewIdGenerator.generateId());
        contentView.setId(ViewIdGenerator.generateId());
        // The other children are placed by RelativeLayout rules against this id, so it is read
        // after the ids are set and before any of their layout params are built.
        final int contentViewId = contentView.getId();
        contentView.setTextListener(new MessageTextFilter(this));

        addView(contentView);

        stickerTopView = new IntrinsicSizeView(context);
        RelativeLayout.LayoutParams stickerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligning all four edges gives the sticker layer exactly the content view's bounds.
        stickerLp.addRule(RelativeLayout.ALIGN_LEFT, contentViewId);
        stickerLp.addRule(RelativeLayout.ALIGN_TOP, contentViewId);
        stickerLp.addRule(RelativeLayout.ALIGN_RIGHT, contentViewId);
        stickerLp.addRule(RelativeLayout.ALIGN_BOTTOM, contentViewId);
        stickerTopView.setLayoutParams(stickerLp);
        stickerTopView.setVisibility(GONE);
        addView(stickerTopView);

        stickerBottomView = new IntrinsicSizeView(context);
        stickerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stickerLp.addRule(RelativeLayout.ALIGN_LEFT, contentViewId);
        stickerLp.addRule(RelativeLayout.ALIGN_TOP, contentViewId);
        stickerLp.addRule(RelativeLayout.ALIGN_RIGHT, contentViewId);
        stickerLp.addRule(RelativeLayout.ALIGN_BOTTOM, contentViewId);
        stickerBottomView.setLayoutParams(stickerLp);
        stickerBottomView.setVisibility(GONE);
        addView(stickerBottomView);

        adView = new AsyncBackgroundView(getContext());
        LayoutParams adParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Puts the ad view in the content view's top right corner.
        adParams.addRule(ALIGN_RIGHT, contentView.getId());
        adParams.addRule(ALIGN_TOP, contentView.getId());
        adView.setVisibility(GONE);
        addView(adView, adParams);

        FrameLayout emojiTextLayout = new FrameLayout(context);
        LayoutParams emojiTextParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        emojiTextParams.addRule(ALIGN_BOTTOM, contentViewId);
        emojiTextParams.addRule(ALIGN_LEFT, contentViewId);
        emojiTextParams.addRule(ALIGN_RIGHT, contentViewId);
        // 4dp in pixels, used as the caption strip's bottom margin and as the caption's padding on
        // every side.
        int PADDING_SIZE = DensityUtil.dpToPx(context, 4f);
        emojiTextParams.bottomMargin = PADDING_SIZE;
        emojiTextLayout.setLayoutParams(emojiTextParams);
        emojiTextView = new TextView(context);
        FrameLayout.LayoutParams textLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        emojiTextView.setLayoutParams(textLayoutParams);
        emojiTextView.setPadding(PADDING_SIZE, PADDING_SIZE, PADDING_SIZE, PADDING_SIZE);
        emojiTextView.setGravity(Gravity.CENTER);
        emojiTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        emojiTextView.setVisibility(GONE);
        emojiTextLayout.addView(emojiTextView);
        addView(emojiTextLayout);

        loadingView = new LoadingIndicator(context);
        LayoutParams loadingParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed under the content view at the left edge, 6dp below it.
        loadingParams.addRule(RelativeLayout.BELOW, contentView.getId());
        loadingParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        loadingParams.topMargin = ScreenUtil.dpToPx(6.0F);
        loadingView.setLayoutParams(loadingParams);
        loadingView.setVisibility(GONE);
        addView(loadingView);
        clickHandler = new ClickHandler(this);
        // Installed through super because this class overrides setOnClickListener to store a
        // delegate; going through the override would make clickHandler its own delegate.
        super.setOnClickListener(clickHandler);
    }

    final void resetViews(String type) {
        messageData = null;
        // "emojitype" hides the ad and loading views with GONE; other types use INVISIBLE, so they
        // keep their layout space.
        adView.setVisibility(TextUtils.equals(type, "emojitype") ? GONE : INVISIBLE);
        loadingView.setVisibility(TextUtils.equals(type, "emojitype") ? GONE : INVISIBLE);
        stickerTopView.setVisibility(GONE);
        stickerBottomView.setVisibility(GONE);
        emojiTextView.setVisibility(GONE);
    }

    /**
     * A null code starts no search; results come back through MessageLoadCallback.
     */
    private void loadStickerInfo(String stickerCode) {
        if (stickerCode == null) return;
        loadingView.setVisibility(View.INVISIBLE);
        SdkCore.searchGifs(stickerCode, new MessageLoadCallback(this));
    }

    /**
     * Runs MessageViewRefresher through the main thread's handler, so callers on other threads can
     * use it.
     */
    final void postRefresh() {
        MainThread.uiHandler.post(new MessageViewRefresher(this));
    }

    @Deprecated
    public void setBigEmojiShowSize(int stickerSize) {
        setStickerSize(stickerSize);
    }

    public void setStickerSize(int stickerSize) {
        contentView.setStickerSize(stickerSize);
    }

    @Deprecated
    public void setSmallEmojiShowSize(int emojiSize) {
        setEmojiSize(emojiSize);
    }

    public void setEmojiSize(int emojiSize) {
        contentView.setEmojiSize(emojiSize);
    }

    public void showSticker(String stickerCode) {
        MessageList list = new MessageList(1);
        list.appendSegment(new MessageSegment(MessageSegment.SegmentType.STICKER, stickerCode));
        showContent(list, "facetype");
    }

    public void showEmoji(String code) {
        MessageList list = new MessageList(1);
        list.appendSegment(new MessageSegment(MessageSegment.SegmentType.TEXT, code));
        showContent(list, "emojitype");
    }

    /**
     * A null list changes nothing, and type must not be null, since it is compared with equals.
     * The content is set before resetViews, and stickerCode is cleared so a non-sticker message
     * reports null from getStickerCode.
     */
    public void showContent(MessageList messageList, String type) {
        if (messageList == null) return;
        contentView.setContent(messageList.toString(), type, messageList.toJsonArray());
        resetViews(type);
        stickerCode = null;
        if (type.equals("facetype") && messageList.size() > 0) {
            // The code passed to showSticker is stored raw in the segment and turned into
            // stickerCode through SessionToken.decode here.
            stickerCode = SessionToken.decode(messageList.get(0).content).text;
            loadStickerInfo(stickerCode);
        }
    }

    /**
     * Once set, the app's listener runs only when contentView.isReady(); nothing in this class
     * clears the flag again.
     */
    public void setDisableNextListenerUntilSuccess() {
        clickHandler.waitForSuccess = true;
    }

    public void setUnicodeEmojiSpanSizeRatio(float unicodeEmojiSpanSizeRatio) {
        contentView.setUnicodeEmojiSpanSizeRatio(unicodeEmojiSpanSizeRatio);
    }

    public String getStickerCode() {
        return stickerCode;
    }

    /**
     * The app's listener becomes the delegate of clickHandler, which stays the view's own
     * listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickHandler.setDelegate(l);
    }

    public void setScrolling(boolean scrolling) {
        contentView.setScrolling(scrolling);
    }

    public void setText(CharSequence charSequence) {
        contentView.setText(charSequence);
    }

    public void setTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setTextSize(int unit, float textSize) {
        contentView.setTextSize(unit, textSize);
    }

    public void setMovementMethod(MovementMethod movementMethod) {
        contentView.setMovementMethod(movementMethod);
    }

    public void setMaxWidth(int value) {
        contentView.setMaxWidth(value);
    }

    public void setMaxWidthDip(float valueDip) {
        setMaxWidth(ScreenUtil.dpToPx(valueDip));
    }

    public void setConflictSpanClasses(Class[] classes) {
        contentView.setConflictSpanClasses(classes);
    }

    /**
     * Reads the view through a WeakReference; once the view has been collected, clicks do nothing.
     */
    private static class ClickHandler implements OnClickListener {
        private WeakReference<DTStoreMessageView> viewRef;
        private OnClickListener delegate;
        private boolean waitForSuccess = false;

        ClickHandler(DTStoreMessageView container) {
            viewRef = new WeakReference<>(container);
        }

        void setDelegate(OnClickListener l) {
            delegate = l;
        }

        @Override
        public void onClick(View v) {
            DTStoreMessageView container = viewRef.get();
            if (container != null) {
                final Activity context = findActivity(container.getContext());
                if (context != null) {
                    ResponseData rd = container.messageData;
                    // An ad link takes priority; the emoji detail page opens only when there is no
                    // ad link and the content view has an emoji code.
                    if (rd != null && rd.item != null && rd.item.link != null) {
                        ActionDispatcher.dispatch(context, rd.item.link, rd.item.id,
                                "imagetail_adclick", null, container.adSessionId);
                    } else {
                        if (container.contentView.getEmojiCode() != null) {
                            final BQMMKeyboardManager keyboardManager =
                                    BQMMKeyboardManager.getInstance();
                            keyboardManager.openEmojiDetail(context, container.contentView.getEmojiCode());
                        }
                    }
                }
                // The delegate runs after any dispatch above, even when no Activity was found.
                if (delegate != null) {
                    if (!waitForSuccess || container.contentView.isReady()) {
                        delegate.onClick(v);
                    }
                }
            }
        }

        /**
         * Unwraps ContextWrapper layers until an Activity appears; a ContextThemeWrapper around an
         * Activity needs one step. A context that is not a ContextWrapper gives null.
         */
        private static Activity findActivity(Context c) {
            while (c instanceof ContextWrapper) {
                if (c instanceof Activity) return (Activity) c;
                c = ((ContextWrapper) c).getBaseContext();
            }
            return null;
        }
    }

    public CharSequence transformText(CharSequence charSequence) {
        return charSequence;
    }

}
