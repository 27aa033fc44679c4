/*
 * Bottom sheet that offers to save a picture. The cancel button and the surrounding view dismiss
 * it, and the save action belongs to whatever listener the caller passes to setConfirmListener
 * after construction.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

public class SavePictureDialog extends Dialog {

  private Button saveButton;


  public SavePictureDialog(Context context) {
    super(context, R.style.UserInfoMoreDialogStyleBottom);
    setupViews();
  }

  /**
   * 初始化
   */
  private void setupViews() {
    Window window = getWindow();
    // Content and size are applied only when a window exists.
    if (window != null) {
      window.setContentView(R.layout.dialog_save_picture_layout);
      WindowManager.LayoutParams params = window.getAttributes();
      // Spans the full screen width, with the float width truncated to an int.
      params.width = (int)ScreenUtils.screenWidth;
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      window.setAttributes(params);
    }

    Button cancelButton = findViewById(R.id.dialog_save_picture_cancel);
    saveButton = findViewById(R.id.dialog_save_picture_btn);

    // Tapping this view closes the sheet, so taps around the buttons dismiss it.
    findViewById(R.id.dialog_save_picture_view).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }


  /**
   * The dialog does not dismiss itself on save; the given listener has to call dismiss if it wants
   * the sheet closed.
   */
  public void setConfirmListener(View.OnClickListener onClickListener) {
    if (saveButton != null) {
      saveButton.setOnClickListener(onClickListener);
    }
  }

}
