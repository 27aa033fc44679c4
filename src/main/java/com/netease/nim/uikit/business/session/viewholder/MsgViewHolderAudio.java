/*
 * Shows a voice message as a duration label and a frame animation, and plays it through the shared
 * MessageAudioControl when the row is tapped. Binding sets the animation's side and starts a
 * download when no local file exists yet. The control reports start and end of playback through
 * audioListener, which starts the animation or stops it and resets it to its first frame.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.shenyu.club.R;

/** The IM SDK's voice message in the chat: the playing animation and the length; a tap plays it. */
public class MsgViewHolderAudio extends MsgViewHolderBase {
    /** The longest voice message, in seconds; the bubble is widest at this length. */
    public static final int MAX_AUDIO_TIME_SECOND = 60;

    private ImageView playingAnimation;
    private TextView durationText;
    /**
     * One playback control shared by every audio row.
     */
    private final MessageAudioControl audioControl = MessageAudioControl.getInstance();
    private final BaseAudioControl.AudioControlListener audioListener = new BaseAudioControl.AudioControlListener() {
        @Override
        public void onAudioControllerReady(Playable playable) {
            animate(true);
        }

        @Override
        public void onEndPlay(Playable playable) {
            animate(false);
        }

        @Override
        public void updatePlayingProgress(Playable playable, long curPosition) {
        }
    };

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_bar_audio;
    }

    @Override
    protected void inflateContentView() {
        playingAnimation = findView(R.id.message_item_bar_audio_playing_animation);
        durationText = findView(R.id.message_item_bar_audio_duration);
    }

    @Override
    protected void bindContentView() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        // Duration is rounded to whole seconds, so 2500 ms shows as 3".
        durationText.setText(TimeUtil.getSecondsByMilliseconds(attachment.getDuration()) + "\"");
        // Received messages use the left-facing animation, sent ones the right-facing one.
        playingAnimation.setBackgroundResource(isReceivedMessage() ? R.drawable.nim_audio_animation_list_left : R.drawable.nim_audio_animation_list_right);
        // Downloads only when there is no local path and the last attempt did not fail, so a
        // failed download is not retried on every bind.
        if (TextUtils.isEmpty(attachment.getPath()) && message.getAttachStatus() != AttachStatusEnum.fail) downloadAttachment();
    }

    @Override
    protected void onItemClick() {
        // Messages not yet sent successfully do not play.
        if (message.getStatus() != MsgStatusEnum.success) return;
        // A received message plays only once its attachment has been transferred.
        if (isReceivedMessage() && message.getAttachStatus() != AttachStatusEnum.transferred) return;
        // Playback starts after a 500 ms delay.
        audioControl.startPlayAudioDelay(500, message, audioListener);
        // Hands the control the adapter and this message with play-next turned on.
        audioControl.setPlayNext(true, adapter, message);
    }

    private void animate(boolean play) {
        // Does nothing when the background is not an AnimationDrawable.
        if (!(playingAnimation.getBackground() instanceof AnimationDrawable)) return;
        AnimationDrawable animation = (AnimationDrawable) playingAnimation.getBackground();
        if (play) {
            animation.start();
        } else {
            animation.stop();
            // Returns to the first frame so a stopped row looks idle.
            animation.selectDrawable(0);
        }
    }
}
