package com.zenroro.club.sv.newlike.voice;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.msg.avchat.AvChatDataCache;
import com.zenroro.club.sv.utils.CommonUtils;

import java.io.IOException;

/**
 * 语音播放器
 */

public class VoicePlayer
{

    /**
     * The single MediaPlayer currently in use; null whenever nothing has been prepared or after
     * release().
     */
    private MediaPlayer player;
    /**
     * URL of the current clip; play() compares against it to decide whether to toggle or reload.
     */
    private String url;
    private ProgressCallback listener;

    private static VoicePlayer instance;

    /**
     * Lazily creates the one shared player. The second null check inside the lock stops two
     * threads from each creating an instance.
     */
    public static VoicePlayer getInstance()
    {
        if(instance==null){
            synchronized (AvChatDataCache.class){
                if(instance==null){
                    instance=new VoicePlayer();
                }
            }
        }

        return instance;
    }

    private void initPlayer()
    {
        // Any previous player is always discarded first, so each new URL gets a fresh MediaPlayer
        // with these listeners attached. This also resets position and url.
        release();
        if(player==null){
            player=new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    AppLogger.getInstance().debug("onPrepared1");
                    player.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    AppLogger.getInstance().debug("onCompletion");
                    // The player is released after it finishes, so playing the same URL again
                    // takes the full reload path.
                    release();
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra)
                {
                    AppLogger.getInstance().error("OnErrorListener:"+what+" "+extra);
                    CommonUtils.showToastMessage("播放失败");
                    // Returning false makes MediaPlayer also invoke the completion listener, which
                    // releases this player.
                    return false;
                }
            });
        }
    }

    public void play(String playUrl,long duration,ProgressCallback listener){
        AppLogger.getInstance().debug("\nplayUrl1:"+this.url+"\nplayUrl2:"+playUrl);
        // The same URL with a live player only toggles pause/resume instead of reloading.
        if(isSameUrl(playUrl)&&player!=null){
            if(player.isPlaying()){
                player.pause();
                timer.cancel();
                timer=null;
            }else if(timer==null){
                // Paused (no timer): resuming counts down from the remaining time stored by the
                // last tick, not from the duration argument. While the clip still loads the timer
                // runs, and the prepared listener starts playback.
                startTimer(this.position,listener);
                player.start();
                timer.start();
            }
            return;
        }

        if(!TextUtils.isEmpty(playUrl)){
            try
            {
                initPlayer();
                startTimer(duration,listener);
                // Set after initPlayer(), because release() inside it clears url.
                this.url=playUrl;
                player.setDataSource(playUrl);
                // prepareAsync() returns at once and the prepared listener starts playback; an
                // IOException releases the player so the clip is reloaded next time.
                player.prepareAsync();
                timer.start();
            } catch (IOException e)
            {
                release();
                CommonUtils.showToastMessage("播放错误："+e.getMessage());
                AppLogger.getInstance().logError(e);
            }
        }
    }

    public void release(){
        if(player!=null){
            player.release();
        }

        // Cleared so getPosition() reports 0 once no player exists.
        this.position=0;
        this.player=null;
        this.url=null;
    }

    public boolean isSameUrl(String url){
        return this.url!=null&&url!=null&&this.url.equals(url);
    }

    public long getPosition(){
        return player!=null?position:0;
    }

    private long position;


    /**
     * position is the remaining time in milliseconds, counted down once per second. For example,
     * 5000 gives roughly five ticks, then onFinish().
     */
    private void startTimer(long position, ProgressCallback listener)
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
            this.listener=null;
        }
        this.listener=listener;
        this.position=position;
        timer = new CountDownTimer(position, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps the remaining time so a later pause/resume continues from here.
                VoicePlayer.this.position=millisUntilFinished;
                if(VoicePlayer.this.listener!=null)
                    VoicePlayer.this.listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if(VoicePlayer.this.listener!=null)
                    VoicePlayer.this.listener.onFinish();
            }
        };
    }

    /**
     * Re-attaches a callback only while the clip plays or still loads (its timer runs). When
     * paused, no timer is running, so nothing is restarted.
     */
    public void resume(ProgressCallback listener){
        AppLogger.getInstance().error("player.isPlaying():"+(player!=null&&player.isPlaying())+",timer:"+timer);
        if(player!=null&&timer!=null){
            startTimer(position,listener);
            timer.start();
        }
    }

    private CountDownTimer timer;

    public interface ProgressCallback{
        void onTick(long position);
        void onFinish();
    }
}
