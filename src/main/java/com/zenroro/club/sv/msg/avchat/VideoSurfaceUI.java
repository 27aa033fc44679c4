/*
 * Places the call's local and peer renderers into two frames. Outside video states the whole view
 * hides, and before VIDEO the local camera fills the large frame. At VIDEO the controller's peer
 * takes the large frame and the local picture moves to the small one. Renderers are created on
 * first use and reused until releaseRenderer drops them.
 */
package com.zenroro.club.sv.msg.avchat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.shenyu.club.R;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.type.CallState;

/**
 * The video pictures of a call: the peer large, the local camera small; the local preview shows
 * while calling, the peer once the call is live. The camera-off cover hides the local picture.
 */
public class VideoSurfaceUI {
    private final Context context;
    private final AVChatController controller;
    private final View root;
    private FrameLayout largeLayout, smallLayout;
    private View cameraOffView;
    private AVChatSurfaceViewRenderer localRender, remoteRender;
    /**
     * The last peer given to updateSurface; refreshSurface prefers it, and releaseRenderer uses it
     * to detach the remote render.
     */
    private String remoteAccount;

    public VideoSurfaceUI(Context context, AVChatController controller, View root) {
        this.context = context;
        this.controller = controller;
        this.root = root;
        if (root != null) {
            largeLayout = (FrameLayout) root.findViewById(R.id.avchat_large_preview);
            smallLayout = (FrameLayout) root.findViewById(R.id.avchat_small_preview);
            cameraOffView = root.findViewById(R.id.avchat_camera_off);
        }
    }

    public void onCallStateChanged(CallState state) {
        if (root == null) return;
        boolean video = CallState.isVideoState(state);
        root.setVisibility(video ? View.VISIBLE : View.GONE);
        if (!video) return;
        // Video states other than VIDEO show only the local camera, in the large frame.
        if (state == CallState.VIDEO) {
            updateSurface(controller.getSessionAccount());
        } else {
            showLocal(largeLayout);
        }
    }

    /** The peer's picture large and the local one small. */
    public void updateSurface(String account) {
        if (root == null) return;
        // A null peer, or the logged-in account itself, falls back to local-only, so the user's
        // own camera is never set up as a remote stream.
        if (account == null || account.equals(AppContext.getAccount())) {
            showLocal(largeLayout);
            return;
        }
        remoteAccount = account;
        if (remoteRender == null) remoteRender = new AVChatSurfaceViewRenderer(context);
        AVChatManager.getInstance().setupRemoteVideoRender(account, remoteRender, false, 2);
        put(largeLayout, remoteRender);
        showLocal(smallLayout);
    }

    public void refreshSurface(String account) {
        // Once a peer is known, later refreshes keep it and ignore the account passed in.
        if (remoteAccount != null) updateSurface(remoteAccount);
        else updateSurface(account);
    }

    private void showLocal(FrameLayout into) {
        if (localRender == null) localRender = new AVChatSurfaceViewRenderer(context);
        AVChatManager.getInstance().setupLocalVideoRender(localRender, false, 2);
        put(into, localRender);
    }

    private static void put(FrameLayout layout, View v) {
        if (layout == null) return;
        // A view can have only one parent, so removing it first lets the same renderer move
        // between frames without an IllegalStateException.
        if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
        layout.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setVisibility(View.VISIBLE);
    }

    public void showCameraOff() {
        if (cameraOffView != null) cameraOffView.setVisibility(View.VISIBLE);
        if (localRender != null) localRender.setVisibility(View.INVISIBLE);
    }

    public void showCameraOn() {
        if (cameraOffView != null) cameraOffView.setVisibility(View.GONE);
        if (localRender != null) localRender.setVisibility(View.VISIBLE);
    }

    public void pauseVideo() {
        AVChatManager.getInstance().stopVideoPreview();
    }

    public void stopPreview() {
        AVChatManager.getInstance().stopVideoPreview();
    }

    /** The beauty panel covers the bottom: the small picture moves out of its way. */
    public void onBeautySettingsShown() {
        // The small frame is only hidden here; a later put into it makes it visible again.
        if (smallLayout != null) smallLayout.setVisibility(View.GONE);
    }

    public void releaseRenderer() {
        // Passing a null renderer detaches the local render, and the remote one too when a peer is
        // known; the frames are then emptied.
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        if (remoteAccount != null) AVChatManager.getInstance().setupRemoteVideoRender(remoteAccount, null, false, 0);
        if (largeLayout != null) largeLayout.removeAllViews();
        if (smallLayout != null) smallLayout.removeAllViews();
        // Dropping the renderers makes the next showLocal or updateSurface create fresh ones.
        // remoteAccount is kept, so refreshSurface still targets the last peer.
        localRender = null;
        remoteRender = null;
    }
}
