/*
 * Builds and fills one chat row for a message. inflate must run first, once per row: it makes the
 * shared frame, finds its views and puts the subclass's content layout inside the content
 * container. bind then runs for each message shown. It sets the time label, the avatar side, the
 * bubble background and the sending, failed and read marks. It then attaches the click handlers
 * and calls bindContentView last. Subclasses supply the content layout and fill it, and they can
 * override the hooks for avatar, centring, backgrounds and clicks.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.shenyu.club.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the chat: time, the sender's avatar on the left (received) or right (sent), the
 * message's own content view and the sending state. Subclasses give the content layout and
 * fill it; rows registered for an attachment type are made by MsgAdapter.
 */
public abstract class MsgViewHolderBase {
    protected Context context;
    protected View view;
    protected IMMessage message;
    protected FrameLayout contentContainer;
    protected ImageView avatarLeft;
    protected ImageView avatarRight;
    protected TextView timeTextView;
    protected TextView nameTextView;
    protected ProgressBar progressBar;
    protected View alertButton;
    protected TextView readReceiptTextView;
    protected MsgAdapter adapter;
    private LinearLayout bodyLayout;

    /**
     * The holder's own onItemLongClick is asked first. Otherwise the click goes to the adapter's
     * event listener. With no adapter or no listener it returns false, so the long click is not
     * consumed.
     */
    protected final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClick()) return true;
            return adapter != null && adapter.getEventListener() != null && adapter.getEventListener().onViewHolderLongClick(v, message);
        }
    };

    /** The layout of the message's own content. */
    protected abstract int getContentResId();

    /** Looks up the content's views. */
    protected abstract void inflateContentView();

    /** Shows the current message in the content's views. */
    protected abstract void bindContentView();

    protected boolean isShowHeadImage() {
        return true;
    }

    /** A centred row (notices): no avatar, no bubble. */
    protected boolean isMiddleItem() {
        return false;
    }

    protected int leftBackground() {
        return R.drawable.nim_message_item_left_selector;
    }

    protected int rightBackground() {
        return R.drawable.nim_message_item_right_selector;
    }

    protected void onItemClick() {
    }

    /** True when the holder handled the long click itself. */
    protected boolean onItemLongClick() {
        return false;
    }

    /** Makes the row's views (once per recycled row). */
    public final View inflate(LayoutInflater inflater, ViewGroup parent) {
        // The context comes from the parent, so it is the hosting screen's context; it is later
        // used for the avatar click and Glide.
        context = parent.getContext();
        view = inflater.inflate(R.layout.nim_message_item, parent, false);
        contentContainer = (FrameLayout) view.findViewById(R.id.message_item_content);
        avatarLeft = (ImageView) view.findViewById(R.id.message_item_portrait_left);
        avatarRight = (ImageView) view.findViewById(R.id.message_item_portrait_right);
        timeTextView = (TextView) view.findViewById(R.id.message_item_time);
        nameTextView = (TextView) view.findViewById(R.id.message_item_nickname);
        progressBar = (ProgressBar) view.findViewById(R.id.message_item_progress);
        alertButton = view.findViewById(R.id.message_item_alert);
        bodyLayout = (LinearLayout) view.findViewById(R.id.message_item_body);
        readReceiptTextView = (TextView) view.findViewById(R.id.message_item_read_receipt);
        // The subclass layout is attached inside the content container before inflateContentView
        // runs, so the subclass's findView calls can already find its views.
        inflater.inflate(getContentResId(), contentContainer, true);
        inflateContentView();
        return view;
    }

    /** Shows message in the row; showTime puts the time above it. */
    public final void bind(MsgAdapter adapter, IMMessage message, boolean showTime) {
        this.adapter = adapter;
        this.message = message;
        // Rows are reused, so every visibility here is set both ways rather than only turned on.
        timeTextView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        // The label is formatted as month-day hour:minute in the default locale, from the
        // message's time in milliseconds.
        if (showTime) timeTextView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(message.getTime())));
        boolean middle = isMiddleItem();
        // Centred rows never show an avatar, even when isShowHeadImage is true.
        boolean head = isShowHeadImage() && !middle;
        avatarLeft.setVisibility(head && isReceivedMessage() ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(head && !isReceivedMessage() ? View.VISIBLE : View.GONE);
        // Only the visible side's avatar is loaded.
        if (head) loadAvatar(isReceivedMessage() ? avatarLeft : avatarRight);
        nameTextView.setVisibility(View.GONE);
        bodyLayout.setGravity(middle ? Gravity.CENTER_HORIZONTAL : isReceivedMessage() ? Gravity.START : Gravity.END);
        if (!middle) {
            contentContainer.setBackgroundResource(isReceivedMessage() ? leftBackground() : rightBackground());
        } else {
            // Resource 0 clears any bubble background a reused row may still carry.
            contentContainer.setBackgroundResource(0);
        }
        MsgStatusEnum status = message.getStatus();
        // The spinner and the alert button appear only on sent messages, for the sending and fail
        // states; received messages never show them.
        progressBar.setVisibility(!isReceivedMessage() && status == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
        alertButton.setVisibility(!isReceivedMessage() && status == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        // The read receipt shows only on sent, non-centred messages that the other side has read.
        readReceiptTextView.setVisibility(!isReceivedMessage() && !middle && message.isRemoteRead() ? View.VISIBLE : View.GONE);
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads the holder's message field when clicked, so after rebinding it
                // reports the newest message.
                if (getAdapter().getEventListener() != null) getAdapter().getEventListener().onFailedBtnClick(MsgViewHolderBase.this.message);
            }
        });
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        contentContainer.setOnLongClickListener(longClickListener);
        View.OnClickListener avatarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NimUIKit.getSessionListener() != null) NimUIKit.getSessionListener().onAvatarClicked(context, MsgViewHolderBase.this.message);
            }
        };
        avatarLeft.setOnClickListener(avatarClick);
        avatarRight.setOnClickListener(avatarClick);
        // This runs last, so subclasses see the adapter and message already set and can change
        // anything configured above.
        bindContentView();
    }

    private void loadAvatar(ImageView into) {
        // With no user info provider or no user info, url stays null, and Glide then shows the
        // error drawable, which is the same image as the placeholder.
        UserInfo info = NimUIKit.getUserInfoProvider() == null ? null : NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
        String url = info == null ? null : info.getAvatar();
        // The load uses the application context, so it is not bound to the lifecycle of the
        // screen.
        Glide.with(context.getApplicationContext()).load(url)
                .apply(new RequestOptions().transform(new CircleCrop()).placeholder(R.drawable.default_newblogfaceico)
                        .error(R.drawable.default_newblogfaceico)).into(into);
    }

    protected boolean isReceivedMessage() {
        // This needs bind to have run, because message is null before it.
        return message.getDirect() == MsgDirectionEnum.In;
    }

    /**
     * This searches the whole row view, so it finds both frame views and content views, but only
     * after inflate.
     */
    protected <T extends View> T findView(int id) {
        return view.findViewById(id);
    }

    protected <T extends View> T findViewById(int id) {
        return findView(id);
    }

    /** Fetches the message's file (picture, voice) from the IM server; the row follows its state. */
    protected void downloadAttachment() {
        NIMClient.getService(MsgService.class).downloadAttachment(message, false);
    }

    /** The row leaves the screen (recycled): holders drop what they listen to. */
    public void reclaim() {
    }

    public MsgAdapter getAdapter() {
        return adapter;
    }

    /** Lines the avatar up with the top of a bubble that has a time label above it. */
    protected void setAvatarImageTopMargin() {
        // Both avatars get the same top margin of 4dp converted to pixels.
        int top = ScreenUtil.dip2px(4);
        ((ViewGroup.MarginLayoutParams) avatarLeft.getLayoutParams()).topMargin = top;
        ((ViewGroup.MarginLayoutParams) avatarRight.getLayoutParams()).topMargin = top;
    }

    /** Puts the view at the left (received) or right (sent) of its parent. */
    protected void setGravity(View v, int gravity) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // The gravity is set only for frame and linear layout params; any other kind passes
        // through unchanged.
        if (lp instanceof FrameLayout.LayoutParams) ((FrameLayout.LayoutParams) lp).gravity = gravity;
        else if (lp instanceof LinearLayout.LayoutParams) ((LinearLayout.LayoutParams) lp).gravity = gravity;
        // The params are set again so the view lays itself out anew with the changed gravity.
        v.setLayoutParams(lp);
    }
}
