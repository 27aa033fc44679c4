/*
 * Draggable overlay view that shows the floating player's video and takes the user back to the
 * live room on a tap. initView inflates the layout and hooks a TextureView; once its surface is
 * available it is handed to the current player of the KSYFloatingPlayer singleton, and it is
 * released when the texture goes. Touch events move the window through WindowManager using the
 * LayoutParams given to setLayoutParams, so those must be set before the first drag. A touch that
 * moves less than 5 pixels counts as a tap. The close button asks RoomManager to close the window.
 */
package com.zenroro.club.sv.room.ksyfloat;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.room.session.RoomManager;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class KSYFloatingWindowView extends RelativeLayout {

    private Context context;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private TextureView textureView;
    private Surface surface;
    private ImageView closeButton;

    /**
     * Touch offset inside the view at ACTION_DOWN; subtracting it keeps the window fixed under the
     * finger.
     */
    private float downX;
    private float downY;
    /**
     * Screen positions with the status bar height taken off y.
     */
    private float lastRawX;
    private float lastRawY;
    private float downRawX;
    private float downRawY;
    /**
     * Cached once found; it stays 0 if the lookup fails, so the lookup is retried on each call.
     */
    private int statusBarHeight;

    public KSYFloatingWindowView(Context context) {
        super(context);
        initView(context);
    }

    public KSYFloatingWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KSYFloatingWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.room_floating_window, this);
        textureView = (TextureView) findViewById(R.id.room_floating_window_player_view);
        closeButton = (ImageView) findViewById(R.id.room_floating_window_close);
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        closeButton.setOnClickListener(closeClickListener);
    }

    /**
     * Overload taking window params, not a View override; updatePosition writes x and y into this
     * object.
     */
    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                // Status bar height is removed from raw y here and in ACTION_MOVE, so both
                // readings share one origin.
                downRawY = event.getRawY() - getStatusBarHeight();
                // Setting last equal to down lets a tap with no ACTION_MOVE pass the distance test
                // on ACTION_UP.
                lastRawX = downRawX;
                lastRawY = downRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY() - getStatusBarHeight();
                updatePosition();
                break;
            case MotionEvent.ACTION_UP: {
                // Under 5 px of movement on both axes counts as a tap. The jump is posted to the
                // main looper, and the current activity must be a BaseActivity or the cast throws.
                if (Math.abs(downRawX - lastRawX) < 5 && Math.abs(downRawY - lastRawY) < 5) {
                    Handler handler = new Handler(context.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BaseActivity activity = (BaseActivity) AppManager.getCurrentActivity();
                            jumpToRoom(new WeakReference<Activity>(activity));
                        }
                    });
                }
            }
            break;
        }
        // Consumes every event, so drags are not passed on.
        return true;
    }

    /**
     * 更新悬浮窗口位置
     */
    private void updatePosition() {
        // Example: finger 40 px into the view, raw y 500, status bar 60 gives y = 500 - 60 - 40 =
        // 400.
        layoutParams.x = (int) (lastRawX - downX);
        layoutParams.y = (int) (lastRawY - downY);
        windowManager.updateViewLayout(KSYFloatingWindowView.this, layoutParams);
    }

    /**
     * Reads the internal status_bar_height resource id by reflection and converts it to pixels.
     */
    private int getStatusBarHeight() {
        if (this.statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int resId = (Integer) field.get(obj);
                this.statusBarHeight = getResources().getDimensionPixelSize(resId);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return this.statusBarHeight;
    }

    public Surface getPlaySurface() {
        return surface;
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RoomManager.getInstance().closeFloatingWindow(context);
        }
    };

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // A Surface is built only when none is held; onSurfaceTextureDestroyed clears the
            // field, so a new texture gets a new Surface.
            if (KSYFloatingWindowView.this.surface == null) {
                KSYFloatingWindowView.this.surface = new Surface(surface);
            }
            Log.d("RoomFloatingWindowView", "KSYFloatingWindowView-----mSurfaceTextureListener");
            if (KSYFloatingPlayer.getInstance().getMediaPlayer() != null) {
                // The player is detached first and then attached, so it switches to this view. If
                // no player exists yet, the surface is only kept for getPlaySurface.
                KSYFloatingPlayer.getInstance().getMediaPlayer().setSurface(null);
                KSYFloatingPlayer.getInstance().getMediaPlayer().setSurface(KSYFloatingWindowView.this.surface);
                KSYFloatingPlayer.getInstance().getMediaPlayer().setVideoScalingMode(2);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.d("RoomFloatingWindowView", "KSYFloatingWindowView-----onSurfaceTextureDestroyed");
            if (KSYFloatingWindowView.this.surface != null) {
                KSYFloatingWindowView.this.surface.release();
                KSYFloatingWindowView.this.surface = null;
            }
            // Returning false tells the TextureView not to release the SurfaceTexture itself; only
            // the Surface wrapper is released here.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Notifies RoomManager first, then builds the room entry data from RoomManager and opens the
     * live room with it. An empty room id becomes 0; a non-numeric one makes Integer.valueOf
     * throw.
     */
    private void jumpToRoom(WeakReference<Activity> activityRef) {
        RoomManager.getInstance().onReturnToRoom(activityRef.get());
        HallMasterData hallMasterData = new HallMasterData();
        hallMasterData.setPull_stream(RoomManager.getInstance().getPullStream());
        hallMasterData.setRoomid(TextUtils.isEmpty(RoomManager.getInstance().getRoomId()) ? 0 : Integer.valueOf(RoomManager.getInstance().getRoomId()));
        hallMasterData.setAppface(RoomManager.getInstance().getAppface());
        hallMasterData.setRoombg(RoomManager.getInstance().getRoombg());
        hallMasterData.setNickname(RoomManager.getInstance().getNickname());
        hallMasterData.setChatRoomid(RoomManager.getInstance().getChatRoomId());
        JumpRouter.jumpToLiveRoom(new WeakReference<Context>(activityRef.get()), hallMasterData, true);
    }
}
