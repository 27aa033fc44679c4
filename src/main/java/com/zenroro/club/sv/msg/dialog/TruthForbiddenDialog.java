/*
 * Shows a fixed notice from its layout with one button that dismisses it. The only input is the
 * context passed to the constructor.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.shenyu.club.R;

public class TruthForbiddenDialog extends Dialog implements View.OnClickListener {
    private LinearLayout forbiddenBtn;
    private Window window;
    private Context context;

    public TruthForbiddenDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_truth_forbidden_tips);
        WindowManager.LayoutParams params = window.getAttributes();
        // Wrapping both dimensions sizes the dialog to its layout.
        params.width =ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height =ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        forbiddenBtn = findViewById(R.id.dialog_truth_tips_forbidden_btn);

        forbiddenBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the forbidden button is registered, so this single case handles every click.
        switch (view.getId()){
            case R.id.dialog_truth_tips_forbidden_btn:
                dismiss();
                break;
        }
    }
}
