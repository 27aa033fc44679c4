/*
 * Asks the user to confirm clearing the chat history of one session and, on confirm, clears it
 * through the NIM message service. It then tells the UI kit message panel helper about the cleared
 * session and shows a success toast. Cancel only closes the sheet.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.shenyu.club.R;

/**
 * 清空聊天记录
 */

public class ClearRecordDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String sessionId;
    private Window window;

    private Button cancelButton;
    private TextView confirmButton;

    public ClearRecordDialog(Context context, String sessionId) {
        super(context, R.style.UserInfoMoreDialogStyleBottom);
        this.context = context;
        this.sessionId = sessionId;
        initViews();
    }

    private void initViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_chat_clear_record);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window spans the screen width held by ScreenUtils, and its height follows the
        // layout.
        params.width = (int) ScreenUtils.screenWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        cancelButton = (Button) findViewById(R.id.dialog_chat_clear_record_cancel);
        confirmButton = (TextView) findViewById(R.id.dialog_chat_clear_record);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_chat_clear_record_cancel) {
            dismiss();
        } else if (v.getId() == R.id.dialog_chat_clear_record) {
            // The dialog closes before the history is cleared, so the toast appears over the
            // screen underneath.
            dismiss();
            clearHistory();
        }
    }

    private void clearHistory(){
        // The session type is fixed to P2P, so sessionId must be a person-to-person account.
        NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, SessionTypeEnum.P2P);
        // for uikit
        MessageListPanelHelper.getInstance().notifyClearMessages(sessionId);
        CommonUtils.showToast(context,"操作成功");
        dismiss();
    }
}
