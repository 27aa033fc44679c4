/*
 * Draws a question message from a QuizQuestionUpdateMessage attachment: the question in a bubble,
 * one tappable row per labelled answer option and an optional tips line. Each bind first aligns
 * the bubble, the answer block and the parent to the left for received messages or to the right
 * for sent ones, and then fills in the content. Tapping an option posts the question id and that
 * option's code to the trueordare answer endpoint. On result 1 the returned coin balance and price
 * go to the adapter's event listener, -5 opens the recharge screen, and any other result shows the
 * server's message.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.bean.http.TruthApplyResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.msg.attachment.QuizQuestionUpdateMessage;
import com.zenroro.club.sv.msg.session.option.Option;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.List;
import java.util.Map;

public class TruthViewHolder extends MsgViewHolderBase {

    private TextView contentText;
    private LinearLayout bubbleLayout;
    private LinearLayout answerWrapper;
    private LinearLayout answerContainer;
    private TextView tipsText;

    /**
     * Attachment of the message bound most recently; submitAnswer reads its question id when an
     * option is tapped.
     */
    private QuizQuestionUpdateMessage attachment;

    @Override
    protected void inflateContentView() {
        contentText = (TextView) findView(R.id.message_item_truth_text);
        bubbleLayout = (LinearLayout) findView(R.id.message_item_truth_parent);
        answerWrapper = (LinearLayout) findView(R.id.message_item_truth_answer);
        answerContainer = (LinearLayout) findView(R.id.message_item_truth_answer_layout);
        tipsText = (TextView) findView(R.id.message_item_truth_tips);
    }

    @Override
    protected void bindContentView() {
        // The layout is adjusted on every bind, because the same holder may show a received
        // message and later a sent one.
        adjustBubbleLayout();
        bindTruthContent();
    }

    private void adjustBubbleLayout() {
        if (isReceivedMessage()) {
            contentText.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            contentText.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            ((LinearLayout.LayoutParams) contentText.getLayoutParams()).gravity = Gravity.LEFT;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) answerWrapper.getLayoutParams();
            // 10 dp converted to pixels, e.g. 30 px at density 3.0.
            layoutParams.leftMargin = (int) (10 * ScreenUtil.density);
            layoutParams.gravity = Gravity.LEFT;

            ((FrameLayout.LayoutParams) bubbleLayout.getLayoutParams()).gravity = Gravity.LEFT;
        } else {
            contentText.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            contentText.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
            ((LinearLayout.LayoutParams) contentText.getLayoutParams()).gravity = Gravity.RIGHT;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) answerWrapper.getLayoutParams();
            layoutParams.rightMargin = (int) (10 * ScreenUtil.density);
            layoutParams.gravity = Gravity.RIGHT;

            ((FrameLayout.LayoutParams) bubbleLayout.getLayoutParams()).gravity = Gravity.RIGHT;
        }
    }

    private void bindTruthContent() {
        // When there is no attachment, the method returns before any view is touched.
        attachment = (QuizQuestionUpdateMessage) message.getAttachment();
        if (attachment == null) {
            return;
        }

        String question = attachment.getQuestion();
        if (!TextUtils.isEmpty(question)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(question);
            // Black text for a received bubble and white for a sent one.
            contentText.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick();
                }
            });
            // MoonUtil sets the question again with face-expression images, aligned to the text
            // bottom through ImageSpan.ALIGN_BOTTOM.
            MoonUtil.identifyFaceExpression(NimUIKit.getContext(), contentText, question, ImageSpan.ALIGN_BOTTOM);
            // LinkMovementMethod lets clickable spans in the question respond to taps.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setOnLongClickListener(longClickListener);

        }
        else {
            contentText.setVisibility(View.GONE);
        }

        // Rows from a previous message are removed first; without this, a reused holder would
        // stack the old options above the new ones.
        answerContainer.removeAllViews();
        List<Option> answers = attachment.getAnswers();
        if (answers != null && answers.size() > 0) {
            TextView answerView;
            for (int i = 0; i < answers.size(); i++) {
                final Option option = answers.get(i);
                // Options with an empty label are skipped, but i still counts them, so with labels
                // "", "Yes" and "No" both shown rows get the top margin.
                if (!TextUtils.isEmpty(option.getLabel())) {
                    answerView = (TextView) LayoutInflater.from(context).inflate(R.layout.msg_item_truth_answer_text, null);
                    // The view is added before its layout params are cast, because an inflation
                    // with a null parent gives it LinearLayout params only once answerContainer
                    // adds it.
                    answerContainer.addView(answerView);

                    answerView.setText(option.getLabel());

                    if (i == 0) {
                        answerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each listener captures its own option, so the tap sends that
                                // option's code.
                                submitAnswer(option.getCode());
                            }
                        });
                    }
                    else {
                        ((LinearLayout.LayoutParams) answerView.getLayoutParams()).topMargin = (int)(10 * ScreenUtil.density);
                        answerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitAnswer(option.getCode());
                            }
                        });
                    }
                }
            }
        }

        String tips = attachment.getTips();
        // The tips line is shown only when there is text; otherwise it is hidden, so a reused
        // holder does not keep earlier tips.
        if (!TextUtils.isEmpty(tips)) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(tips);
        }
        else {
            tipsText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }

    private void submitAnswer(int answer) {
        Map<String,String> params = CommonUtils.getCommonParams();
        // Both ids go out as decimal strings, e.g. question 12 with option code 3 sends
        // question_id "12" and answer_id "3".
        params.put("question_id", "" + attachment.getQuestionId());
        params.put("answer_id", "" + answer);

        ApiClient.post(ServerConfig.getApiUrl("/social/trueordare/answer"),
                new RequestParams(params), new JsonResponseHandler(TruthApplyResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        TruthApplyResponse result = (TruthApplyResponse)response;
                        if (response.getResult()== 1){
                            if(result.getData()!=null){
                                int coin = result.getData().get_mycoin();
                                // A coin value below 0 is not passed on, so the shown balance
                                // stays as it was.
                                if (coin > -1) {
                                    getAdapter().getEventListener().updateEnergyQMDBeanCoin(coin);
                                }
                                if(result.getData().get_price()!=null) {
                                    getAdapter().getEventListener().coinOrBeanTips(
                                            result.getData().get_price().getCoin(),
                                            result.getData().get_price().getBean());
                                }
                            }
                        }else if (response.getResult()== -5){
                            openRecharge();
                        }else {
                            CommonUtils.showToast(context,response.getMsg());
                        }
                    }
                    @Override
                    public void onFailure(Throwable error) {

                    }
                });
    }


    private void openRecharge(){
        Intent intent = new Intent(context, RechargeDialogActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_truth;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

}
