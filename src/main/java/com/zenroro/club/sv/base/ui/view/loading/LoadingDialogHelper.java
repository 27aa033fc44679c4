/*
 * Static entry points over LoadingDialog: create and createLoadingDialog only build a dialog, show
 * and showLoading build one and show it, and dismiss closes a given one. Every call builds a new
 * dialog, so the caller must keep the returned instance to dismiss it.
 */
package com.zenroro.club.sv.base.ui.view.loading;

import android.app.Activity;
import android.content.Context;

/** Creates, shows and dismisses LoadingDialogs. */
public class LoadingDialogHelper {

    public static LoadingDialog createLoadingDialog(Context context, String message, boolean cancelable) {
        return new LoadingDialog(context, message, cancelable);
    }

    public static LoadingDialog create(Context context, String message, boolean cancelable) {
        return createLoadingDialog(context, message, cancelable);
    }

    /** A new dialog, shown at once (unless the activity is finishing). */
    public static LoadingDialog show(Context context, String message, boolean cancelable) {
        LoadingDialog dialog = createLoadingDialog(context, message, cancelable);
        // A non-Activity context is shown without the check; a finishing Activity gets a dialog
        // that is returned but not shown.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) dialog.showLoading();
        return dialog;
    }

    public static LoadingDialog showLoading(Context context, String message, boolean cancelable) {
        return show(context, message, cancelable);
    }

    public static void dismiss(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is already gone
            }
        }
    }
}
