/*
 * Renders a call record whose attachment is a TypedTextAttachment. Type 3 is treated as a voice
 * call and any other type as video; the type picks the icon image while direction picks which side
 * it shows on, and the attachment's message text becomes the status line. A tap is blocked with a
 * toast while AvChatDataCache reports an active call. Otherwise it requests the permissions that
 * call type needs and, once they are granted, forwards the type to the adapter's event listener.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.Manifest;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.msg.avchat.AvChatDataCache;
import com.zenroro.club.sv.msg.attachment.TypedTextAttachment;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.shenyu.club.R;

import java.util.List;

public class AvChatClickViewHolder extends MsgViewHolderBase {

    /**
     * 界面控件
     */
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
        bindDescription();
    }

    /**
     * Sent messages show only the right icon and received ones only the left, so exactly one of
     * the two is visible.
     */
    private void setSideVisibility(boolean sent){
        typeImage.setVisibility(sent?View.GONE:View.VISIBLE);
        typeImageRight.setVisibility(sent?View.VISIBLE:View.GONE);


    }


    private void bindAvChatType() {
        TypedTextAttachment attachment = (TypedTextAttachment) message.getAttachment();

        // 类型 3 为语音通话，其余为视频通话
        if (isReceivedMessage()) {
            setSideVisibility(false);
            if (attachment.getType() == 3) {
                typeImage.setImageResource(R.drawable.avchat_left_type_audio);
            }else {

                typeImage.setImageResource(R.drawable.avchat_left_type_video);
            }
            // Received rows use grey status text and sent rows white, matching their different
            // bubble colours.
            stateText.setTextColor(context.getResources().getColor(R.color.color_grey_999999));

        }else {
            setSideVisibility(true);

            if (attachment.getType() == 3) {
                typeImageRight.setImageResource(R.drawable.avchat_right_type_audio);
            }else {

                typeImageRight.setImageResource(R.drawable.avchat_right_type_video);
            }
            stateText.setTextColor(Color.WHITE);
        }

    }

    @Override
    protected void onItemClick() {
        // This check runs before any permission request, so an ongoing call never triggers a
        // permission prompt.
        if (AvChatDataCache.getInstance().isCallActive()) {
            CommonUtils.showToast(context,"正在通话中");
            return;
        }
        TypedTextAttachment attachment = (TypedTextAttachment) message.getAttachment();

        // Uses the same type-3 rule as bindAvChatType, so the icon shown and the call started
        // agree.
        AVChatType type = attachment.getType() == 3? AVChatType.AUDIO:AVChatType.VIDEO;

        if (type == AVChatType.VIDEO) {

            // Video needs both camera and microphone, requested with code 100. The type is
            // forwarded only after both are granted.
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    getAdapter().getEventListener().onAVChatItemClick(type);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    // If the settings dialog cannot be shown, a toast asks the user to enable
                    // permissions manually.
                    try {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(context).show();
                    } catch (Exception e) {
                        CommonUtils.showToast(context,"请手动开启权限");
                    }

                }
            }).checkPermission(context,100,Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO);

        }else {

            // A voice call needs only the microphone, requested with code 200.
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    getAdapter().getEventListener().onAVChatItemClick(type);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    try {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(context).show();
                    } catch (Exception e) {
                        CommonUtils.showToast(context,"请手动开启权限");
                    }

                }
            }).checkPermission(context,200,Manifest.permission.RECORD_AUDIO);
        }

    }

    private void bindDescription() {
        TypedTextAttachment attachment = (TypedTextAttachment) message.getAttachment();

        // A null or empty message becomes an empty string, so the status line is cleared rather
        // than keeping a recycled row's text.
        String text = TextUtils.isEmpty(attachment.getMessage())?"": attachment.getMessage();

        stateText.setText(text);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_avchat;
    }

}
