/*
 * Draws a burn-after-reading text message with a countdown. bindContentView first sets the
 * side-dependent layout. updateContent then computes the seconds left from the AppIdConfig clock
 * and the start time, and startCountDown either shows the destroyed notice or shows the text and
 * starts the adapter's timer. When the timer finishes, a received message has its time reset to 0
 * and saved, and the cell is redrawn as destroyed if it still shows that message.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.login.auth.AppIdConfig;
import com.zenroro.club.sv.msg.attachment.ContentAttachment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.shenyu.club.R;

public class TextViewHolder extends MsgViewHolderBase {

    private TextView bodyText;
    private TextView destroyText;
    private RelativeLayout contentLayout;
    private TextView leftTime;
    private TextView rightTime;
    /**
     * The ContentAttachment of the bound message, reread on every bind; both the text and the time
     * limit come from it.
     */
    private ContentAttachment attachment;

    @Override
    protected void inflateContentView() {

        contentLayout = (RelativeLayout) findView(R.id.nim_message_item_bar_text_layout);
        bodyText = (TextView) findView(R.id.nim_message_item_bar_text_body);
        destroyText = (TextView) findView(R.id.nim_message_item_bar_text_destory);
        leftTime = (TextView) findView(R.id.nim_message_item_bar_left_time);
        rightTime = (TextView) findView(R.id.nim_message_item_bar_right_time);
    }

    @Override
    protected void bindContentView() {
        updateLayout();
        updateContent();
    }

    private void updateLayout() {
        // Received text sits flush, with the count on the right and a left bubble padded 20dp on
        // its tail side. Sent text is indented 12dp, with the count on the left and 15dp padding
        // on the right.
        if (isReceivedMessage()) {
            leftTime.setVisibility(View.GONE);
            rightTime.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) bodyText.getLayoutParams()).leftMargin = 0;
            bodyText.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            bodyText.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            destroyText.setBackgroundResource(R.drawable.im_bar_destory_left);
        } else {
            leftTime.setVisibility(View.VISIBLE);
            rightTime.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) bodyText.getLayoutParams()).leftMargin = ScreenUtil.dip2px(12);
            bodyText.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            bodyText.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
            destroyText.setBackgroundResource(R.drawable.im_bar_destory_right);
        }
        setAvatarImageTopMargin();
    }

    private void updateContent() {

        attachment = (ContentAttachment) message.getAttachment();
        // A message with no attachment leaves the views as updateLayout set them, with no
        // countdown.
        if (attachment == null) {
            return;
        }


        long startTime = 0L;

        if (isReceivedMessage()) {
            // Example: a 30-second text received 12.7 s ago by the synced clock leaves 30 - 12 =
            // 18 seconds.
            startTime = message.getTime();
        } else {
            startTime = attachment.getSendTime();
        }

        // current server time, derived from the last synchronisation point
        long current = AppIdConfig.expireTimeA + SystemClock.elapsedRealtime() - AppIdConfig.expireTimeB;
        int countDownSeconds = attachment.getTime() - (int) ((current - startTime) / 1000L);

        startCountDown(countDownSeconds);
    }

    private void startCountDown(int countDownSeconds) {
        int time = attachment == null ? 0 : attachment.getTime();
        // Destroyed when no limit is set or it was already used up (0), when no seconds remain, or
        // when more remain than the limit, which a start time ahead of the clock produces;
        // onFinish reaches this branch by passing 0.
        if (time == 0 || countDownSeconds <= 0 || countDownSeconds > time) {
            destroyText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            return;
        }

        destroyText.setVisibility(View.GONE);

        contentLayout.setVisibility(View.VISIBLE);
        // 文本及表情
        bodyText.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
        // 长按,点击事件处理
        bodyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextViewHolder.this.onItemClick();
            }
        });
        // The content is set through MoonUtil rather than setText.
        MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyText, attachment.getContent(), 0);
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());
        bodyText.setOnLongClickListener(longClickListener);

        // Captured for onFinish, since the holder may show another message by the time the timer
        // ends.
        final IMMessage boundMessage = message;
        final ContentAttachment boundAttachment = attachment;
        final boolean received = isReceivedMessage();
        // The timer comes from the adapter under the message's uuid and runs one second longer
        // than the count, e.g. 18 s gives 19000 ms in 1000 ms steps.
        CountDownTimer countDownTimer = getAdapter().getCountDownTimer(message.getUuid(), (countDownSeconds + 1) * 1000, 1000L, new MsgAdapter.CountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isReceivedMessage()) {
                    rightTime.setText(String.valueOf(millisUntilFinished / 1000L) + "s");
                } else {
                    leftTime.setText(String.valueOf(millisUntilFinished / 1000L) + "s");
                }
            }

            @Override
            public void onFinish() {
                // Only the receiver persists time 0, which makes every later bind of the message
                // show the destroyed notice.
                if (received) {
                    boundAttachment.setTime(0);
                    boundMessage.setAttachment(boundAttachment);
                    NIMClient.getService(MsgService.class).updateIMMessageStatus(boundMessage);
                }
                // Redraws only if the holder still shows the finished message, so a reused cell
                // isn't wiped by another message's timer.
                if (message != null && TextUtils.equals(message.getUuid(), boundMessage.getUuid())) {
                    startCountDown(0);
                }
            }
        });
        if (isReceivedMessage()) {
            rightTime.setText(String.valueOf(countDownSeconds) + "s");
            countDownTimer.start();
        } else {
            leftTime.setText(String.valueOf(countDownSeconds) + "s");
            countDownTimer.start();
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_bar_text;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
