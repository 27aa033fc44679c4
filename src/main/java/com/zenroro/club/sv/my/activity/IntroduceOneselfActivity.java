/*
 * Lets the user edit a profile introduction of up to 100 characters and save it to the server. The
 * current text arrives in the "intro" extra. It is shown as a hint when it equals the fixed
 * placeholder string, otherwise as editable text. The text watcher keeps inputText and the counter
 * current and trims input past 100. saveIntro posts inputText and, on success, returns it to the
 * caller in the "intro" extra with RESULT_OK.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

public class IntroduceOneselfActivity extends BaseActivity implements View.OnClickListener{
	private EditText introEditText;
	private TextView textCountView;
	private RelativeLayout backLayout,saveLayout;
	/**
	 * Intro passed in by the caller; null when the extra is absent.
	 */
	private String originalIntro;
	/**
	 * Latest editor content, written only by the text watcher; it stays null until the text first
	 * changes, and the save click treats null as no edit.
	 */
	private String inputText;
	private int sex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);
		originalIntro = getIntent().getStringExtra("intro");
		sex=getIntent().getIntExtra("sex", 0);
		initView();
	}

	private void initView(){
		introEditText = (EditText) findViewById(R.id.introduceEditText);
		textCountView = (TextView) findViewById(R.id.introducetextnumber);
		backLayout = (RelativeLayout) findViewById(R.id.topintro_back);
		saveLayout = (RelativeLayout) findViewById(R.id.topintro_save);
		introEditText.addTextChangedListener(textWatcher);
		saveLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		introEditText.setOnClickListener(this);
		// The watcher is registered above, so setText here fires it and sets inputText to the
		// original text; a save with no edits then posts that text rather than showing the
		// no-change toast.
		if (originalIntro != null) {
			if(originalIntro.equals("此用户很懒，什么都没有写")){
				introEditText.setHint(originalIntro);
			}else{
				introEditText.setText(originalIntro);
			}
		}
	}
	
	/**
	 * Only result 1 counts as success; any other result shows the server message and keeps the
	 * screen open for another try.
	 */
	public void saveIntro(String intro){
		HashMap<String, String> params = CommonUtils.getCommonParams();
		params.put("intro", intro);
		ApiClient.post(ServerConfig.getApiUrl("/account/update_intro"), 
				new RequestParams(params), 
				new JsonResponseHandler(HttpBaseResponse.class){
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if(response.getResult()==1){
					Intent intent = new Intent();
					intent.putExtra("intro", intro);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					CommonUtils.showToast(getApplicationContext(), response.getMsg());
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
			};
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.topintro_back:
			finish();
			break;
		case R.id.topintro_save:
			//保存编辑
			if(inputText!=null){
				saveIntro(inputText);
			}else{
				CommonUtils.showToast(getApplicationContext(),"没做任何修改");
			}
			break;
		// On a placeholder intro the hint is cleared and on real text the cursor moves to the end.
		// With no intro at all the text is emptied, which fires the watcher and sets inputText to
		// an empty string.
		case R.id.introduceEditText:
			if (originalIntro != null) {
				if(originalIntro.equals("此用户很懒，什么都没有写")){
					introEditText.setHint("");
				}else{
					String text = introEditText.getText().toString();
					if(text!=null){
						introEditText.setSelection(text.length());
					}
				}
			}else{
				introEditText.setText("");
			}
			introEditText.setCursorVisible(true);
			break;
		}
	}
	
	
	TextWatcher textWatcher = new TextWatcher() {
		
		private CharSequence lastText;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			lastText = s;
			inputText = s.toString();
		}
		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = introEditText.getSelectionStart();//光标位置
			selectionEnd = introEditText.getSelectionEnd();//光标最后的位置
			textCountView.setText(lastText.length()+"/100");//计算字数
			// Example: typing a 101st character at the end gives selectionStart and selectionEnd
			// 101, so delete(100, 101) removes it; the edits below re-enter this watcher, which
			// then counts 100/100.
			if (lastText.length() > 100) {
				s.delete(selectionStart - 1, selectionEnd);
				int cursor = selectionStart;
				introEditText.setText(s);
				introEditText.setSelection(cursor);
			}
		}
	};

}
