/*
 * Congratulates the user on reaching a new level. The constructor only inflates and binds the
 * views; the caller then picks showBoyUpgrade or showGirlUpgrade. Each fills the shared header,
 * shows one button group and hides the other, and wires the help row to open a guide page in
 * BannerWebViewActivity. The show methods only fill views, so displaying the dialog still needs
 * show().
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.UpgradeGirlFunction;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.gift.widget.StrokeTextView;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.activity.EasyChatActivity;
import com.shenyu.club.R;

public class UserUpgradeDialog extends Dialog{
    private Context context;
    private ImageView topImage;
    private StrokeTextView levelText;
    private TextView titleText;
    private TextView tipsText;
    /**
     * After either show method, exactly one of boyLayout and girlLayout is visible.
     */
    private LinearLayout boyLayout;
    private LinearLayout girlLayout;
    private LinearLayout girlBtn1;
    private LinearLayout girlBtn2;
    private LinearLayout boyBtn1;
    private LinearLayout boyBtn2;
    private TextView girlBtn1Title;
    private TextView girlBtn1Tips;
    private TextView girlBtn2Title;
    private TextView boyBtn1Title;
    private TextView boyBtn1Tips;
    private TextView boyBtn2Title;
    private TextView boyBtn2Tips;
    private LinearLayout helpLayout;
    private  Window window;

    public UserUpgradeDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_user_upgrade_tips);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width =ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height =ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        topImage = findViewById(R.id.dialog_user_upgrade_top_img);
        levelText = findViewById(R.id.dialog_user_upgrade_top_level);
        titleText = findViewById(R.id.dialog_user_upgrade_title);
        tipsText = findViewById(R.id.dialog_user_upgrade_tips);
        girlLayout = findViewById(R.id.dialog_user_upgrade_girl_layout);
        boyLayout = findViewById(R.id.dialog_user_upgrade_boy_layout);
        girlBtn1 = findViewById(R.id.dialog_user_upgrade_girl_btn1);
        girlBtn2 = findViewById(R.id.dialog_user_upgrade_girl_btn2);
        boyBtn1 = findViewById(R.id.dialog_user_upgrade_boy_btn1);
        boyBtn2 = findViewById(R.id.dialog_user_upgrade_boy_btn2);
        girlBtn1Title = findViewById(R.id.dialog_user_upgrade_girl_btn1_title);
        girlBtn1Tips = findViewById(R.id.dialog_user_upgrade_girl_btn1_tips);
        girlBtn2Title = findViewById(R.id.dialog_user_upgrade_girl_btn2_title);
        boyBtn1Title = findViewById(R.id.dialog_user_upgrade_boy_btn1_title);
        boyBtn1Tips = findViewById(R.id.dialog_user_upgrade_boy_btn1_tips);
        boyBtn2Title = findViewById(R.id.dialog_user_upgrade_boy_btn2_title);
        boyBtn2Tips = findViewById(R.id.dialog_user_upgrade_boy_btn2_tips);
        helpLayout = findViewById(R.id.dialog_user_upgrade_help);
    }

    /**
     * The title and tip use the energy name, and tips1 and tips2 go into the two boy rows while
     * the row titles keep the layout's text. For example, level 5 gives "Lv.5".
     */
    public void showBoyUpgrade(int level,String tips1,String tips2,final String guideUrl){
        topImage.setImageResource(R.drawable.dialog_upgrade_boy_top);
        levelText.setText("Lv."+(level));
        titleText.setText("恭喜升级到"+(CurrencyNames.getEnergyName())+level+"级!");
        tipsText.setText((CurrencyNames.getEnergyName())+level + "级享受权限");
        girlLayout.setVisibility(View.GONE);
        boyLayout.setVisibility(View.VISIBLE);
        boyBtn1Tips.setText(tips1);
        boyBtn2Tips.setText(tips2);
        // Dismisses first, then starts the guide page with the URL captured at call time.
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openUpgradeGuide(guideUrl);
            }
        });
    }

    /**
     * The URL travels under the extra key "hall_master_data", together with a fixed title.
     */
    private void openUpgradeGuide(String guideUrl) {
        Intent intent = new Intent(context, BannerWebViewActivity.class);
        intent.putExtra("hall_master_data", guideUrl);
        intent.putExtra("title", "如何快速升级");
        context.startActivity(intent);
    }

    /**
     * function must not be null: its content and tips are read immediately, and its URL is read
     * later when the row is tapped. The level text follows the same "Lv." pattern as in the boy
     * variant.
     */
    public void showGirlUpgrade(int level,final UpgradeGirlFunction function,final String guideUrl){
        topImage.setImageResource(R.drawable.dialog_upgrade_girl_top);
        levelText.setText("Lv."+(level));
        titleText.setText("恭喜升级到魅力"+level+"级!");
        tipsText.setText("魅力" + level + "级享受权限");
        girlLayout.setVisibility(View.VISIBLE);
        boyLayout.setVisibility(View.GONE);
        girlBtn1Title.setText(function.getContent());
        girlBtn1Tips.setText(function.getTips());
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openUpgradeGuide(guideUrl);
            }
        });
        girlBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Only the URL "app_fastchat" leads anywhere. It opens EasyChatActivity and stores
                // girl_fast_chat_tips as true in "file_settings". Any other URL does nothing and
                // leaves the dialog open.
                if ("app_fastchat".equals(function.getUrl())) {
                    intent = new Intent(context, EasyChatActivity.class);
                    SharedPrefs.of(context, "file_settings").put("girl_fast_chat_tips", true);
                }
                // The dialog dismisses only when there is a screen to open.
                if (intent != null) {
                    dismiss();
                    context.startActivity(intent);
                }
            }
        });
    }
}
