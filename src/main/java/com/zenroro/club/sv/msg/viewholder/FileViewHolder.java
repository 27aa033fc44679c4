/*
 * Binds a file message into a chat cell. inflateContentView looks up the icon, name, status and
 * progress views once, and bindContentView then fills them from the message's FileAttachment on
 * each bind. The attachment is kept in a field because the helper methods read its size, name and
 * save path. A file with a local path only shows its size. Without one, the attachment status
 * picks between a progress bar and a status line that joins the size with whether a copy exists at
 * the save path.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.shenyu.club.R;

public class FileViewHolder extends MsgViewHolderBase {

    private ImageView iconImage;
    private TextView nameLabel;
    private TextView statusLabel;
    private ProgressBar transferProgressBar;

    private FileAttachment attachment;

    @Override
    protected void inflateContentView() {
        iconImage = view.findViewById(R.id.message_item_file_icon_image);
        nameLabel = view.findViewById(R.id.message_item_file_name_label);
        statusLabel = view.findViewById(R.id.message_item_file_status_label);
        transferProgressBar = view.findViewById(R.id.message_item_file_transfer_progress_bar);
    }

    @Override
    protected void bindContentView() {
        // The cast assumes this holder is only bound to messages whose attachment is a
        // FileAttachment; any other attachment type throws ClassCastException here.
        attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getPath();

        showIconAndName();

        if(!TextUtils.isEmpty(path)){
            // sending messages or download messages who have local path
            showFileSize();
        }else{
            // receiver messages
            AttachStatusEnum status = message.getAttachStatus();
            switch (status){
                case def:
                    showDownloadState();
                    break;
                case transferring:
                    // downloading state
                    statusLabel.setVisibility(View.GONE);
                    transferProgressBar.setVisibility(View.VISIBLE);
                    // The adapter's progress is treated as a fraction and scaled to the bar's
                    // percent, e.g. 0.42 becomes 42; the cast truncates, so 0.999 shows 99.
                    int progress = (int) (getAdapter().getProgress(message)*100);
                    transferProgressBar.setProgress(progress);
                    break;
                // Finished and failed transfers share the idle display, so the label alone tells,
                // from the save path, whether a copy exists.
                case transferred:
                case fail:
                    showDownloadState();
                    break;
            }
        }
    }

    private void showFileSize(){
        statusLabel.setVisibility(View.VISIBLE);
        String displaySize = FileUtil.formatFileSize(attachment.getSize());
        statusLabel.setText("" + displaySize);
        transferProgressBar.setVisibility(View.GONE);
    }

    private void showIconAndName(){
        // Every file gets the same stock platform icon whatever its type.
        iconImage.setImageResource(android.R.drawable.stat_notify_chat);
        nameLabel.setText(attachment.getDisplayName());
    }

    /**
     * 展示未下载时的状态和大小，如“1.9M 未下载”
     */
    private void showDownloadState(){
        statusLabel.setVisibility(View.VISIBLE);
        transferProgressBar.setVisibility(View.GONE);

        StringBuilder builder = new StringBuilder();
        builder.append(FileUtil.formatFileSize(attachment.getSize()));
        builder.append("  ");
        // Checks the save path rather than getPath, which is empty on this route, so a file saved
        // earlier still reads as downloaded.
        if(AttachmentStore.isFileExist(attachment.getPathForSave())){
            builder.append(context.getString(R.string.file_transfer_state_downloaded));
        }else {
            builder.append(context.getString(R.string.file_transfer_state_undownload));
        }

        statusLabel.setText(builder.toString());
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_file;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_blue_bg;
    }

}
