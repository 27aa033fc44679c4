/*
 * Shows a long-press popup menu whose visible rows depend on the screen that opened it and, for
 * chat messages, on the message type, then reports the tapped row to a listener as an int code.
 * The constructor inflates the layout, looks up the rows, wires them to this class's click handler
 * and calls visible() once. setMessageType re-runs visible() for a new type while the source stays
 * fixed. onClick maps the tapped view id to one of the action constants, passes it to the listener
 * when one is set, and dismisses the popup. A touch released on the root view above the menu
 * container, or below the popup's height, also dismisses it.
 */
package com.netease.nim.uikit.popuwindow;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenroro.club.sv.msg.type.CustomMessageType;
import com.netease.nim.uikit.business.preference.UserPreferences;
import com.shenyu.club.R;

public class RecentConstactsItemLongClickPopuWindow extends BasePopupWindow implements View.OnClickListener {

    /**
     * May stay null: every click branch checks it before calling, so rows still dismiss the popup
     * with no listener attached.
     */
    public OnPopuItemclickListener onPopuItemclickListener;
    /**
     * 取消匹配标记
     */
    public static final int UNMATCH_FRIEND = 0x1;
    /**
     * Action codes sent through click(); together with the constants below they run 0x0 to 0xc
     * with no value repeated, so a listener can switch on them.
     */
    public static final int CLEAR_MATCH_MESSAGE = 0x9;
    public static final int CLEAR_FANS_MESSAGE = 0xa;
    public static final int CLEAR_OFFICIAL_MESSAGE = 0x8;
    public static final int PULL_BACK = 0x7;
    public static final int PULL_CANCEL = 0xb;
    public static final int AUDIO_PLAY_MODE = 0xc;

    /**
     * Read only by the FROM_MESSAGE_LONG_CLICK branch of visible(), where it is compared against
     * CustomMessageType codes.
     */
    private int mMessageType;
    /**
     * Set once in the constructor with no setter, so it picks the same branch of visible() for the
     * life of the popup; a value matching none of the FROM_ constants matches no branch, and every
     * row keeps its layout visibility.
     */
    private int mFrom;

    /**
     * 来源为哪个页面跳转过来
     */
    public static final int FROM_MATCH_LIST = 0x64;
    /**
     * Source codes 0x64 to 0x69 (100 to 105), a range apart from the action codes above.
     */
    public static final int FROM_SESSION_CHAT_LIST = 0x65;
    public static final int FROM_MESSAGE_LONG_CLICK = 0x66;
    public static final int FROM_ACTION_SELECT_PIC = 0x67;
    public static final int FROM_PULL_BACK = 0x68;
    public static final int FROM_PULL_CANCEL = 0x69;


    /**
     * 清空聊天记录标记
     */
    public static final int CLEAR_CURRENT_ITEM = 0x0;

    /**
     * 复制消息标记
     */
    public static final int MESSAGE_COPY = 0x2;

    /**
     * 删除消息标记
     */
    public static final int MESSAGE_DELETE = 0x3;

    /**
     * 更多消息标记
     */
    public static final int MESSAGE_MORE = 0x4;

    /**
     * 拍照
     */
    public static final int TAKE_PIC = 0x5;
    /**
     * 从相册选择图片
     */
    public static final int SELECT_FROM_PHOTOS = 0x6;
    /**
     * Rows and the containers that group them; hiding a container hides every row inside it.
     */
    View clearItem;
    View cancel;
    View unmatch;
    View pullBackContainer;
    View pullCancelContainer;
    TextView audioPlayModeText;
    View audioPlayModeContainer;

    View messageContainer;
    View messageCopy;
    View messageDelete;
    View messageMore;

    View picAboutContainer;
    View takePic;
    View selectPic;

    /**
     * The two int fields and all views must be assigned before visible() runs at the end, because
     * it reads mFrom and mMessageType and changes the visibility of these views.
     */
    public RecentConstactsItemLongClickPopuWindow(Context context, int from, int messageType) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.recentconstacts_long_click_popu_layout, null);
        this.setContentView(rootView);
        this.setAnimationStyle(0);

        mMessageType = messageType;
        mFrom = from;
        clearItem = rootView.findViewById(R.id.popu_long_click_item_clear);
        cancel = rootView.findViewById(R.id.popu_long_click_item_cancel);
        unmatch = rootView.findViewById(R.id.popu_long_click_item_unmatch);
        pullBackContainer = rootView.findViewById(R.id.popu_long_click_item_pullback);
        pullCancelContainer = rootView.findViewById(R.id.popu_long_click_item_pull_cancel);
        audioPlayModeContainer = rootView.findViewById(R.id.popu_long_click_item_audio_play_mode);
        audioPlayModeText = (TextView) rootView.findViewById(R.id.popu_long_click_item_audio_play_mode_text);

        clearItem.setOnClickListener(this);
        unmatch.setOnClickListener(this);
        cancel.setOnClickListener(this);
        pullBackContainer.setOnClickListener(this);
        pullCancelContainer.setOnClickListener(this);
        audioPlayModeContainer.setOnClickListener(this);

        messageContainer = rootView.findViewById(R.id.popu_long_click_message_about);
        messageCopy = rootView.findViewById(R.id.popu_long_click_item_copy);
        messageDelete = rootView.findViewById(R.id.popu_long_click_item_delete_message);
        messageMore = rootView.findViewById(R.id.popu_long_click_item_more);

        messageCopy.setOnClickListener(this);
        messageDelete.setOnClickListener(this);
        messageMore.setOnClickListener(this);

        picAboutContainer = rootView.findViewById(R.id.popu_long_click_item_pic_about_container);
        takePic = rootView.findViewById(R.id.popu_long_click_item_take_pic);
        selectPic = rootView.findViewById(R.id.popu_long_click_item_select_pic);

        takePic.setOnClickListener(this);
        selectPic.setOnClickListener(this);

        visible();
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The container's top, in the root view's coordinates, is where the menu begins;
                // event.getY() is in the same coordinates. With the top at 400 and the popup 1200
                // tall, a release at y=300 or y=1300 dismisses, while y=600 does not.
                int height = rootView.findViewById(R.id.popu_long_click_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > RecentConstactsItemLongClickPopuWindow.this.getHeight()) {
                        dismiss();
                    }
                }
                // Consuming every event, ACTION_DOWN included, is what lets this listener receive
                // the later ACTION_UP it acts on.
                return true;
            }
        });
    }

    /**
     * Only the FROM_MESSAGE_LONG_CLICK branch reads the type, and it sets both the copy row and
     * the audio row to either shown or hidden, so a later call fully replaces the result of an
     * earlier one.
     */
    public void setMessageType(int messageType) {
        this.mMessageType = messageType;
        visible();
    }

    /**
     * Each branch hides the rows meant for other sources and shows its own; views a branch doesn't
     * touch keep their current state. The two log lines record both inputs each time it runs.
     */
    private void visible() {

        Log.i("lhq", "messageType=>>" + mMessageType);
        Log.i("lhq", "from=>>" + mFrom);
        if (mFrom == FROM_MATCH_LIST) {
            clearItem.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.GONE);
            pullBackContainer.setVisibility(View.GONE);
            pullCancelContainer.setVisibility(View.GONE);

            audioPlayModeContainer.setVisibility(View.GONE);
        } else if (mFrom == FROM_SESSION_CHAT_LIST) {
            unmatch.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.GONE);
            pullBackContainer.setVisibility(View.GONE);
            pullCancelContainer.setVisibility(View.GONE);

            audioPlayModeContainer.setVisibility(View.GONE);
        } else if (mFrom == FROM_MESSAGE_LONG_CLICK) {
            unmatch.setVisibility(View.GONE);
            clearItem.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.GONE);
            // Copy is offered only for text and custom_bqmm messages; for an audio message copy is
            // hidden and the play-mode row is shown instead.
            if (mMessageType == CustomMessageType.text.getCode() || mMessageType == CustomMessageType.custom_bqmm.getCode()) {
                messageCopy.setVisibility(View.VISIBLE);
            } else {
                messageCopy.setVisibility(View.GONE);
            }
            pullBackContainer.setVisibility(View.GONE);
            pullCancelContainer.setVisibility(View.GONE);


            // The row is hidden first and shown again below only for the two audio types.
            audioPlayModeContainer.setVisibility(View.GONE);
            if (mMessageType == CustomMessageType.audio.getCode() || mMessageType == CustomMessageType.custom_bar_audio.getCode()) {
                audioPlayModeContainer.setVisibility(View.VISIBLE);

                // The label names the mode the user would switch to: with earphone mode enabled it
                // reads as speaker playback, otherwise as earpiece playback.
                boolean mode = UserPreferences.isEarPhoneModeEnable();
                String playModeText = mode ? "扬声器播放" : "听筒播放";
                audioPlayModeText.setText(playModeText);
            } else {
                audioPlayModeContainer.setVisibility(View.GONE);
            }
        } else if (mFrom == FROM_ACTION_SELECT_PIC) {
            messageCopy.setVisibility(View.GONE);
            unmatch.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
            clearItem.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.VISIBLE);
            pullBackContainer.setVisibility(View.GONE);
            pullCancelContainer.setVisibility(View.GONE);

            audioPlayModeContainer.setVisibility(View.GONE);
        } else if (mFrom == FROM_PULL_BACK) {
            messageCopy.setVisibility(View.GONE);
            unmatch.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
            clearItem.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.GONE);
            pullBackContainer.setVisibility(View.VISIBLE);
            pullCancelContainer.setVisibility(View.GONE);

            audioPlayModeContainer.setVisibility(View.GONE);
        } else if (mFrom == FROM_PULL_CANCEL) {
            messageCopy.setVisibility(View.GONE);
            unmatch.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
            clearItem.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.GONE);
            pullBackContainer.setVisibility(View.GONE);
            pullCancelContainer.setVisibility(View.VISIBLE);

            audioPlayModeContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // Cancel only dismisses; it is the one row that sends no code to the listener.
        if (v.getId() == R.id.popu_long_click_item_cancel) {
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_clear) {
            // The listener runs before dismiss(), so its handler executes while the popup is still
            // showing.
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(CLEAR_CURRENT_ITEM);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_unmatch) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(UNMATCH_FRIEND);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_copy) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(MESSAGE_COPY);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_delete_message) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(MESSAGE_DELETE);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_more) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(MESSAGE_MORE);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_take_pic) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(TAKE_PIC);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_select_pic) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(SELECT_FROM_PHOTOS);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_select_pic) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(SELECT_FROM_PHOTOS);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_pullback) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(PULL_BACK);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_pull_cancel) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(PULL_CANCEL);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_audio_play_mode) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(AUDIO_PLAY_MODE);
            }
            dismiss();
        }
    }

    public void setOnPopuItemclickListener(OnPopuItemclickListener onPopuItemclickListener) {
        this.onPopuItemclickListener = onPopuItemclickListener;
    }

    /**
     * click() receives one of this class's action constants, never a view id.
     */
    public interface OnPopuItemclickListener {

        void click(int itemType);
    }
}
