/*
 * Drives the chat's input bar: text, hold-to-talk voice, the emoji keyboard and the pop-up panels
 * (more actions, fun, gift). Clicks go through onClick. The actions, fun and emoji panels exclude
 * one another: each opener first hides the others and the soft keyboard, then tells the host
 * through container.proxy that the bar expanded. Messages are built from the current container's
 * account and session type and handed to proxy.sendMessage. barMode switches text and voice to
 * their burn-after-reading forms and is pushed into the image-picking actions. Each action's
 * position is its index, which onActivityResult uses to route results back.
 */
package com.netease.nim.uikit.business.session.module.input;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.PickImageAction;
import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.shenyu.club.R;
import com.valnezo.sdk.model.DTImage;
import com.valnezo.store.StoreFacade;
import com.valnezo.store.message.MessageSendListener;
import com.valnezo.store.message.StickerInfo;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.yanzhenjie.permission.AndPermission;
import com.zenroro.club.sv.msg.dialog.BarTipsDialog;
import com.zenroro.club.sv.msg.dialog.TopicSelectDialog;
import com.zenroro.club.sv.msg.dialog.TruthTipsDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The chat's input bar: the text box and send button, the burn-after-reading switch, hold-to-talk
 * voice messages, the emoji store keyboard, the "more"
 * panel with the session's actions (call, camera, album), the gift button and the fun panel
 * (topics, truth or dare).
 */
public class InputPanel implements View.OnClickListener {
    /** Seconds that a burn-after-reading message can be looked at. */
    public static final int BAR_TIME = 10;

    /**
     * reload replaces this when the panel is reused for another session. Messages and dialogs read
     * the account and session type from it at the time of use.
     */
    private Container container;
    private final View rootView;
    /**
     * Kept in panel order. Each action's position is its index, carried in the high bits of its
     * request codes.
     */
    private final List<BaseAction> actions;
    private final Activity activity;
    private SessionCustomization customization;
    private final EditText editText;
    private final TextView sendButton;
    private final ImageView moreButton, giftButton, barButton, funButton, emojiButton;
    private DTStoreKeyboard emojiKeyboard;
    private final LinearLayout actionsLayout;
    private final View funLayout;
    private GiftDialog giftDialog;
    /**
     * reload turns this back off.
     */
    private boolean barMode;
    /**
     * Set once the explanation dialog has shown, so the dialog appears only on the first switch-on
     * during this panel's life.
     */
    private boolean barTipsShown;
    /** The hold-to-talk recording under way (null when none) and its file in the app's cache. */
    private MediaRecorder recorder;
    private File audioFile;
    /** The record control is held down (its recording starts once the microphone is granted). */
    private boolean holding;

    public InputPanel(Container container, View rootView, List<BaseAction> actions, Activity activity) {
        this.container = container;
        this.rootView = rootView;
        this.actions = actions;
        this.activity = activity;
        editText = (EditText) rootView.findViewById(R.id.editTextMessage);
        sendButton = (TextView) rootView.findViewById(R.id.buttonSendMessage);
        moreButton = (ImageView) rootView.findViewById(R.id.buttonMoreFuntionInText);
        giftButton = (ImageView) rootView.findViewById(R.id.buttonGift);
        barButton = (ImageView) rootView.findViewById(R.id.buttonBar);
        funButton = (ImageView) rootView.findViewById(R.id.buttonQuwei);
        emojiButton = (ImageView) rootView.findViewById(R.id.buttonEmoji);
        actionsLayout = (LinearLayout) rootView.findViewById(R.id.actionsLayout);
        funLayout = rootView.findViewById(R.id.quweiLayout);
        sendButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        barButton.setOnClickListener(this);
        funButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        rootView.findViewById(R.id.audioRecord).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press starts a permission check. Recording begins in the granted callback,
                // which may arrive after the finger is already lifted.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    holding = true;
                    new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                            if (holding) startRecording(); // a grant given after the release records nothing
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            // A denial opens AndPermission's default settings dialog.
                            AndPermission.defaultSettingDialog(activity, requestCode).show();
                        }
                    }).checkPermission(activity, 200, Manifest.permission.RECORD_AUDIO);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Only ACTION_UP sends; ACTION_CANCEL discards the recording. The held time in
                    // ms is the up time minus the down time: down at 1000 and up at 4200 gives
                    // 3200.
                    holding = false;
                    stopRecording(event.getAction() == MotionEvent.ACTION_UP, event.getEventTime() - event.getDownTime());
                }
                // Returning true keeps the touch stream, so the up or cancel event reaches this
                // listener.
                return true;
            }
        });
        rootView.findViewById(R.id.quwei_topic).setOnClickListener(this);
        rootView.findViewById(R.id.quwei_truth).setOnClickListener(this);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the text box closes the other panels, so only the soft keyboard is
                    // open.
                    hidePanels();
                    InputPanel.this.container.proxy.onInputPanelExpand();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text leaves send disabled, in line with the trim check in
                // onTextMessageSendButtonPressed.
                sendButton.setEnabled(s.toString().trim().length() > 0);
            }
        });
        // The box starts empty, so send stays disabled until the watcher sees text.
        sendButton.setEnabled(false);
        initActions();
    }

    private void initActions() {
        // Cleared first so that reload can rebuild the row without duplicates.
        actionsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            // The index must equal the position in actions, because onActivityResult finds the
            // action by it. The container gives the action its session.
            action.setIndex(i);
            action.setContainer(container);
            View item = inflater.inflate(R.layout.nim_actions_item_layout, actionsLayout, false);
            ((ImageView) item.findViewById(R.id.imageView)).setImageResource(action.getIconResId());
            ((TextView) item.findViewById(R.id.textView)).setText(action.getTitleId());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionsLayout.addView(item);
        }
    }

    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
    }

    /**
     * Rebinds the actions to the new container, so what they send goes to the new session.
     */
    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        this.customization = customization;
        barMode = false;
        updateBarButton();
        clearInputText();
        initActions();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonSendMessage) {
            onTextMessageSendButtonPressed();
        } else if (id == R.id.buttonMoreFuntionInText) {
            toggle(actionsLayout);
        } else if (id == R.id.buttonQuwei) {
            toggle(funLayout);
        } else if (id == R.id.buttonEmoji) {
            toggleEmoji();
        } else if (id == R.id.buttonGift) {
            showGiftDialog();
        } else if (id == R.id.buttonBar) {
            onBarClick();
        } else if (id == R.id.quwei_topic) {
            funLayout.setVisibility(View.GONE);
            // The fun panel closes before its dialog opens.
            new TopicSelectDialog(activity, container.account, true).show();
        } else if (id == R.id.quwei_truth) {
            funLayout.setVisibility(View.GONE);
            new TruthTipsDialog(container, activity, container.account, "").show();
        }
    }

    private void toggle(View panel) {
        // Visibility is read before hidePanels, which hides this panel too. A second tap on an
        // open panel therefore only closes it.
        boolean show = panel.getVisibility() != View.VISIBLE;
        hidePanels();
        hideInputMethod();
        if (show) {
            panel.setVisibility(View.VISIBLE);
            container.proxy.onInputPanelExpand();
        }
    }

    private void hidePanels() {
        actionsLayout.setVisibility(View.GONE);
        funLayout.setVisibility(View.GONE);
        if (emojiKeyboard != null) emojiKeyboard.setVisibility(View.GONE);
        // Returns the emoji button to its unselected picture, since the emoji keyboard is hidden
        // too.
        emojiButton.setImageResource(R.drawable.im_expression_default);
    }

    /**
     * The emoji store keyboard: made on first use and joined to the text box (small emojis go into
     * it); what it sends (stickers, GIF images) goes out as emoji messages of this chat.
     */
    private void toggleEmoji() {
        // Same rule as toggle, with a keyboard that does not exist yet counting as hidden.
        boolean show = emojiKeyboard == null || emojiKeyboard.getVisibility() != View.VISIBLE;
        hidePanels();
        hideInputMethod();
        if (!show) return;
        if (emojiKeyboard == null) {
            // The stub inflates once, and later calls reuse the keyboard.
            emojiKeyboard = (DTStoreKeyboard) ((ViewStub) rootView.findViewById(R.id.emoticon_picker_stub)).inflate();
        }
        // The SDK holds one keyboard, edit view and listener: another screen (a moment's comment) may have taken them.
        StoreFacade.setKeyboard(emojiKeyboard);
        // The cast requires the text box in the layout to be a DTStoreEditView.
        StoreFacade.setEditView((DTStoreEditView) editText);
        StoreFacade.setListener(emojiSendListener);
        emojiKeyboard.show();
        emojiButton.setImageResource(R.drawable.im_expression_selected);
        container.proxy.onInputPanelExpand();
    }

    private final MessageSendListener emojiSendListener = new MessageSendListener() {
        @Override
        public void onSendSticker(StickerInfo sticker) {
            // container is read inside each callback, so stickers and images go to the session
            // that is current when they are sent.
            container.proxy.sendMessage(MessageContentHelper.createCustomBQMixedFaceMessage(container.account, container.sessionType, sticker), null);
        }

        @Override
        public void onSendDTImage(DTImage image) {
            container.proxy.sendMessage(MessageContentHelper.createCustomBQBigFaceMessage(container.account, container.sessionType, image), null);
        }
    };

    private void onTextMessageSendButtonPressed() {
        String text = editText.getText().toString().trim();
        // The text is trimmed, and empty or whitespace-only input sends nothing.
        if (TextUtils.isEmpty(text)) return;
        // In bar mode the text goes out as a custom burn-after-reading message carrying BAR_TIME.
        IMMessage message = barMode
                ? MessageContentHelper.createCustomBarTextMessage(container.account, container.sessionType, text, BAR_TIME)
                : MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        container.proxy.sendMessage(message, null);
    }

    /** Burn-after-reading on or off; the first switch on explains it. */
    public void onBarClick() {
        barMode = !barMode;
        updateBarButton();
        if (barMode && !barTipsShown) {
            barTipsShown = true;
            new BarTipsDialog(activity, 2).show();
        }
    }

    private void updateBarButton() {
        barButton.setSelected(barMode);
        // The image-picking actions get the same barMode value.
        for (BaseAction action : actions) {
            if (action instanceof PickImageAction) ((PickImageAction) action).setBarMode(barMode);
        }
    }

    public void showQuweiLayout() {
        hideInputMethod();
        hidePanels();
        funLayout.setVisibility(View.VISIBLE);
        container.proxy.onInputPanelExpand();
    }

    private void showGiftDialog() {
        hideInputMethod();
        hidePanels();
        // Made once and kept; later opens only refresh its coin balance.
        if (giftDialog == null) {
            giftDialog = new GiftDialog(activity, container.account, false);
            giftDialog.setListener(new GiftDialog.GiftItemClickListener() {
                @Override
                public void sendGift(String giftId, int num, int coin, String name, boolean backpack) {
                    container.proxy.sendGiftMessage(giftId, num, coin, name, backpack);
                }
            });
        }
        updateGiftCoin();
        giftDialog.show();
    }

    /** The balance shown in the gift panel follows the chat's energy answer. */
    public void updateGiftCoin() {
        EnergyQMDBean bean = container.proxy.getIMEnergyQMDBean();
        // Skipped while the dialog has not been made or the host has no energy data yet.
        if (giftDialog != null && bean != null) giftDialog.updateCoin(bean.getCoin());
    }

    public void updateBackpack(int id, int num) {
        if (giftDialog != null) giftDialog.updateBackpack(id, num);
    }

    /** Back to typing: the panels close; with showKeyboard the text box takes the focus and the keyboard. */
    public void switchToTextLayout(boolean showKeyboard) {
        hidePanels();
        if (!showKeyboard) return;
        // Focus comes first, so showSoftInput has a view that takes input.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, 0);
    }

    public void clearInputText() {
        editText.setText("");
    }

    /** Closes the open panel (and the keyboard when immediately is false); true when one was open. */
    public boolean collapse(boolean immediately) {
        // Checked before hidePanels so the result tells whether anything was open. An emoji
        // keyboard not yet made counts as closed.
        boolean open = actionsLayout.getVisibility() == View.VISIBLE || funLayout.getVisibility() == View.VISIBLE
                || emojiKeyboard != null && emojiKeyboard.getVisibility() == View.VISIBLE;
        hidePanels();
        // With immediately set, the soft keyboard is left as it is.
        if (!immediately) hideInputMethod();
        return open;
    }

    public boolean isRecording() {
        // recorder is non-null only between a successful start and the next stopRecording.
        return recorder != null;
    }

    /** Hold-to-talk pressed: records from the microphone (AAC) into a new file of the app's cache. */
    private void startRecording() {
        hidePanels();
        hideInputMethod();
        try {
            // Each recording gets a fresh temp file, which is deleted again when the recording is
            // dropped.
            audioFile = File.createTempFile("voice", ".aac", activity.getCacheDir());
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // Any failure during setup or start goes through stopRecording without sending, which
            // releases the recorder and deletes the file.
            stopRecording(false, 0);
        }
    }

    /**
     * Ends the recording; with send, the voice (duration in ms) goes out as a message of this chat:
     * burn-after-reading in bar mode, else the IM SDK's audio message.
     */
    private void stopRecording(boolean send, long duration) {
        // Nothing to do when no recording is under way, as on a release after a denied permission
        // or on a second stop.
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            send = false; // nothing was recorded
        }
        // Release and null follow even after a failed stop, so the next press gets a new recorder.
        recorder.release();
        recorder = null;
        if (!send) {
            audioFile.delete();
            return;
        }
        // duration is the press time from the touch events, not a length read from the file.
        IMMessage message = barMode
                ? MessageContentHelper.createCustomBarAudioMessage(container.account, container.sessionType, audioFile, duration, BAR_TIME)
                : MessageBuilder.createAudioMessage(container.account, container.sessionType, audioFile, duration);
        container.proxy.sendMessage(message, null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reverses BaseAction.makeRequestCode. For the action at index 2 and code 5 the request
        // code is (3<<8)+5 = 773. Then 773>>8 is 3, minus 1 gives 2, and 773&0xff gives 5.
        int index = (requestCode >> 8) - 1;
        // Codes whose high bits name no action here (index below 0 or past the list) are not this
        // panel's.
        if (index < 0 || index >= actions.size()) return;
        // The action receives the lower 8 bits, which is the code it passed to makeRequestCode.
        actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
    }

    public void onPause() {
        hideInputMethod();
        // Leaving the screen drops a recording under way instead of sending it.
        stopRecording(false, 0);
    }

    /** The sticker keyboard's resources go with the chat screen. */
    public void releaseBQMM() {
        // A showing gift dialog is dismissed and the reference dropped, so the next gift tap
        // builds a new one.
        if (giftDialog != null && giftDialog.isShowing()) giftDialog.dismiss();
        giftDialog = null;
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // Clearing focus lets the next tap on the box fire the focus listener again.
        editText.clearFocus();
    }
}
