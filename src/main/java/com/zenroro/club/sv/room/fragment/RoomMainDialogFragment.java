/*
 * Puts one RoomMainFragment, held from construction, into a no-title, non-cancellable dialog as a
 * child fragment, and forwards the controller and network warnings to it. In onStart the dialog
 * window is made full screen, transparent and undimmed. A released back key is routed to
 * controller.closeRoom instead of closing the dialog.
 */
package com.zenroro.club.sv.room.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.shenyu.club.R;
import com.zenroro.club.sv.room.callback.RoomView;

/**
 * The host's room overlay: the same overlay as a viewer's (RoomMainFragment), shown in a full-screen
 * transparent dialog over the camera preview so that it stays above the preview's surface.
 */
public class RoomMainDialogFragment extends DialogFragment {
    private RoomView controller;
    /**
     * Created along with this fragment, so setController and updateNetWarning can reach it before
     * it is attached.
     */
    private final RoomMainFragment overlay = new RoomMainFragment();

    public void setController(RoomView controller) {
        this.controller = controller;
        overlay.setController(controller);
    }

    /**
     * Same effect as setController.
     */
    public void setActivity(RoomView controller) {
        setController(controller);
    }

    public void updateNetWarning(int mode) {
        overlay.updateNetWarning(mode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyleUPNoTranslucent);
        // With cancelling off, back presses and outside taps do not dismiss the dialog; the key
        // listener set in onStart decides what back does.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_room_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the view is recreated and the child fragment is already in the container, adding it
        // again would stack a second overlay.
        if (getChildFragmentManager().findFragmentById(R.id.room_main_dialog_content) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.room_main_dialog_content, overlay).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dialog windows default to wrapping their content, so MATCH_PARENT makes the overlay
            // cover the whole screen; the transparent background and cleared dim leave the preview
            // visible behind it.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // back closes the room through the host screen, not the dialog
        if (dialog != null) {
            dialog.setOnKeyListener((d, keyCode, event) -> {
                // Acting only on ACTION_UP runs closeRoom once per press; without a controller the
                // event is not consumed.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_UP && controller != null) {
                    controller.closeRoom();
                    return true;
                }
                return false;
            });
        }
    }
}
