/*
 * Builds the screen setup for the quick-login SDK's one-tap phone login. A logo image and a
 * "其他手机号登录 >" text link are created as plain views. The UnifyUiConfig builder then sets colors,
 * positions, the login button, and the privacy text with links taken from ServerConfig. Tapping
 * the custom text opens CodeLoginActivity in a new task, as a login path by entering a code
 * instead of using the device number.
 */
package com.zenroro.club.sv.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.login.activity.CodeLoginActivity;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.utils.LoginUiHelper;
import com.shenyu.club.R;

public class UiConfig {

    public static UnifyUiConfig createUnifyUiConfig(final Context context) {

        ImageView logImg = new ImageView(context);
        logImg.setImageResource(R.drawable.icon_login_text);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 140 dp is converted to pixels, since layout params take pixels.
        layoutParams.topMargin = ScreenUtil.dip2px(140);
        logImg.setLayoutParams(layoutParams);

        TextView otherLyout = new TextView(context);
        otherLyout.setText("其他手机号登录 >");
        otherLyout.setTextSize(14);
        otherLyout.setTextColor(context.getResources().getColor(R.color.color_black_333333));
        // These padding values are raw pixels, not dp, so the spacing varies with screen density.
        otherLyout.setPadding(15, 0, 15, 20);
        RelativeLayout.LayoutParams otherLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        otherLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Converts 120 dp to pixels for the bottom margin, which, with ALIGN_PARENT_BOTTOM, sets
        // how far the link sits above the bottom edge.
        otherLayoutParams.setMargins(0, 0, 0, ScreenUtil.dip2px(120));
        otherLyout.setLayoutParams(otherLayoutParams);

        // The dialog width is turned back into dp for the button width below. For example, 360 dp
        // gives a login button 310 wide.
        int screenward = ScreenUtil.px2dip(ScreenUtil.getDialogWidth());

        return new UnifyUiConfig.Builder()
                .setStatusBarColor(context.getResources().getColor(R.color.white_80))
                .setStatusBarDarkColor(false)
                .setNavigationBackgroundColor(Color.WHITE)
                .setNavigationTitle(" ")
                .setLogoIconName("ic_launcher")
                .setLogoWidth(100)
                .setLogoHeight(100)
                .setLogoTopYOffset(30)
                .setMaskNumberBottomYOffset(220)
                .setSloganBottomYOffset(20)
                .setSloganColor(R.color.color_grey_999999)
                .setSloganSize(10)
                .setLoginBtnText("本机号码一键登录")
                .setLoginBtnTextSize(18)
                .setLoginBtnHeight(45)
                .setLoginBtnBottomYOffset(150)
                .setLoginBtnWidth(screenward - 50)
                .setHideNavigation(false)
                .setLoginBtnBackgroundRes("btn_circle_bg_selector")
                .setPrivacyBottomYOffset(50)
                .setHidePrivacyCheckBox(true)
                .setPrivacyProtocolColor(context.getResources().getColor(R.color.red))
                .setPrivacyTextStart("登陆即同意")
                .setProtocolText("《用户注册协议》\n")
                .setProtocolLink(ServerConfig.getNewsUrlBrandTerms())
                .setProtocol2Text("《隐私政策》")
                .setProtocol2Link(ServerConfig.getNewsUrlBrandPrivacy())
                .setPrivacyTextEnd("并授权" + context.getString(com.tencent.jg.R.string.app_name) + "使用本机号码")
                .setPrivacyTextGravityCenter(true)
                .setProtocolPageNavTitle("用户注册协议")
                .setProtocolPageNavColor(Color.WHITE)
                .addCustomView(otherLyout, "text", 0, new LoginUiHelper.CustomViewListener() {
                    // This context is the one the SDK passes in, not the outer one given to
                    // createUnifyUiConfig.
                    @Override
                    public void onClick(Context context, View view) {
                        Intent intent = new Intent(context, CodeLoginActivity.class);
                        // NEW_TASK is needed because the passed context may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .build(context);
    }
}
