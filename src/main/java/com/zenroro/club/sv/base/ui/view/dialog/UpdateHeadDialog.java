/*
 * Prompts the user to replace an unclear or mismatched profile photo. The image and reward wording
 * are chosen from the session's sex value. The left button only closes the dialog, and the right
 * button opens EditUserAlbumActivity and then closes it.
 */
package com.zenroro.club.sv.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.my.activity.EditUserAlbumActivity;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

public class UpdateHeadDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private Window window;
    private ImageView topImage;
    private TextView titleText;
    private TextView lineText;
    private TextView twoText;
    private TextView threeText;
    private TextView describeText;
    private RelativeLayout leftButton;
    private RelativeLayout rightButton;
    private SharedPrefs settings;

    public UpdateHeadDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_updatehead);
        settings = SharedPrefs.of(context,"file_settings");
        WindowManager.LayoutParams layoutParams =
                window.getAttributes();
        // The dialog spans the screen width taken from ScreenUtils and is only as tall as its
        // content.
        layoutParams.width = (int) (ScreenUtils.screenWidth);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        topImage = (ImageView) findViewById(R.id.top_img);
        titleText = (TextView) findViewById(R.id.top_title_text);
        lineText = (TextView) findViewById(R.id.top_title_text_line);
        twoText = (TextView) findViewById(R.id.top_title_text_two);
        threeText = (TextView) findViewById(R.id.top_title_text_three);
        describeText = (TextView) findViewById(R.id.top_title_text_describe);
        leftButton = (RelativeLayout) findViewById(R.id.left_btn);
        rightButton = (RelativeLayout) findViewById(R.id.right_btn);

        // Html.fromHtml renders the font tags, so only the wrapped phrases show in the highlight
        // color.
        lineText.setText(Html.fromHtml("你上传的<font color='#ff5676' >头像不清晰</font>或<font color='#ff5676' >不是本人</font>"));

        twoText.setText(Html.fromHtml("建议你更换为<font color='#ff5676'>*本人高清照片*</font>"));

        // getSex() == 1 picks the boy image and a reward named by getEnergyName. Any other value
        // gets the girl image and a reward named by getBeanName. The title and third line are the
        // same either way.
        if (UserSession.getInstance().getSex()==1){
            topImage.setImageDrawable(context.getResources().getDrawable(R.drawable.update_head_dialog_boy));
            // The friend-call name from CurrencyNames sits inside the highlighted span, so it
            // takes the highlight color along with the rest of that phrase.
            threeText.setText(Html.fromHtml("这样就有<font color='#ff5676' >"+ CurrencyNames.getFriendCallName() + "主动找你聊天啦!</font>"));
            titleText.setText(getContext().getResources().getString(R.string.text35));
            // The reward reads 200 followed by the currency name. This is plain text, because
            // setText receives a String here rather than parsed HTML.
            describeText.setText("(上传6张本人高清照片,奖励200"  +CurrencyNames.getEnergyName()+")");
        }else {
            topImage.setImageDrawable(context.getResources().getDrawable(R.drawable.update_head_dialog_gril));
            threeText.setText(Html.fromHtml("这样就有<font color='#ff5676' >"+ CurrencyNames.getFriendCallName() + "主动找你聊天啦!</font>"));
            describeText.setText("(上传6张本人高清照片,奖励200"  +CurrencyNames.getBeanName()+")");
            titleText.setText(getContext().getResources().getString(R.string.text35));
        }

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id, and any other id does nothing.
        switch (view.getId()){
            case R.id.left_btn:
                dismiss();
                break;
            case R.id.right_btn:
                // Started from the context given to the constructor; the dialog is closed only
                // after the start call returns.
                Intent i = new Intent(context, EditUserAlbumActivity.class);
                context.startActivity(i);
                dismiss();
                break;
            default:
                break;
        }
    }
}
