/*
 * Renders a call record from the SDK's AVChatAttachment, using the same layout and icon-side logic
 * as AvChatClickViewHolder. Type and state come straight from the attachment, and bindStateText
 * turns the call state into a status line. A tap forwards the attachment's type to the adapter's
 * event listener unless AvChatDataCache reports an active call; no permission check happens here.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.msg.avchat.AvChatDataCache;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.shenyu.club.R;

public class AvChatViewHolder extends MsgViewHolderBase {

    private ImageView typeImage;

    private ImageView typeImageRight;

    private TextView stateText;

    @Override
    protected void inflateContentView() {
        typeImage = findViewById(R.id.message_item_avchat_type_img);
        stateText = findViewById(R.id.message_item_avchat_state);
        typeImageRight =findView(R.id.message_item_avchat_type_in_img_right);
    }

    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        bindAvChatType();
        bindStateText();
    }

    /**
     * Sent messages show only the right icon and received ones only the left.
     */
    private void setSideVisibility(boolean sent){
        typeImage.setVisibility(sent?View.GONE:View.VISIBLE);
        typeImageRight.setVisibility(sent?View.VISIBLE:View.GONE);


    }


    private void bindAvChatType() {
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        if (isReceivedMessage()) {
            setSideVisibility(false);
            if (attachment.getType() == AVChatType.AUDIO) {
                typeImage.setImageResource(R.drawable.avchat_left_type_audio);
            }else {

                typeImage.setImageResource(R.drawable.avchat_left_type_video);
            }
            // Received rows use grey status text and sent rows white.
            stateText.setTextColor(context.getResources().getColor(R.color.color_grey_999999));

        }else {
            setSideVisibility(true);

            if (attachment.getType() == AVChatType.AUDIO) {
                typeImageRight.setImageResource(R.drawable.avchat_right_type_audio);
            }else {

                typeImageRight.setImageResource(R.drawable.avchat_right_type_video);
            }
            stateText.setTextColor(Color.WHITE);
        }

    }

    @Override
    protected void onItemClick() {
        // An active call stops the tap here with a toast, before the event listener is reached.
        if (AvChatDataCache.getInstance().isCallActive()) {
            CommonUtils.showToast(context,"正在通话中");
            return;
        }
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        getAdapter().getEventListener().onAVChatItemClick(attachment.getType());
    }

    private void bindStateText() {
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        String text = "";
        // States not listed fall to default and leave the text empty, which clears any recycled
        // content.
        switch (attachment.getState()) {
            case Success:
                // Success shows the avchat_time label followed by the duration formatted by
                // TimeUtil.secToTime.
                text = context.getString(R.string.avchat_time) + TimeUtil.secToTime(attachment.getDuration());
                break;
            case Missed:
                // The wording depends on direction: received rows say the other side cancelled,
                // while sent rows just say cancelled.
                text = isReceivedMessage() ? "对方已取消" : "已取消";
                break;
            case Rejected:
                // Received rows use the avchat_refuse string; sent rows say the other side
                // refused.
                text = isReceivedMessage() ? context.getString(R.string.avchat_refuse) : "对方已拒绝";
                break;
            case Canceled:
                text = "已取消";
                break;
            default:
                break;
        }
        stateText.setText(text);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_avchat;
    }

}
