/*
 * Renders a question message with answer options. bindContentView first aligns the question
 * bubble, the answer column and the outer parent to the sender's side, then fills them from the
 * QuizQuestionMessage attachment. On received messages each labelled option is tappable and sends
 * its answer code with the question id to the server. Depending on the reply, coin and bean
 * amounts go to the adapter's event listener, result -5 opens RechargeDialogActivity, or the
 * server message is toasted. Options on sent messages are shown but not clickable, and the tips
 * line appears only on received messages. leftBackground and rightBackground return 0, while the
 * question TextView gets a bubble selector of its own.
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
import com.zenroro.club.sv.msg.attachment.QuizQuestionMessage;
import com.zenroro.club.sv.msg.session.option.Option;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.List;
import java.util.Map;

public class TruthApplyViewHolder extends MsgViewHolderBase {

    private TextView truthText;

    private LinearLayout truthParent;
    private LinearLayout answerLayout;
    private LinearLayout answerContainer;
    private TextView tipsView;


    /**
     * Replaced by bindTruthText on every bind. agreeAnswer reads the question id from it at tap
     * time, so it uses whichever message is bound at that moment.
     */
    private QuizQuestionMessage attachment;

    @Override
    protected void inflateContentView() {
        truthText = findView(R.id.message_item_truth_text);
        truthParent = findView(R.id.message_item_truth_parent);
        answerLayout = findView(R.id.message_item_truth_answer);
        answerContainer = findView(R.id.message_item_truth_answer_layout);
        tipsView = findView(R.id.message_item_truth_tips);

    }

    @Override
    protected void bindContentView() {

        // Alignment runs before the content is filled. Both steps repeat on every bind because the
        // holder is reused for other messages.
        applyBubbleGravity();
        bindTruthText();

    }

    //设置文本/回复文字 背景
    private void applyBubbleGravity() {
        // Received bubbles use the left selector with 20/8/10/8 dp padding, and sent ones use the
        // right selector with 10/8/15/8 dp. The answer column gets a 10dp inset on the same side.
        if (isReceivedMessage()) {
            truthText.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            truthText.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10),
                    ScreenUtil.dip2px(8));
            LinearLayout.LayoutParams truthLayoutParams = (LinearLayout.LayoutParams) truthText.getLayoutParams();
            truthLayoutParams.gravity = Gravity.LEFT;

            LinearLayout.LayoutParams answerLayoutParams = (LinearLayout.LayoutParams) answerLayout.getLayoutParams();
            // 10 * density turns 10dp into pixels, truncated by the int cast. For example, density
            // 3 gives 30px.
            answerLayoutParams.leftMargin = (int) (10 * ScreenUtil.density);
            answerLayoutParams.gravity = Gravity.LEFT;

            // The cast requires truthParent to sit in a FrameLayout. Its gravity moves the whole
            // block to the sender's side.
            FrameLayout.LayoutParams parentLayoutParams = (FrameLayout.LayoutParams) truthParent.getLayoutParams();
            parentLayoutParams.gravity = Gravity.LEFT;
        } else {
            truthText.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            truthText.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15),
                    ScreenUtil.dip2px(8));
            LinearLayout.LayoutParams truthParams = (LinearLayout.LayoutParams) truthText.getLayoutParams();
            truthParams.gravity = Gravity.RIGHT;

            LinearLayout.LayoutParams answerLayoutParams = (LinearLayout.LayoutParams) answerLayout.getLayoutParams();
            answerLayoutParams.rightMargin = (int) (10 * ScreenUtil.density);
            answerLayoutParams.gravity = Gravity.RIGHT;

            FrameLayout.LayoutParams parentLayoutParams = (FrameLayout.LayoutParams) truthParent.getLayoutParams();
            parentLayoutParams.gravity = Gravity.RIGHT;
        }
    }

    private void bindTruthText() {

        // With no attachment, nothing below runs, and the views keep whatever content they already
        // hold.
        attachment = (QuizQuestionMessage) message.getAttachment();
        if (null == attachment) {
            return;
        }
        String text = attachment.getQuestion();

        // An empty question hides the bubble. Otherwise the text is set, then MoonUtil gets the
        // same text and the TextView to render emoji as bottom-aligned image spans.
        if (!TextUtils.isEmpty(text)) {
            truthText.setVisibility(View.VISIBLE);
            truthText.setText(text);
            truthText.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
            truthText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the question is forwarded to onItemClick, which here only calls the
                    // base behaviour.
                    TruthApplyViewHolder.this.onItemClick();
                }
            });
            MoonUtil.identifyFaceExpression(NimUIKit.getContext(), truthText, text, ImageSpan.ALIGN_BOTTOM);
            truthText.setMovementMethod(LinkMovementMethod.getInstance());
            truthText.setOnLongClickListener(longClickListener);
        } else {
            truthText.setVisibility(View.GONE);
        }

        // The container is reused across binds, so old option views are removed before new ones
        // are added. Without this, options of an earlier message would remain.
        answerContainer.removeAllViews();

        final List<Option> answers = attachment.getAnswers();
        if (answers != null && answers.size() > 0) {
            for (int i = 0; i < answers.size(); i++) {
                final Option option = answers.get(i);
                // Options with an empty label are skipped, but i still counts them. For labels "",
                // "Yes", "No", the "Yes" view sits at i = 1 and so gets a top margin although it
                // is shown first.
                if (!TextUtils.isEmpty(option.getLabel())) {

                    // The view is inflated with a null parent. addView then gives it default
                    // LinearLayout params, which is what the LayoutParams cast below relies on.
                    TextView answerText = (TextView) LayoutInflater.from(context).inflate(R.layout.msg_item_truth_answer_text, null);
                    answerContainer.addView(answerText);
                    answerText.setText(option.getLabel());

                    // Both branches attach the same handler only on received messages, so options
                    // on sent messages never answer. The branches differ just in the 10dp top
                    // margin for i > 0.
                    if (i == 0) {
                        if (isReceivedMessage()) {
                            answerText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    agreeAnswer(option.getCode());
                                }
                            });
                        }
                    } else {
                        LinearLayout.LayoutParams answerParams = (LinearLayout.LayoutParams) answerText.getLayoutParams();
                        answerParams.topMargin = (int) (10 * ScreenUtil.density);
                        if (isReceivedMessage()) {
                            answerText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    agreeAnswer(option.getCode());
                                }
                            });
                        }
                    }
                }
            }
        }

        // Tips show only for received messages with non-empty tips text. Every other case hides
        // the view, so recycled rows do not keep old tips.
        if (isReceivedMessage()) {
            String tips = attachment.getTips();
            if (!TextUtils.isEmpty(tips)) {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(tips);
            } else {
                tipsView.setVisibility(View.GONE);
            }
        } else {
            tipsView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }

    private void agreeAnswer(int answerId) {
        // Common request params get agree_id, the question id of the bound attachment, and
        // answer_id, the tapped option's code, both as strings.
        Map<String, String> param = CommonUtils.getCommonParams();
        param.put("agree_id", "" + attachment.getQuestionId());
        param.put("answer_id", "" + answerId);
        // The post runs asynchronously. onSuccess casts the response to TruthApplyResponse, the
        // class handed to the handler.
        ApiClient.post(ServerConfig.getApiUrl("/social/trueordare/agree"), new RequestParams(param), new JsonResponseHandler(TruthApplyResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                TruthApplyResponse truthApplyResponse = (TruthApplyResponse) response;
                // Result 1 sends the price's coin and bean to coinOrBeanTips when data and price
                // exist. Result -5 opens recharge. Any other result toasts the server message.
                if (response.getResult() == 1) {
                    if (truthApplyResponse.getData() != null && truthApplyResponse.getData().get_price() != null) {
                        getAdapter().getEventListener().coinOrBeanTips(truthApplyResponse.getData().get_price().getCoin(), truthApplyResponse.getData().get_price().getBean());
                    }
                } else if (response.getResult() == -5) {
                    openRecharge();
                } else {
                    CommonUtils.showToast(context, response.getMsg());
                }

                //改变魅力值能量值等
                if (truthApplyResponse.getData() != null) {
                    // This runs whatever the result. A _mycoin of 0 or more is passed to
                    // updateEnergyQMDBeanCoin, while -1 or lower is ignored.
                    int _mycoin = truthApplyResponse.getData().get_mycoin();
                    if (_mycoin > -1) {
                        getAdapter().getEventListener().updateEnergyQMDBeanCoin(_mycoin);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    private void openRecharge() {
        // Starts RechargeDialogActivity from the holder's context with no extras.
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
