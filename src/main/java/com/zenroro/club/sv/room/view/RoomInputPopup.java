/*
 * Provides the live-room chat input as a bottom popup. showWithInput shows it, registers a
 * keyboard listener, fetches the wallet coins and danmaku tips, can prefill an @mention, and opens
 * the soft keyboard after 225 ms. Sending passes the trimmed text to the RoomView callback's
 * sendChatMessage, with type 1 when danmaku mode is on and 0 otherwise. It then hides the keyboard
 * and dismisses the popup 225 ms later. When the keyboard is hidden by any means, the popup is
 * dismissed too, so the keyboard's visibility and the popup's lifetime stay tied.
 */
package com.zenroro.club.sv.room.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.RoomDanmuTipsResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.KeyboardHelper;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 房间消息发送
 */
public class RoomInputPopup extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private View topView;
    private RelativeLayout sendLayout;
    private ImageView danmuIcon;
    private EditText inputEdit;
    private Button sendButton;
    private RoomView roomCallback;
    /**
     * This starts false and is flipped only by the danmaku icon. It picks the message type in
     * sendMessage.
     */
    private boolean danmuEnabled;

    private Context context;
    private WeakReference<Activity> activityRef;

    private KeyboardHelper keyboardHelper;

    /**
     * This stays null until the danTips request succeeds. It is used as the hint only when danmaku
     * mode is turned on.
     */
    private String danTips;

    public RoomInputPopup(Context context, RoomView callback, WeakReference<Activity> activityRef) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_room_input, null);
        setContentView(contentView);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // ADJUST_RESIZE lets the popup's window resize when the soft keyboard opens, so the input
        // stays above it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The popup must be focusable for the EditText to take keyboard input.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setAnimationStyle(R.style.FlowerAnimBottom);

        this.roomCallback = callback;
        this.context = context;
        this.activityRef = activityRef;

        initViews();
    }

    private void initViews() {
        topView = contentView.findViewById(R.id.live_conversation_top);
        topView.setOnClickListener(this);

        sendLayout = contentView.findViewById(R.id.live_conversation_send_layout);
        danmuIcon = contentView.findViewById(R.id.live_danmu_ico);
        danmuIcon.setOnClickListener(this);

        inputEdit = contentView.findViewById(R.id.live_conversation_send_input);
        inputEdit.setOnClickListener(this);
        // Returning null from an InputFilter accepts each edit unchanged, so this filter does not
        // alter the text. The length limit is enforced by the watcher below.
        inputEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return null;
            }
        }});
        inputEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence text;
            private int start;
            private int end;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s;
            }
            @Override
            public void afterTextChanged(Editable s) {
                // When the text goes past 30 characters and the cursor is not at position 0, the
                // character before the cursor is removed, along with any selection up to the
                // cursor's end. Typing a 31st character with the cursor at 31 calls delete(30,
                // 31), which leaves 30 characters. setText re-runs this watcher, but the length is
                // then 30, so it does not trim again.
                start = inputEdit.getSelectionStart();
                end = inputEdit.getSelectionEnd();
                if (text.toString().length() > 30 && start > 0) {
                    CommonUtils.showToast(context, context.getResources().getString(R.string.live_input_tips));
                    s.delete(start - 1, end);
                    inputEdit.setText(s);
                    inputEdit.setSelection(s.length());
                }
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Editor actions that come without a key event are not handled here.
                if (event == null) {
                    return false;
                }
                // Key code 66 is KEYCODE_ENTER. Both the down and up events are consumed, but only
                // ACTION_UP sends, so one press sends once and adds no newline.
                if (event.getKeyCode() == 66) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        sendMessage();
                    }
                    return true;
                }
                return false;
            }
        });

        sendButton = contentView.findViewById(R.id.live_conversation_send_btn);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top area lies outside the input bar, so tapping it closes the popup.
            case R.id.live_conversation_top:
                dismiss();
                break;
            case R.id.live_conversation_send_btn:
                sendMessage();
                break;
            case R.id.live_danmu_ico:
                // Turning danmaku off restores the default hint. Turning it on uses the server tip
                // if it has loaded, and the default hint otherwise.
                if (danmuEnabled) {
                    danmuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.live_danmaku_close));
                    inputEdit.setHint(context.getResources().getString(R.string.live_msg_hint1));
                    danmuEnabled = false;
                } else {
                    danmuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.live_danmaku_open));
                    if (!TextUtils.isEmpty(danTips)) {
                        inputEdit.setHint(danTips);
                    } else {
                        inputEdit.setHint(context.getResources().getString(R.string.live_msg_hint1));
                    }
                    danmuEnabled = true;
                }
                break;
        }
    }

    /**
     * This is the entry point for opening the input: the popup is shown first, then the input is
     * prepared and the keyboard is requested.
     */
    public void showWithInput(View parent, int gravity, int x, int y, String nickname) {
        showAtLocation(parent, gravity, x, y);
        prepareInput(nickname);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The keyboard listener is registered before showing and created only when none exists, so
        // showing the popup again does not add a second listener.
        registerKeyboardListener();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // hideAndDismiss posts a delayed dismiss. By the time it runs, super.dismiss has finished
        // and isShowing is false, so this override does not run twice.
        hideAndDismiss();

        if (keyboardHelper != null) {
            // The listener is detached so that keyboard events after dismissal no longer reach
            // this popup. The next show creates a new helper.
            keyboardHelper.setListener(null);
            keyboardHelper = null;
        }
        super.dismiss();
    }

    private void sendMessage() {
        // The text is trimmed, so a whitespace-only entry counts as empty: a toast is shown and
        // nothing is sent.
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CommonUtils.showToast(context, "消息内容不能为空");
            return;
        }
        if (danmuEnabled) {
            roomCallback.sendChatMessage(1, content);
        } else {
            roomCallback.sendChatMessage(0, content);
        }
        // The field is cleared before closing, so the next show starts empty unless a nickname is
        // prefilled.
        inputEdit.setText("");
        hideAndDismiss();
    }

    private void hideAndDismiss() {
        hideSoftKeyboard();
        // Dismissal waits 225 ms after the keyboard is asked to hide. It is skipped if the popup
        // has already been dismissed by then.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 225);
    }

    private void prepareInput(String nickName) {
        // Both requests are asynchronous and run on every show. Their results land in RoomManager
        // and danTips later.
        requestWalletCoins();
        requestDanTips();
        if (!TextUtils.isEmpty(nickName)) {
            // A nickname "Tom" becomes "@Tom " with the cursor at 5, after the trailing space.
            nickName = "@" + nickName + " ";
            nickName = String.valueOf(nickName);
            inputEdit.setText(nickName);
            inputEdit.setSelection(nickName.length());
        }
        // The send bar is made visible again because the keyboard-hidden callback sets it to
        // INVISIBLE.
        sendLayout.setVisibility(View.VISIBLE);
        // The keyboard is requested 225 ms after the popup is shown.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard();
            }
        }, 225);
    }

    private void registerKeyboardListener() {
        if (keyboardHelper == null) {
            keyboardHelper = KeyboardHelper.create(roomCallback.getActivity(), new KeyboardHelper.KeyboardListener() {
                @Override
                public void onKeyboardShown(int keyboardHeight) {
                }
                @Override
                public void onKeyboardHidden(int keyboardHeight) {
                    // When the keyboard closes, the send bar is hidden at once and the popup is
                    // dismissed after the usual delay.
                    AppLogger.getInstance().error("sym", "keyBoardHide");
                    if (sendLayout != null) {
                        sendLayout.setVisibility(View.INVISIBLE);
                    }
                    hideAndDismiss();
                }
            });
        }
    }

    private void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is asked for with SHOW_FORCED. If the input method is not active
            // afterwards, toggleSoftInput is used instead.
            imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
            if (!imm.isActive()) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void hideSoftKeyboard() {
        // This uses the callback's activity and the popup content's window token. Any exception
        // from the hide call is printed and ignored.
        InputMethodManager imm = (InputMethodManager) roomCallback.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            try {
                imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestDanTips() {
        HashMap<String, String> map = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/live/gift/danTips"), new RequestParams(map), new JsonResponseHandler(RoomDanmuTipsResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse hr) {
                if (hr.getResult() == 1) {
                    RoomDanmuTipsResponse tipsResponse = (RoomDanmuTipsResponse) hr;
                    if (tipsResponse.getData() != null) {
                        // Only the stored tip is updated. The visible hint changes the next time
                        // danmaku mode is turned on.
                        danTips = tipsResponse.getData().getDan_tips();
                    }
                }
            }
        });
    }

    private void requestWalletCoins() {
        HashMap<String, String> map = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/user/wallet"), new RequestParams(map), new JsonResponseHandler(CoinResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse hr) {
                if (hr.getResult() == 1) {
                    CoinResponse coinResponse = (CoinResponse) hr;
                    if (coinResponse.getData() != null) {
                        // The coin balance is stored in the RoomManager singleton for other room
                        // code to read. Failed responses leave it unchanged.
                        RoomManager.getInstance().setCoins(coinResponse.getData().getCoin());
                    }
                }
            }
        });
    }
}
