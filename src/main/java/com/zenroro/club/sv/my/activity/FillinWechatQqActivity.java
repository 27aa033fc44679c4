/*
 * Edits the user's WeChat and QQ contact values. onCreate fills the two text fields from the
 * launching intent's "qq" and "wechat" extras and opens the soft keyboard. Tapping the top-right
 * button needs at least one non-empty field, then posts both values with the common parameters to
 * /account/update_qq. On result 1 the screen finishes with RESULT_OK; any other result shows the
 * server's message as a toast. The back button finishes without setting a result.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

public class FillinWechatQqActivity extends BaseActivity implements View.OnClickListener{
    private EditText wechatEditText;
    private EditText qqEditText;
    private RelativeLayout topRightBtn, topBackBtn;
    /**
     * Values passed in by the caller; either is null when its extra is absent, and the matching
     * field then stays empty.
     */
    private String wechat,qq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfiiwechat);

        qq = this.getIntent().getStringExtra("qq");
        wechat = this.getIntent().getStringExtra("wechat");

        wechatEditText = (EditText)findViewById(R.id.wechatEditText);
        qqEditText = (EditText)findViewById(R.id.qqEditText);

        topRightBtn = (RelativeLayout) findViewById(R.id.topright_btn) ;
        topBackBtn = (RelativeLayout) findViewById(R.id.topaddchat_back);
        topBackBtn.setOnClickListener(this) ;
        topRightBtn.setOnClickListener(this);

        if(!TextUtils.isEmpty(qq)){
            qqEditText.setText(qq);
        }

        if(!TextUtils.isEmpty(wechat)){
            wechatEditText.setText(wechat);
        }
        toggleKeyboard();
    }


    // 切换软键盘状态
    private void toggleKeyboard(){
        // Both branches make the same toggleSoftInput call with SHOW_FORCED, so the keyboard's
        // visibility flips whatever isActive reports.
        InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        }else{
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        }
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.topaddchat_back:
                finish();
                break;
            case R.id.topright_btn:
                // Only the fields' current text is read here; the values passed in through the
                // intent are not used again.
                if(checkInput()){
                    String wechatInput = wechatEditText.getText().toString();
                    String qqInput = qqEditText.getText().toString();
                    updateContact(wechatInput, qqInput);
                }
                break;
        }

    }

    private boolean checkInput(){
        // Fails only when both fields are empty, so one filled field is enough and the other goes
        // out as an empty string.
        if(TextUtils.isEmpty(wechatEditText.getText().toString()) && TextUtils.isEmpty(qqEditText.getText().toString())){
            CommonUtils.showToast(this, "必须输入一项");
            return false;
        }
        return true;
    }
    
    public void updateContact(final String wechat, final String qq) {
    	HashMap<String, String> params = CommonUtils.getCommonParams();
        // Both keys are always put, so an empty field is posted as an empty value rather than left
        // out of the request.
        params.put("qq", qq);
        params.put("wechat", wechat);
    	ApiClient.post(ServerConfig.getApiUrl("/account/update_qq"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class){
			@Override
			public void onSuccess(HttpBaseResponse hbr) {
                // The intent set here carries no extras, so the caller gets only RESULT_OK and not
                // the saved values.
                if(hbr.getResult() == 1){
                    FillinWechatQqActivity.this.setResult(RESULT_OK, new Intent());
                    FillinWechatQqActivity.this.finish();
                }else{
                	CommonUtils.showToast(FillinWechatQqActivity.this, hbr.getMsg());
                }
			}
			@Override
			public void onFailure(Throwable error) {
				
            }
		});
    	
    }
}
