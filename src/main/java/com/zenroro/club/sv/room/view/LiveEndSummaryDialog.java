/*
 * Shows a full-screen summary when a live session ends, with duration, beans, score, fans and view
 * counts filled in through chained setters. Construction inflates the layout and binds the views,
 * so the setters work only after that. Both actions dismiss the dialog and call finishRoom on the
 * RoomView callback, and the fans action then opens the follow and fans list.
 */
package com.zenroro.club.sv.room.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.msg.activity.FollowAndFansListActivity;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

/**
 * 房间小结页
 */
public class LiveEndSummaryDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView durationView;
    private TextView beanView;
    private TextView fansView;
    private TextView viewCountView;
    private TextView scoreView;


    private RoomView callback;

    public LiveEndSummaryDialog(Context context) {
        super(context, R.style.FlowerDialogStyleBottom);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The context is cast to Activity here, so the dialog must be built with an Activity
        // context. ImmersionBar then makes the status bar transparent for this dialog.
        com.gyf.immersionbar.ImmersionBar.with((Activity) context, this)
                .transparentStatusBar()
                .init();
        Window window = getWindow();
        // Views are bound and listeners attached only when the dialog has a window. The setters
        // below depend on these fields.
        if (window != null){
            window.setContentView(R.layout.dialog_showlive_end);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int)ScreenUtils.screenWidth;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            durationView = (TextView) findViewById(R.id.room_end_live_time);
            beanView = (TextView) findViewById(R.id.room_end_live_bean);
            scoreView = (TextView) findViewById(R.id.room_end_live_score);
            fansView = (TextView) findViewById(R.id.room_end_live_fans);
            viewCountView = (TextView) findViewById(R.id.room_end_live_view);

            findViewById(R.id.room_end_live_back).setOnClickListener(this);
            findViewById(R.id.room_end_live_to_fans_page).setOnClickListener(this);
        }
    }

    /**
     * Both actions close the dialog and finish the room screen, so setCallback must have been called
     * first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.room_end_live_back:
                dismiss();
                callback.finishRoom();
                break;
            case R.id.room_end_live_to_fans_page:
                dismiss();
                callback.finishRoom();
                // The list screen is started after the room is finished, using the same context,
                // with the extra "fans" set to "3".
                Intent intent = new Intent(context, FollowAndFansListActivity.class);
                intent.putExtra("fans", "3");
                context.startActivity(intent);
                break;
        }
    }

    public void setCallback(RoomView callback) {
        this.callback = callback;
    }

    /**
     * The duration is shown after a fixed label: a duration of "01:20" is displayed as
     * "本次直播时长01:20". The method returns this so the setters can be chained.
     */
    public LiveEndSummaryDialog setDuration(CharSequence duration) {
        this.durationView.setText("本次直播时长" + duration);
        return this;
    }

    /**
     * The bean, fans, score and view-count setters show their value as given, with no label, and
     * each returns this for chaining.
     */
    public LiveEndSummaryDialog setBeanCount(CharSequence beans) {
        this.beanView.setText(beans);
        return this;
    }

    public LiveEndSummaryDialog setFansCount(CharSequence fans) {
        this.fansView.setText(fans);
        return this;
    }

    public LiveEndSummaryDialog setScoreCount(CharSequence score) {
        this.scoreView.setText(score);
        return this;
    }

    public LiveEndSummaryDialog setViewCount(CharSequence viewCount) {
        this.viewCountView.setText(viewCount);
        return this;
    }
}
