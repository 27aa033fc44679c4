/*
 * Edits the remark name kept for another user, who is given by the "uid" extra. The friend's
 * nickname is used as the hint, and any existing remark is filled in. Save posts the text to the
 * friend remark endpoint. On success, the new remark goes back to the caller as "remarkname" with
 * RESULT_OK and is cached in the "remark_name_file" preferences under the uid. Back finishes
 * without a result.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

public class SetRemarkNameActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView titleText;

    private TextView saveText;

    private EditText remarkEdit;

    private String nickname;
    private String remarkName;
    private String uid;

    /**
     * Local store that maps a uid to the remark saved for that user; it is written only after the
     * server accepts the change.
     */
    private SharedPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarkname);

        prefs = SharedPrefs.of(this, "remark_name_file");
        nickname = getIntent().getStringExtra("nickname");
        remarkName = getIntent().getStringExtra("remarkname");
        uid = getIntent().getStringExtra("uid");

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initViews(){
        titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText("备注名");
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        backLayout.setOnClickListener(this);

        saveText = (TextView) findViewById(R.id.top_right_text);
        saveText.setText("保存");
        saveText.setOnClickListener(this);

        remarkEdit = (EditText) findViewById(R.id.remarkname_text);
        // A length filter caps input at eight characters, so longer pasted text is cut rather than
        // rejected.
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        if(!TextUtils.isEmpty(nickname)){
            remarkEdit.setHint(nickname);
        }else{
            remarkEdit.setHint("");
        }

        if(!TextUtils.isEmpty(remarkName)){
            remarkEdit.setText(remarkName);
            // Putting the cursor at the end lets the user keep typing after the existing remark.
            remarkEdit.setSelection(remarkName.length());
        }else{
            remarkEdit.setText("");
        }

        remarkEdit.setFocusable(true);
        remarkEdit.setFocusableInTouchMode(true);
        remarkEdit.requestFocus();
        remarkEdit.setOnClickListener(this);

        // The keyboard is opened after a 300 ms delay rather than at once, which gives the window
        // time to attach and focus the field before the request.
        remarkEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.setKeyboardVisible(true, SetRemarkNameActivity.this, remarkEdit);
            }
        }, 300);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_right_text:
                String remark = remarkEdit.getText().toString();
                // An empty field still saves, sending an empty remark.
                saveRemark(TextUtils.isEmpty(remark) ? "" : remark);
                break;
            // A tap on the field focuses it again and moves the cursor to the end of the current
            // text.
            case R.id.remarkname_text:
                remarkEdit.requestFocus();
                String remarkName = remarkEdit.getText().toString();
                if(!TextUtils.isEmpty(remarkName)){
                    remarkEdit.setSelection(remarkName.length());
                }
            default:
                break;
        }
    }

    /**
     * Posts tuid and remarkname. On result 1 it shows a toast, sets the result intent, stores the
     * remark locally and then finishes, so the caller and the cache both get the value before the
     * screen closes. A server refusal or a network failure shows a message and leaves the screen
     * open for editing.
     */
    public void saveRemark(final String remarkName){
        loading();

        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("tuid", uid);
        // Turns a null into an empty string, so the remarkname parameter is always sent.
        if(!TextUtils.isEmpty(remarkName)){
            params.put("remarkname", remarkName);
        }else{
            params.put("remarkname", "");
        }
        String url = ServerConfig.getApiUrl("/social/friend/remark");
        ApiClient.post(url, new RequestParams(params),  new JsonResponseHandler(HttpBaseResponse.class){
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                if(response.getResult() == 1){
                    CommonUtils.showToast(SetRemarkNameActivity.this, "保存成功");

                    Intent intent = new Intent();
                    intent.putExtra("remarkname",remarkName);
                    setResult(RESULT_OK, intent);

                    prefs.put(uid, remarkName);
                    finish();
                }else{
                    CommonUtils.showToast(getApplicationContext(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(SetRemarkNameActivity.this, getString(R.string.fail_to_net));
                dismissProgerssDialog();
            }
        });
    }
}
