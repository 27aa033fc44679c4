/*
 * Builds a non-cancelable two-button dialog from one layout used in two modes: a plain
 * confirmation text, or the same text under a header with a user's avatar, nickname and sex badge.
 * The constructor inflates the content and caches its views; the caller then picks a mode with
 * showConfirm or showUserInfo and calls show. Both modes route through setButtons, which overrides
 * only the texts and listeners that are given, so omitted ones keep the layout text or the earlier
 * listener. The negative button dismisses by default, while the positive button does nothing until
 * a listener is supplied.
 */
package com.zenroro.club.sv.room.view.lianmai;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

public class LianMaiConfirmDialog extends Dialog{
    /**
     * Kept for the avatar loader in showUserInfo.
     */
    private Context context = null;

    private View topView;
    private TextView nicknameView;
    private ImageView photoView;
    private TextView ageView;
    private TextView contentView;
    private Button positiveButton;
    private Button negativeButton;


    public LianMaiConfirmDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initViews();
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Views are looked up only when the window exists, so both show methods depend on this step
     * having run.
     */
    private void initViews(){
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setContentView(R.layout.dialog_lianmai);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            topView = findViewById(R.id.dialog_lianmai_top);
            nicknameView = (TextView) findViewById(R.id.dialog_lianmai_nickname);
            photoView = (ImageView)findViewById(R.id.dialog_lianmai_photo);
            ageView = (TextView) findViewById(R.id.dialog_lianmai_age);
            contentView = (TextView) findViewById(R.id.dialog_lianmai_content);
            positiveButton = (Button) findViewById(R.id.dialog_lianmai_positive_button);
            negativeButton = (Button) findViewById(R.id.dialog_lianmai_negative_button);

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LianMaiConfirmDialog.this.dismiss();
                }
            });
        }
    }


    /**
     * Hides the header and sets the vertical margins around the text to 55 dp, against 30 dp in
     * showUserInfo, so the lone text fills the space the header would take. The margins are
     * written into the existing layout params object.
     */
    public void showConfirm(String content, String positiveText, View.OnClickListener positiveClickListener, String negativeText, View.OnClickListener negativeListener){
        topView.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.setMargins(ScreenUtil.dip2px(50), ScreenUtil.dip2px(55), ScreenUtil.dip2px(50), ScreenUtil.dip2px(55));

        setButtons(content, positiveText, positiveClickListener, negativeText, negativeListener);
    }


    public void showUserInfo(String imgUrl, String nickname, int sex, int age, String content, String positiveText, View.OnClickListener positiveClickListener, String negativeText, View.OnClickListener negativeListener){
        topView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.setMargins(ScreenUtil.dip2px(50), ScreenUtil.dip2px(30), ScreenUtil.dip2px(50), ScreenUtil.dip2px(30));

        // With a null or empty URL the photo view is left as it was and shows the layout's image.
        if (imgUrl != null && imgUrl.length() > 0) {
            CommonUtils.loadCircleImage(context, imgUrl, R.drawable.default_newblogfaceico, photoView);
        }

        nicknameView.setText(nickname);
        CommonUtils.setSexBadge(ageView, sex, age);
        setButtons(content, positiveText, positiveClickListener, negativeText, negativeListener);
    }

    /**
     * A non-null negativeListener replaces the default dismiss, so it must dismiss the dialog
     * itself, as LianMaiManagerDialog.onRemove does.
     */
    private void setButtons(String content, String positiveText, View.OnClickListener positiveClickListener, String negativeText, View.OnClickListener negativeListener){
        contentView.setText(content);
        if(!TextUtils.isEmpty(positiveText)){
            positiveButton.setText(positiveText);
        }

        if(positiveClickListener != null){
            positiveButton.setOnClickListener(positiveClickListener);
        }

        if(!TextUtils.isEmpty(negativeText)){
            negativeButton.setText(negativeText);
        }
        if(negativeListener != null){
            negativeButton.setOnClickListener(negativeListener);
        }
    }



}
