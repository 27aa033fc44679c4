/*
 * Shows a privacy consent prompt with two tappable agreement titles and four numbered notice
 * lines, two of which are partly recolored. The constructor builds the layout and all the text
 * once, through initView. Each agreement title opens BannerWebViewActivity with a URL from
 * ServerConfig and a page title. Both the cancel and agree buttons report to an optional
 * PrivacyCallback and then dismiss the dialog. The callback must be set before the user taps for
 * the choice to be reported.
 */
package com.zenroro.club.sv.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.shenyu.club.R;

public class PrivacyDialog extends Dialog implements View.OnClickListener{

    /**
     * Kept from getWindow(); it may be null, and in that case the layout is never applied.
     */
    private Window window;
    private Context context;
    /**
     * Optional; when it is null, taps on the buttons only dismiss the dialog.
     */
    private PrivacyCallback callback;

    /**
     * All views are built here, so the dialog is ready to show as soon as it is constructed.
     */
    public PrivacyDialog(final Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initView();

    }

    private void initView() {
        window = getWindow();
        // Without a window there is no content view, and the findViewById calls below would return
        // null.
        if (null != window) {
            window.setContentView(R.layout.dialog_user_privacy_hint);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);
        }
        TextView tvUserHint = (TextView) findViewById(R.id.tv_user_hint);
        // LinkMovementMethod is what lets taps inside the text reach the ClickableSpans set by
        // buildAgreementText.
        tvUserHint.setMovementMethod(LinkMovementMethod.getInstance());
        tvUserHint.setText(buildAgreementText());
        TextView tvUserHint1 = (TextView) findViewById(R.id.tv_user_hint1);
        tvUserHint1.setText("1、我们将遵循隐私政策收集、使用信息，保护您的个人信息及隐私安全");
        TextView tvUserHint2 = (TextView) findViewById(R.id.tv_user_hint2);
        String user2Hint = "2、在您浏览时，我们会收集您的设备、操作日志等信息，以保证账号登录安全及信息安全";
        // Offset 8 starts at the character after the Chinese comma, so the recolored run begins at
        // the clause after "在您浏览时，" and runs to the end of the string.
        applyHighlight(tvUserHint2, user2Hint, 8, user2Hint.length(), Color.parseColor("#333333"));
        TextView tvUserHint3 = (TextView) findViewById(R.id.tv_user_hint3);
        String user3Hint = "3、在您发布信息进行交互时，地理位置、通讯录、摄像头、麦克风等权限均需经过您的明示授权方可使用";
        // Offset 14 skips "3、在您发布信息进行交互时，", so the recolored run covers the permission list
        // through the end of the string.
        applyHighlight(tvUserHint3, user3Hint, 14, user3Hint.length(),Color.parseColor("#333333"));
        TextView tvUserHint4 = (TextView) findViewById(R.id.tv_user_hint4);
        tvUserHint4.setText("4、您可对您的个人信息进行查询、访问、修改、删除、撤回同意授权等操作");
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_agree).setOnClickListener(this);
    }

    /**
     * The span offsets are fixed to this exact sentence of 26 characters. The range [9,17) covers
     * 《用户注册协议》 and [18,26) covers 《用户隐私政策》, brackets included. If the text is edited, the offsets
     * must be recounted.
     */
    private SpannableStringBuilder buildAgreementText() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("请您充分阅读并理解《用户注册协议》及《用户隐私政策》");
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URL travels under the "hall_master_data" extra and the page title under
                // "title", the keys BannerWebViewActivity reads.
                Intent intent = new Intent(getContext(), BannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ServerConfig.getNewsUrlBrandTerms());
                intent.putExtra("title", "用户注册协议");
                getContext().startActivity(intent);
            }
        }, 9, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This sets the same range as the ClickableSpan, so the tappable area and the colored area
        // match.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.agreement_content_color)), 9, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), BannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ServerConfig.getNewsUrlBrandPrivacy());
                intent.putExtra("title", "用户隐私政策");
                getContext().startActivity(intent);
            }
        }, 18, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.agreement_content_color)), 18, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Wraps content in a builder and sets a ForegroundColorSpan over [start, end). The end is
     * exclusive and must not exceed content.length().
     */
    private void applyHighlight(TextView textView, String content, int start, int end, int color) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(content);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        TextPaint textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        span.updateDrawState(textPaint);
        spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder);
    }

    public void setCallback(PrivacyCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Both branches call the callback before dismiss(), so the callback runs while the dialog
        // is still showing.
        switch (v.getId()){
            case R.id.tv_cancel:
                if (callback != null){
                    callback.onCancel();
                }
                dismiss();
                break;
            case R.id.tv_agree:
                if (callback != null){
                    callback.onAgree();
                }
                dismiss();
                break;
        }
    }

    /**
     * onCancel and onAgree are each called once per matching button tap, just before the dialog
     * closes.
     */
    public interface PrivacyCallback {
        void onCancel();
        void onAgree();
    }
}
