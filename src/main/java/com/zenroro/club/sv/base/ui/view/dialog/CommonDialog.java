/*
 * Builds a reusable, full-width dialog from the dialog_default layout. Its content area, top title
 * and bottom button bar start in the layout's default state and are filled in through chained
 * setters. The constructor runs setup, which sizes the window, caches the views and keeps an
 * inflater for later text content. setContent and addText both end in addContent, which replaces
 * whatever the content area held. The two button setters share the bottom bar, and the divider
 * between the buttons appears only once both buttons are visible, whichever is set first.
 */
package com.zenroro.club.sv.base.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

/**
 * 应用各个模块通用弹框，基于Dialog进行处理，
 * 默认配置的是没有标题、没有内容的对话框，生成时需要调用其他方法配置相关内容，
 */

public class CommonDialog extends Dialog {

    /**
     * Every view field here is looked up in setup, so none of them can be used before the
     * constructor has run it.
     */
    private LinearLayout contentLayout, bottomLayout = null;
    private Button positiveButton, negativeButton;
    private View buttonLine, bottomLine;
    private ImageView topImage;
    private Context context = null;
    private Window window;
    private LayoutInflater inflater = null;
    private DisplayMetrics displayMetrics = null;
    /**
     * One LayoutParams instance is shared by contentLayout and bottomLayout, so both stretch to
     * the dialog's width and wrap their height.
     */
    private LinearLayout.LayoutParams matchWidthParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public CommonDialog(Context context) {
        super(context, R.style.msDialogTheme);
        setup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ImmersionBar is bound to this dialog with the context cast to Activity, so the
        // constructor needs an Activity context.
        ImmersionBar.with((Activity)context, this).init();
    }

    private void setup(Context context, int width, int height) {
        window = getWindow();
        // FLAG_FULLSCREEN is passed as both flag and mask, so only that bit changes.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setContentView(R.layout.dialog_default);
        this.context = context;
        displayMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window width takes the ScreenUtils.screenWidth value truncated to int, not the
        // display metrics read just above. The height wraps the content.
        attributes.width = (int) com.zenroro.club.sv.utils.ScreenUtils.screenWidth;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        // Kept for addText, which inflates its text view from dialog_textview.
        inflater = LayoutInflater.from(context);
        contentLayout = (LinearLayout)findViewById(R.id.dialog_content_main);
        contentLayout.setLayoutParams(matchWidthParams);
        positiveButton = (Button)findViewById(R.id.dialog_positive_button);
        negativeButton = (Button)findViewById(R.id.dialog_negative_button);
        buttonLine = findViewById(R.id.dialog_button_line);
        bottomLine = findViewById(R.id.dialog_bottom_line);
        bottomLayout = (LinearLayout)findViewById(R.id.dialog_bottom);
        bottomLayout.setLayoutParams(matchWidthParams);
        topImage = (ImageView)findViewById(R.id.dialog_top_img);
    }

    public CommonDialog setContent(View content) {
        // The content width is the screen width minus 90dp in pixels. For example, on a 1080px
        // screen where 90dp converts to 270px, the content is 810px wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) com.zenroro.club.sv.utils.ScreenUtils.screenWidth
                - ScreenUtil.dip2px(90), ViewGroup.LayoutParams.WRAP_CONTENT);
        addContent(content, params);
        return this;
    }

    public CommonDialog addContent(View content, LinearLayout.LayoutParams params) {
        contentLayout.setVisibility(View.VISIBLE);
        // Earlier views are removed first, so each call leaves exactly one child in the content
        // area.
        contentLayout.removeAllViews();
        contentLayout.addView(content, params);
        return this;
    }

    public CommonDialog setTopTitle(CharSequence title) {
        // The title view is looked up on each call rather than cached. It becomes visible only
        // once a title is set.
        TextView t = (TextView)findViewById(R.id.dialog_top_title);
        t.setText(title);
        t.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog addText(CharSequence content) {
        // The view is inflated with a null parent, so setContent supplies its width instead of the
        // layout's root params.
        TextView tv = (TextView)inflater.inflate(R.layout.dialog_textview, null);
        tv.setText(content);
        setContent(tv);
        return this;
    }

    public CommonDialog setPositiveButton(CharSequence label, android.view.View.OnClickListener listener) {
        positiveButton.setText(label);
        // The label and the listener go on the same button. The listener step also reveals the
        // button, the bottom bar and its line.
        setPositiveListener(listener);
        return this;
    }

    public CommonDialog setPositiveListener(android.view.View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
        // The other button is checked so the divider appears only when both buttons are shown.
        // setNegativeListener checks in mirror order, so the call order does not change the
        // result.
        if(negativeButton.getVisibility() == View.VISIBLE)
            buttonLine.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public CommonDialog setNegativeButton(CharSequence label, android.view.View.OnClickListener listener) {
        negativeButton.setText(label);
        setNegativeListener(listener);
        return this;
    }

    public CommonDialog setNegativeListener(android.view.View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
        if(positiveButton.getVisibility() == View.VISIBLE)
            buttonLine.setVisibility(View.VISIBLE);
        return this;
    }
}
