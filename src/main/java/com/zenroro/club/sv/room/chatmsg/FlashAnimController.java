/*
 * Plays one named flash animation at a time on a FlashView from a background thread. Callers store
 * a name with setPendingAnim. The thread started by start picks the name up, clears it, then
 * reloads and plays it. When one loop ends, the view is stopped and the AnimEndCallback is told.
 * The pending name is a single slot, so a newer name overwrites one the thread has not yet taken.
 * release ends the thread's loop, drops the callback, and stops and releases the view.
 */
package com.zenroro.club.sv.room.chatmsg;

import android.text.TextUtils;

import com.flashanimation.view.FlashView;

import java.lang.ref.WeakReference;

public class FlashAnimController {
    private FlashView flashView;
    private String pendingAnim;
    private AnimThread animThread = null;
    private AnimEndCallback callback;

    public FlashAnimController(FlashView flashView,AnimEndCallback callback){
        this.flashView = flashView;
        this.callback = callback;
    }

    public void start(){
        // Starts at most one thread while animThread is set. After release sets it to null, the
        // next start creates a fresh thread.
        if(animThread==null){
            animThread = new AnimThread(this);
            animThread.start();
        }
    }

    public void release(){
        if(animThread!=null){
            animThread.setRunning(false);
        }
        animThread = null;
        callback = null;
        if(flashView!=null){
            flashView.stop();
            // Exceptions from FlashView.release are ignored, so teardown continues past a failing
            // release.
            try {
                flashView.release();
            }catch (Exception ex){

            }
        }
    }

    public void setPendingAnim(String pendingAnim){
        this.pendingAnim = pendingAnim;
    }

    public boolean canPlay(){
        // True when a view exists and either a name is waiting or the view is still playing. For
        // example, an empty slot with a playing view gives true.
        return flashView!=null && (!TextUtils.isEmpty(pendingAnim)|| flashView.isPlaying());
    }


    public interface AnimEndCallback{
        void onAnimEnd();
    }

    private static class AnimThread extends Thread {
        private boolean running = true;
        private WeakReference<FlashAnimController> controllerRef;

        AnimThread(FlashAnimController controller) {
            this.controllerRef = new WeakReference<FlashAnimController>(controller);
        }

        public void setRunning(boolean running){
            this.running = running;
        }

        @Override
        public void run() {
            // Loops until release clears running or the controller is garbage collected. Each pass
            // checks the slot again at once, without waiting.
            while (running && controllerRef!=null && controllerRef.get()!=null) {
                String pendingAnim = controllerRef.get().pendingAnim;
                if(!TextUtils.isEmpty(pendingAnim)){
                    // The slot is cleared before playing, so each stored name is played once.
                    controllerRef.get().pendingAnim = null;
                    playAnim(pendingAnim);
                }
            }
        }

        private void playAnim(String name) {
            if(controllerRef==null || controllerRef.get()==null || controllerRef.get().flashView==null)return ;
            // Loads the named animation from the "flashAnims" location, then plays it with 0 as
            // the second argument.
            controllerRef.get().flashView.reload(name,"flashAnims");
            controllerRef.get().flashView.play(name, 0);
            controllerRef.get().flashView.setEventCallback(new com.flashanimation.view.FlashDataParser.IFlashViewEventCallback() {
                @Override
                public void onEvent(com.flashanimation.view.FlashDataParser.FlashViewEvent eventType, com.flashanimation.view.FlashDataParser.FlashViewEventData data) {
                    // Only the one-loop-end event is acted on. The view stops after a single loop,
                    // and the callback is told unless release has already cleared it.
                    if(eventType==com.flashanimation.view.FlashDataParser.FlashViewEvent.ONELOOPEND){
                        if(controllerRef.get().flashView!=null){
                            controllerRef.get().flashView.stop();
                        }
                        if(controllerRef.get().callback!=null){
                            controllerRef.get().callback.onAnimEnd();
                        }
                    }

                }
            });
        }
    }
}
