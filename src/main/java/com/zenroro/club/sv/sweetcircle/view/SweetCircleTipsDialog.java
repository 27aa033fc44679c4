/*
 * Shows the tips layout in a themed dialog; the only wired button dismisses it.
 */
package com.zenroro.club.sv.sweetcircle.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.shenyu.club.R;

/**
 * Explains how a published moment gets recommended; the button closes it.
 */
public class SweetCircleTipsDialog extends Dialog {

    public SweetCircleTipsDialog(Context context) {
        super(context, R.style.msDialogTheme);
        setContentView(R.layout.dialog_sweet_circle_tips);
        // The layout must contain this id; otherwise findViewById returns null and the constructor
        // throws.
        findViewById(R.id.sweet_circle_tips_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
