/*
 * Holds one app-wide FaceUnity beauty renderer and one AV chat state observer, and applies saved
 * beauty settings to video frames the SDK passes to the observer's filter. initBeauty builds the
 * renderer and loads settings from the "beauty_file" prefs. The setters change the renderer and
 * persist values, and registerObserver attaches the observer whose frame filter draws through the
 * renderer. The isWindow flag keeps the renderer and observer alive across destroyBeauty and
 * unregister calls. Frame drawing and destruction both lock this instance, so the renderer cannot
 * be nulled mid-draw.
 */
package com.zenroro.club.sv.msg.avchat.receiver;

import android.content.Context;

import com.faceunity.beautycontrolview.FURenderer;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

public class AvChatReceiver {
    /**
     * Created lazily by getInstance; the constructor is private.
     */
    private static AvChatReceiver instance;

    private FURenderer beautyRenderer;
    private SharedPrefs preferences;
    /**
     * While true, destroyBeauty and registerObserver(false, ...) return early, and initBeauty
     * reuses an existing renderer.
     */
    private boolean isWindow = false;
    private AVChatListener listener;
    /**
     * One-shot: cleared after the first snapshot result is delivered.
     */
    private AvChatReceiveListener snapshotCallback;

    /**
     * Outside isWindow mode, or when no renderer exists yet, builds a fresh renderer with its own
     * EGL context. It then applies the stored levels, each defaulting to 0.5f, plus face shape 1
     * and filter "origin".
     */
    public void initBeauty(Context context) {
        AppLogger.getInstance().error("AVChatStateControl", "initBeauty-->isWindow:" + isWindow + ",mFURenderer:" + beautyRenderer);
        if (isWindow) {
            if (beautyRenderer != null) {
                return;
            }
        }
        //创建FURenderer
        beautyRenderer = new FURenderer.Builder(context).createEGLContext(true).build();
        beautyRenderer.onSurfaceCreated();

        preferences = SharedPrefs.of(context, "beauty_file");
        float beauty_grind = (float) preferences.get("beauty_grind", 0.5f);
        float beauty_white = (float) preferences.get("beauty_white", 0.5f);
        float beauty_red = (float) preferences.get("beauty_red", 0.5f);
        float beauty_thin_face = (float) preferences.get("beauty_thin_face", 0.5f);
        float beauty_big_eye = (float) preferences.get("beauty_big_eye", 0.5f);
        int beauty_face_shape = (int) preferences.get("beauty_face_shape", 1);
        String beauty_filter_name = (String) preferences.get("beauty_filter_name", "origin");


        beautyRenderer.setBlurLevel(beauty_grind);
        beautyRenderer.setColorLevel(beauty_white);
        beautyRenderer.setRedLevel(beauty_red);
        beautyRenderer.setCheekThin(beauty_thin_face);
        beautyRenderer.setEnlargeEye(beauty_big_eye);
        // Stored face shapes 1, 2, 3 and 4 map to renderer shapes 3, 0, 1 and 2. Any other stored
        // value leaves the renderer's shape as built.
        if (beauty_face_shape == 1) {
            beautyRenderer.setFaceShape(3);
        } else if (beauty_face_shape == 2) {
            beautyRenderer.setFaceShape(0);
        } else if (beauty_face_shape == 3) {
            beautyRenderer.setFaceShape(1);
        } else if (beauty_face_shape == 4) {
            beautyRenderer.setFaceShape(2);
        }
        beautyRenderer.setFilter(new com.faceunity.beautycontrolview.model.Filter(beauty_filter_name, 0, "", 0));
    }

    /**
     * Does nothing until initBeauty has created the renderer. The level is a percentage, so 50
     * becomes 0.5f. Types 1 to 5 select blur, color, red, cheek thin or eye enlarge. When w2s is
     * set, the value is also saved under the key initBeauty reads. Other types are ignored.
     */
    public void setBeautyLevel(int type, int level, boolean w2s) {
        if (beautyRenderer != null) {
            float lev = level * 1.0f / 100.0f;
            if (type == 1) {
                beautyRenderer.setBlurLevel(lev);
                if (w2s) preferences.put("beauty_grind", lev);
            } else if (type == 2) {
                beautyRenderer.setColorLevel(lev);
                if (w2s) preferences.put("beauty_white", lev);
            } else if (type == 3) {
                beautyRenderer.setRedLevel(lev);
                if (w2s) preferences.put("beauty_red", lev);
            } else if (type == 4) {
                beautyRenderer.setCheekThin(lev);
                if (w2s) preferences.put("beauty_thin_face", lev);
            } else if (type == 5) {
                beautyRenderer.setEnlargeEye(lev);
                if (w2s) preferences.put("beauty_big_eye", lev);
            }
        }
    }

    /**
     * Uses the same 1 to 4 mapping as initBeauty. It saves the raw type even when it falls outside
     * 1 to 4, and initBeauty then ignores that value.
     */
    public void setFaceShape(int type) {
        if (beautyRenderer != null) {
            if (type == 1) {
                beautyRenderer.setFaceShape(3);
            } else if (type == 2) {
                beautyRenderer.setFaceShape(0);
            } else if (type == 3) {
                beautyRenderer.setFaceShape(1);
            } else if (type == 4) {
                beautyRenderer.setFaceShape(2);
            }
            preferences.put("beauty_face_shape", type);
        }
    }

    /**
     * Only the filter name is saved; initBeauty rebuilds the Filter from the name with zero and
     * empty values in its other fields.
     */
    public void setFilter(com.faceunity.beautycontrolview.model.Filter f) {
        if (beautyRenderer != null) {
            beautyRenderer.setFilter(f);
            preferences.put("beauty_filter_name", f.getName());
        }
    }

    /**
     * In isWindow mode the renderer is kept. Locking on this makes destruction wait for any frame
     * being drawn in onVideoFrameFilter.
     */
    public void destroyBeauty() {
        AppLogger.getInstance().error("AVChatStateControl", "onDestroyBeauty-->isWindow:" + isWindow + ",mFURenderer:" + beautyRenderer);
        if (isWindow) {
            return;
        }
        synchronized (this) {
            if (beautyRenderer != null) {
                beautyRenderer.onSurfaceDestroyed();
                beautyRenderer = null;
            }
        }
    }

    public void setIsWindow(boolean isWindow) {
        this.isWindow = isWindow;
    }

    /**
     * Receives the channel and user events that stateObserver forwards; it is set through
     * registerObserver or setListener.
     */
    public interface AVChatListener {
        void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

        void onUserJoined(String account);

        void onUserLeave(String account, int event);

        void onCallEstablished();
    }

    public interface AvChatReceiveListener {
        void onSnapshotResult(String account, boolean success, String filePath);
    }

    private AVChatStateAdapter stateObserver = new AVChatStateAdapter() {
        // Device event 1110 sets this flag and 1005 clears it. While it is set, frames skip beauty
        // drawing.
        private boolean is_pause = false;
        private final Object lock = new Object();
        // Camera id passed to onDrawFrame. It starts at 1 and flips between 1 and 0 each time
        // event 1005 clears a pause.
        private int cameraID = 1;


        @Override
        public void onJoinedChannel(int code, String channelId, String audioFile, int elapsed) {

            if (listener != null) {
                listener.onJoinedChannel(code, channelId, audioFile, elapsed);
            }
        }



        @Override
        public void onDeviceEvent(int code, String desc) {
            synchronized (lock) {
                if (code == 1110) {
                    is_pause = true;
                } else if (code == 1005) {
                    if (is_pause) {
                        is_pause = false;
                        cameraID = cameraID == 1 ? 0 : 1;
                    }
                }
            }
        }

        // Takes lock first, then AvChatReceiver.this, the same instance lock destroyBeauty uses.
        // It returns true in every path: when paused, after drawing, and when there is no
        // renderer.
        @Override
        public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean isLocal) {
            synchronized (lock) {
                if (is_pause) return true;
                synchronized (AvChatReceiver.this) {
                    if (beautyRenderer != null) {
                        beautyRenderer.onDrawFrame(frame.data, frame.width, frame.height, frame.rotation, cameraID);
                    }
                }
                return true;
            }
        }

        @Override
        public void onUserJoined(String account) {
            if (listener != null) {
                listener.onUserJoined(account);
            }
        }

        @Override
        public void onCallEstablished() {
            if (listener != null) {
                listener.onCallEstablished();
            }
        }

        @Override
        public void onUserLeave(String account, int event) {
            if (listener != null) {
                listener.onUserLeave(account, event);
            }
        }

        @Override
        public void onTakeSnapshotResult(String account, boolean success, String filePath) {
            AppLogger.getInstance().debug("AVChatStateControl", "onTakeSnapshotResult:" + account + "," + success + "," + filePath);
            if (snapshotCallback != null) {
                snapshotCallback.onSnapshotResult(account, success, filePath);
                snapshotCallback = null;
            }
        }
    };

    private AvChatReceiver() {
    }

    /**
     * Double-checked creation under the class lock, so callers share one instance.
     */
    public static AvChatReceiver getInstance() {
        if (instance == null) {
            synchronized (AvChatReceiver.class) {
                if (instance == null) {
                    instance = new AvChatReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * In isWindow mode registerObserver(false, null) returns early, so release then only clears
     * the listener and leaves the observer registered.
     */
    public void release() {
        destroyBeauty();
        setListener(null);
        registerObserver(false, null);
    }

    public void setListener(AVChatListener listener) {
        this.listener = listener;
    }

    /**
     * Registering replaces the listener and adds the observer. Unregistering is skipped in
     * isWindow mode; otherwise it clears the listener, removes the observer and destroys the
     * renderer.
     */
    public void registerObserver(boolean register, AVChatListener listener) {
        AppLogger.getInstance().error("AVChatStateControl", "registerObserver-->isWindow:" + isWindow + ",register:" + register + ",listener:" + listener);
        if (register) {
            setListener(listener);
            AVChatManager.getInstance().observeAVChatState(stateObserver, true);
        } else {
            if (isWindow) {
                return;
            }
            setListener(null);
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
            destroyBeauty();
        }
    }

    /**
     * Only the next snapshot result reaches this callback, so it has to be set again before each
     * snapshot.
     */
    public void setSnapshotCallback(AvChatReceiveListener callback) {
        this.snapshotCallback = callback;
    }
}
