/*
 * Plays voice messages through the base audio control. When one finishes, it can go on with the
 * next incoming voice message of the chat list. A single shared instance holds the play-next
 * switch and the adapter it walks, so setPlayNext must have been called with an adapter before
 * playback can chain. Each message is wrapped in a MessagePlayable, which reads its duration and
 * path from the audio attachment and compares messages with the SDK's isTheSame.
 */
package com.netease.nim.uikit.business.session.audio;

import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Plays voice messages; with play-next on, goes on with the next received voice message of the list. */
public class MessageAudioControl extends BaseAudioControl<IMMessage> {
    private static final MessageAudioControl INSTANCE = new MessageAudioControl();
    private boolean playNext;
    private MsgAdapter adapter;

    /** A voice message as something to play. */
    public static class MessagePlayable implements Playable {
        private final IMMessage message;

        MessagePlayable(IMMessage message) {
            this.message = message;
        }

        public IMMessage getMessage() {
            return message;
        }

        @Override
        public long getDuration() {
            return ((AudioAttachment) message.getAttachment()).getDuration();
        }

        @Override
        public String getPath() {
            return ((AudioAttachment) message.getAttachment()).getPath();
        }

        @Override
        public boolean isAudioEqual(Playable audio) {
            // Equal only when the other side is also a MessagePlayable whose message the SDK deems
            // the same.
            return audio instanceof MessagePlayable && ((MessagePlayable) audio).message.isTheSame(message);
        }

        public boolean isTheSame(IMMessage other) {
            return message.isTheSame(other);
        }
    }

    public static MessageAudioControl getInstance() {
        return INSTANCE;
    }

    @Override
    public MessagePlayable getPlayingAudio() {
        return (MessagePlayable) super.getPlayingAudio();
    }

    /** Plays message's voice after delayMillis; a tap on the playing one stops it instead. */
    public void startPlayAudioDelay(long delayMillis, final IMMessage message, final AudioControlListener listener) {
        // Messages without an audio attachment are ignored, since MessagePlayable casts the
        // attachment to AudioAttachment.
        if (!(message.getAttachment() instanceof AudioAttachment)) return;
        // A tap on the message already playing acts as stop: playback ends at once, the listener
        // gets onEndPlay and no delayed start is queued.
        if (getPlayingAudio() != null && getPlayingAudio().isTheSame(message)) {
            stopAudio();
            if (listener != null) listener.onEndPlay(new MessagePlayable(message));
            return;
        }
        handler.postDelayed(() -> startAudio(new MessagePlayable(message), listener), delayMillis);
    }

    public void setPlayNext(boolean playNext, MsgAdapter adapter, IMMessage message) {
        this.playNext = playNext;
        this.adapter = adapter;
    }

    @Override
    protected void onCompleted() {
        // The finished message and the listener are read before super.onCompleted() runs, so
        // chaining starts from the message that just ended and reports to the same listener.
        MessagePlayable done = getPlayingAudio();
        AudioControlListener listener = audioControlListener;
        super.onCompleted();
        if (!playNext || adapter == null || done == null) return;
        int from = adapter.indexOf(done.getMessage().getUuid());
        // Scans forward from the finished message's position, and a negative index skips the loop.
        // Example: finished at 4, with item 5 an outgoing voice and item 6 an incoming voice, so
        // playback moves to 6. Outgoing and non-audio messages are passed over.
        for (int i = from + 1; from >= 0 && i < adapter.getItemCount(); i++) {
            IMMessage next = adapter.getItem(i);
            if (next.getAttachment() instanceof AudioAttachment && next.getDirect() == MsgDirectionEnum.In) {
                startAudio(new MessagePlayable(next), listener);
                return;
            }
        }
    }
}
