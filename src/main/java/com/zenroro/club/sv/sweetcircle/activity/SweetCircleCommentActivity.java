/*
 * Shows a full-screen comment box over a feed post and sends the typed text or a chosen sticker as
 * a one-to-one NIM message to receiverId. onCreate reads the list position, the receiver and the
 * JSON-encoded post from the intent, and initViews wires up the input, emoticon and send buttons.
 * Every send goes through checkRechargeAndSend, where the RechargeHelper result code chooses
 * between sending, recharging, a call dialog or a verification prompt. After a successful send the
 * message is reported with the post id, the push content and position are returned as the result,
 * and the screen closes. A shared Handler and the animateKeyboard flag coordinate switching
 * between the soft keyboard and the emoticon panel.
 */
package com.zenroro.club.sv.sweetcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valnezo.sdk.model.DTImage;
import com.valnezo.store.StoreFacade;
import com.valnezo.store.message.MessageSendListener;
import com.valnezo.store.message.StickerInfo;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.google.gson.Gson;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.base.ui.view.dialog.RealNameAuthDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialogHelper;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.type.CustomMessageType;
import com.zenroro.club.sv.my.view.CallRequestDialog;
import com.zenroro.club.sv.settings.activity.VerifyActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;
import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;

public class SweetCircleCommentActivity extends BaseActivity {
    /**
     * Runs the delayed keyboard and panel switches; it is created in initViews, so it exists only
     * if a window was present in onCreate.
     */
    protected Handler handler;
    /**
     * False right after hideKeyboard, which makes the next emoticon panel open without delay;
     * showSoftKeyboard sets it back to true.
     */
    private boolean animateKeyboard = true;
    private long timestamp = 0;

    protected FrameLayout emoticonPickerLayout;
    protected DTStoreKeyboard emoticonKeyboard;
    protected DTStoreEditView editText;
    protected ImageView expressionButton;
    /**
     * Account the messages are sent to, read from the receiverId extra.
     */
    private String receiverId;

    private RechargeHelper rechargeHelper;
    protected Button sendButton;
    /**
     * List position from the intent, -1 if absent; it is returned to the caller with the result.
     */
    private int sourcePosition;
    private ImageView topAvatar;
    /**
     * Post parsed from the sweetCircleDynamic JSON extra; its dynamic_id is sent with the report
     * after a successful send.
     */
    private SweetCircleDynamic dynamic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // The layout is set on the window and stretched to match the parent, so the background
            // view covers the screen.
            window.setContentView(R.layout.activity_sweet_circle_comment_layout);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(windowParams);
            this.setFinishOnTouchOutside(true);
            initViews();
        }
        rechargeHelper = new RechargeHelper();
        sourcePosition = getIntent().getIntExtra("position", -1);
        receiverId = getIntent().getStringExtra("receiverId");

        String dataJson = getIntent().getStringExtra("sweetCircleDynamic");
        // A missing extra parses to null, and the avatar is then left unset.
        dynamic = new Gson().fromJson(dataJson, SweetCircleDynamic.class);
        if (null == dynamic) {
            return;
        }
        CommonUtils.loadCircleImage(AppContext.getContext(), dynamic.getAppface(), R.drawable.default_newblogfaceico, topAvatar);
    }

    @Override
    public void onBackPressed() {//back直接finish,屏蔽掉隐藏键盘重复问题
        finish();
    }

    @Override
    public void finish() {
        // Hides the keyboard and the content before finishing, then plays the bottom push
        // animation for the exit.
        this.hideKeyboard();
        this.findViewById(R.id.sweet_circle_comment_parent).setVisibility(View.INVISIBLE);
        super.finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    private void initViews() {
        handler = new Handler();
        topAvatar = (ImageView) findViewById(R.id.im_top_appface);
        // Tapping the background view closes the comment box.
        View vBg = findViewById(R.id.v_bg);
        vBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        expressionButton = (ImageView) findViewById(R.id.im_bottom_expression_btn);

        sendButton = (Button) findViewById(R.id.buttonSendMessage);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // Only empty text is refused here; text made only of spaces is still sent.
                if (TextUtils.isEmpty(content)) {
                    CommonUtils.showToastMessage("评论内容不能为空");
                    return;
                }
                IMMessage imMessage = buildTextMessage(content);
                checkRechargeAndSend(imMessage);
            }
        });
        editText = (DTStoreEditView) findViewById(R.id.editTextMessage);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // On press, hides the emoticon panel and schedules the keyboard; returning false lets the
        // EditText still handle the touch itself.
        editText.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                showInputEditor();
            }
            return false;
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateSendButton(editText);
            }
        });

        emoticonPickerLayout = (FrameLayout) findViewById(R.id.emoticon_picker_layout);
        emoticonKeyboard = (DTStoreKeyboard) findViewById(R.id.emoticon_picker_view);

        expressionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmoticon();
            }
        });
        afterInit();
    }

    /**
     * Plain text message to receiverId in a one-to-one session; it is protected, so a subclass may
     * override it.
     */
    protected IMMessage buildTextMessage(String content) {
        return MessageBuilder.createTextMessage(receiverId, SessionTypeEnum.P2P, content);
    }

    /**
     * Shows the emoticon keyboard view; showEmoticonPanel posts it and hideEmoticonPanel cancels
     * it.
     */
    private Runnable hideEmoticonRunnable = new Runnable() {
        @Override
        public void run() {
            emoticonKeyboard.show();
        }
    };

    /**
     * Scheduled 300 ms after a press in the text box; hideKeyboard cancels it so a pending show
     * cannot reopen the keyboard.
     */
    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            showSoftKeyboard(editText);
        }
    };

    /**
     * Switches from the emoticon panel to text input: the panel is hidden, the icon reset and the
     * keyboard shown after 300 ms.
     */
    public void showInputEditor() {
        hideEmoticonPanel();
        updateExpressionIcon(false);
        editText.setVisibility(View.VISIBLE);
        handler.postDelayed(showKeyboardRunnable, 300L);
    }

    private void hideEmoticonPanel() {
        // Cancels a pending panel show first, so the panel cannot reappear after being hidden.
        this.handler.removeCallbacks(hideEmoticonRunnable);
        if (this.emoticonKeyboard != null) {
            this.emoticonKeyboard.setVisibility(View.GONE);
            this.emoticonPickerLayout.setVisibility(View.GONE);
        }
    }

    public void clearInput() {
        editText.setText("");
    }

    private void updateSendButton(EditText v) {
        // Only ever makes the button visible, when the text has non-blank characters and the field
        // has focus; nothing here hides it.
        if (!TextUtils.isEmpty(StringUtil.removeBlanks(v.getText().toString())) && v.hasFocus()) {
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    private void toggleEmoticon() {
        // Only opens the panel; if it is already visible, a tap does nothing.
        if (emoticonKeyboard == null || emoticonKeyboard.getVisibility() == View.GONE) {
            showEmoticonPanel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showEmoticonPanel() {
        // The delay is read before hideKeyboard below clears the flag. After a keyboard show it
        // waits 300 ms; after an earlier hideKeyboard it is 0.
        int delay = 0;
        if (animateKeyboard) {
            delay = 300;
        }
        hideKeyboard();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Focuses the text box, marks the icon as selected and shows the container, then
                // queues the emoticon keyboard's show for the next loop.
                editText.requestFocus();
                updateExpressionIcon(true);
                emoticonPickerLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(hideEmoticonRunnable, 0L);
            }
        };
        this.handler.postDelayed(r, delay);
    }

    private void updateExpressionIcon(boolean isEmoticonShow) {
        if (isEmoticonShow) {
            expressionButton.setImageResource(R.drawable.im_expression_selected);
        } else {
            expressionButton.setImageResource(R.drawable.im_expression_default);
        }
    }

    private void hideKeyboard() {
        // Clearing the flag makes the next emoticon panel open at once and makes the next keyboard
        // show move the cursor to the end.
        animateKeyboard = false;
        handler.removeCallbacks(showKeyboardRunnable);
        // Errors from the input service are printed and ignored, so focus is still cleared below.
        try {
            InputMethodManager inputMethodManager
                    = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
        editText.clearFocus();
    }

    private void showSoftKeyboard(EditText v) {
        v.requestFocus();
        // After a hideKeyboard, puts the cursor at the end of the text and sets the flag again.
        if (!animateKeyboard) {
            v.setSelection(v.getText().length());
            animateKeyboard = true;
        }
        InputMethodManager inputMethodManager
                = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(v, 0);
    }

    private void afterInit() {
        // Gives the emoticon keyboard, the text box and a send listener to StoreFacade; stickers
        // and images chosen there become custom messages and pass through the same check as text.
        StoreFacade.setKeyboard(emoticonKeyboard);
        StoreFacade.setEditView(editText);
        StoreFacade.setListener(new MessageSendListener() {
            @Override
            public void onSendSticker(StickerInfo sticker) {
                checkRechargeAndSend(MessageContentHelper.createCustomBQMixedFaceMessage(receiverId, SessionTypeEnum.P2P, sticker));
            }

            @Override
            public void onSendDTImage(DTImage image) {
                checkRechargeAndSend(MessageContentHelper.createCustomBQBigFaceMessage(receiverId, SessionTypeEnum.P2P, image));
            }
        });
    }

    private void checkRechargeAndSend(IMMessage imMessage) {
        // The loading dialog is handed to imCheck together with the message; the listener is set
        // first so it receives that check's result.
        LoadingDialog loadingDialog = LoadingDialogHelper.show(this, "", true);
        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse res) {
                // A null response is treated as a network failure, and the typed text is also
                // cleared.
                if (res == null) {
                    clearInput();
                    CommonUtils.showToastMessage("您的网络不稳定哟");
                } else if (res.getResult() == 1) {
                    disablePush(imMessage);
                    sendMessage(imMessage);
                } else if (res.getResult() == -5) {
                    goToRecharge();
                } else if (res.getResult() == 12) {// 去呼叫
                    new CallRequestDialog(new WeakReference<>(SweetCircleCommentActivity.this),
                            receiverId, 2, new CallRequestDialog.SendSuccessListener() {
                        @Override
                        public void sendSuccess() {
                            CommonUtils.showToastMessage("" + SweetCircleCommentActivity.this.getResources().getString(R.string.friend_call));
                        }
                    }).show();
                } else if (res.getResult() == 20) {
                    final CommonDialog commonDialog = new CommonDialog(SweetCircleCommentActivity.this);
                    commonDialog.addText("为保护账户安全，你需完成芝麻认证/实名认证/视频认证中的任意一项后，才可发送消息。");
                    commonDialog.setPositiveButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                            Intent intent = new Intent(SweetCircleCommentActivity.this, VerifyActivity.class);
                            startActivity(intent);
                        }
                    });
                    commonDialog.setNegativeButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    });
                    commonDialog.show();
                } else if (res.getResult() == -10015) {
                    new RealNameAuthDialog(SweetCircleCommentActivity.this, "", res.getMsg(), VideoAuthActivity.class).show();
                } else {
                    CommonUtils.showToastMessage(res.getMsg());
                }
            }
        });
        rechargeHelper.imCheck(loadingDialog, receiverId, null, imMessage, 0);
    }

    private void goToRecharge() {
        // The comment screen finishes first, then the recharge dialog starts with the same bottom
        // animation.
        finish();
        Intent intent = new Intent(this, RechargeDialogActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    public void disablePush(IMMessage message) {
        // Sets a new config on the message with push turned off.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        message.setConfig(config);
    }

    /***
     * 网易云消息发送回调
     *
     * @param imMessage
     */
    private void sendMessage(final IMMessage imMessage) {
        // The false argument is the resend flag of the NIM MsgService.sendMessage call, so this is
        // a first send and not a resend.
        NIMClient.getService(MsgService.class).sendMessage(imMessage, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                handleSendSuccess(aVoid);
            }

            void handleSendSuccess(Void aVoid) {
                CommonUtils.showToastMessage("");
                // Listener for the follow-up report: a null response or any code other than 1 is
                // shown as a toast, and success stays silent.
                rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                    @Override
                    public void result(HttpBaseResponse res) {
                        if (res == null) {
                            CommonUtils.showToastMessage(getString(R.string.fail_to_net));
                            return;
                        }
                        if (res.getResult() != 1) {
                            CommonUtils.showToastMessage(res.getMsg());
                        }
                    }
                });

                //发送后向客服发送消息
                rechargeHelper.sendMessageKF(receiverId,
                        rechargeHelper.getCategory(CustomMessageType.fromMessage(imMessage).getCode()),
                        imMessage.getUuid(), imMessage, 0, dynamic.getDynamic_id());
                // The result carries the message's push content under msg and the source list
                // position under position; the report call above reads dynamic's id, so dynamic
                // must have been parsed in onCreate.
                Intent intent = new Intent();
                intent.putExtra("msg", imMessage.getPushContent());
                intent.putExtra("position", sourcePosition);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailed(int code) {
                AppLogger.getInstance().error("onFailed:" + code);
                // 7101 is shown as being blocked by the other party; every other failure code is
                // shown as an unstable network.
                if (code == 7101) {
                    CommonUtils.showToastMessage("你已被对方拉黑, 不能聊天");
                } else {
                    CommonUtils.showToastMessage("您的网络不稳定哟");
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // Exceptions are logged and shown to the user as an unstable network.
                AppLogger.getInstance().logError(throwable);
                CommonUtils.showToastMessage("您的网络不稳定哟");
            }
        });
    }
}
