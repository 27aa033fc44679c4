/*
 * Shows a pair's intimacy level, the gap to the next level and per-minute call figures, filled
 * from an IntimacyResponse.Intimacy. The constructor inflates dialog_intimacy and caches its views
 * in initView, then bindIntimacy writes the text. bindIntimacy can be called again later to
 * refresh the text. Only the close view is wired internally, to dismiss; callers attach audio and
 * video actions through the chained listener setters. Which figures appear depends on the session
 * user's sex value.
 */
package com.zenroro.club.sv.base.ui.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.IntimacyResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.session.UserSession;
import com.shenyu.club.R;

/**
 * 亲密度对话框
 */

public class IntimacyDialog extends Dialog implements View.OnClickListener {

    private View closeButton;
    private TextView titleText;
    private TextView tipsText;
    
    private View audioButton;
    private View videoButton;
    private TextView audioButtonText;
    private TextView videoButtonText;

    private TextView bottomText;

    public IntimacyDialog(Context context, IntimacyResponse.Intimacy intimacy) {
        super(context, R.style.msDialogTheme);
        initView();
        bindIntimacy(intimacy);
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        Window window = getWindow();
        // If getWindow() returns null, no view is looked up and every view field stays null.
        if(window!=null) {
            window.setContentView(R.layout.dialog_intimacy);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Width comes from ScreenUtils.screenWidth and height is wrap content, the same as
            // CommonDialog.
            attributes.width = (int) com.zenroro.club.sv.utils.ScreenUtils.screenWidth;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);

            closeButton = findViewById(R.id.dialog_intimacy_close);
            // The dialog itself handles the close click, and onClick dispatches on the view id.
            closeButton.setOnClickListener(this);
            titleText = (TextView) findViewById(R.id.dialog_intimacy_title);
            tipsText = (TextView) findViewById(R.id.dialog_intimacy_tips);
            audioButton = findViewById(R.id.dialog_intimacy_audio_btn);
            videoButton = findViewById(R.id.dialog_intimacy_video_btn);
            audioButtonText = (TextView) findViewById(R.id.dialog_intimacy_audio_btn_content);
            videoButtonText = (TextView) findViewById(R.id.dialog_intimacy_video_btn_content);
            bottomText = (TextView) findViewById(R.id.dialog_intimacy_bottom_text);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_intimacy_close:
                dismiss();
                break;
        }

    }

    public IntimacyDialog setAudioClickListener(View.OnClickListener listener) {
        // Replaces any listener on the audio button. The view is cached in initView, so this works
        // on a constructed dialog.
        audioButton.setOnClickListener(listener);
        return this;
    }

    public IntimacyDialog setVideoClickListener(View.OnClickListener listener) {
        videoButton.setOnClickListener(listener);
        return this;
    }

    public void bindIntimacy(IntimacyResponse.Intimacy intimacy) {
        // A null intimacy leaves every text as it was inflated from the layout.
        if(intimacy != null) {
            String name = getContext().getResources().getString(R.string.friend_call);
            // Html.fromHtml renders the font tags, so the level part is drawn in the accent color.
            String title = "恭喜你们达到" + "<font color='#ff156a' >" + name + intimacy.getLevel() + "级</font>";
            titleText.setText(Html.fromHtml(title));
            // The gap to the next level is nextscore minus score. For example, nextscore 500 and
            // score 320 give 180, and the energy currency name follows the closing parenthesis.
            int coins = intimacy.getNextscore() - intimacy.getScore();
            String tips = "(距" + name + "<font color='#ff156a' >" + intimacy.getNextlevel()
                    + "</font>级差<font color='#ff156a' >" + coins + "</font>)" + CurrencyNames.getEnergyName();
            tipsText.setText(Html.fromHtml(tips));
            // getSex() == 2 shows the per-minute earnings in the bean currency. Every other value
            // shows the per-minute price in the energy currency.
            if(UserSession.getInstance().getSex() == 2){
                // A missing bean block blanks both button captions, so no stale text stays from an
                // earlier bind; the price branch below does the same.
                if(intimacy.getBean() != null){
                    videoButtonText.setText(String.valueOf("(收益" + intimacy.getBean().getLive() + CurrencyNames.getBeanName() + "/分钟)"));
                    audioButtonText.setText(String.valueOf("(收益" + intimacy.getBean().getVoice() + CurrencyNames.getBeanName() + "/分钟)"));
                }else{
                    videoButtonText.setText("");
                    audioButtonText.setText("");
                }
                // The bottom line differs per branch: this branch names level 3 and the other
                // names level 7.
                tips = "达到" + name + "3级后，聊天收益会翻倍哦！";
                bottomText.setText(tips);
            }else {
                if(intimacy.getPrice() != null){
                    videoButtonText.setText(String.valueOf("(" + intimacy.getPrice().getLive() + CurrencyNames.getEnergyName() + "/分钟)"));
                    audioButtonText.setText(String.valueOf("(" + intimacy.getPrice().getVoice() + CurrencyNames.getEnergyName() + "/分钟)"));
                }else{
                    videoButtonText.setText("");
                    audioButtonText.setText("");
                }
                tips = "达到" + name + "7级后文字聊天免费";
                bottomText.setText(tips);
            }

        }
    }
}
