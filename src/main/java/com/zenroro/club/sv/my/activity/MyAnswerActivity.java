/*
 * Shows the question's title and pre-fills the earlier answer with the cursor at its end. Save
 * trims the text, refuses an empty answer, and posts the question id and answer behind a progress
 * dialog. The dialog is dismissed on both the success path and the failure path. Only result 1
 * finishes with RESULT_OK. A server refusal shows its message, and a network failure shows the
 * network error, and both keep the screen open for another try.
 */
package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

/**
 * Answers one profile question ("id", "answertitle", the earlier answer in "mAnswers") and saves
 * it with /account/update_answer; RESULT_OK tells the caller to reload.
 */
public class MyAnswerActivity extends BaseActivity implements View.OnClickListener {
    private EditText answerEdit;
    private int queryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_answer);
        // Defaults to 0 when the caller passes no id.
        queryId = getIntent().getIntExtra("id", 0);
        ((TextView) findViewById(R.id.top_title)).setText(getIntent().getStringExtra("answertitle"));
        answerEdit = (EditText) findViewById(R.id.my_answer_edit);
        String old = getIntent().getStringExtra("mAnswers");
        if (!TextUtils.isEmpty(old)) {
            answerEdit.setText(old);
            answerEdit.setSelection(old.length());
        }
        findViewById(R.id.top_back).setOnClickListener(this);
        findViewById(R.id.my_answer_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            finish();
            return;
        }
        // Trimmed, so an answer of only spaces counts as empty and is not sent.
        String answer = answerEdit.getText().toString().trim();
        if (TextUtils.isEmpty(answer)) {
            CommonUtils.showToast(this, "请输入回答");
            return;
        }
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("query_id", queryId + "");
        params.put("answer", answer);
        // Shows the progress dialog, which both callbacks below must dismiss.
        loading();
        ApiClient.post(ServerConfig.getApiUrl("/account/update_answer"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                if (response.getResult() == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CommonUtils.showToast(MyAnswerActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                dismissProgerssDialog();
                CommonUtils.showToast(MyAnswerActivity.this, getString(R.string.fail_to_net));
            }
        });
    }
}
