/*
 * Edits the user's nickname and birthday, starting from values passed in the intent, and shows the
 * sex, the number id and a noble-status banner as read-only. The birthday is changed with three
 * scroll pickers opened from the birthday row. Confirming writes a label and a tag on
 * birthdayText, and the tag is what gets compared and saved. Save sends one request per changed
 * field and uses pendingCount to finish with RESULT_OK only after every request sent has
 * succeeded. With nothing changed, Save just closes the screen.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.PickerScrollView;
import com.zenroro.club.sv.bean.Pickers;
import com.zenroro.club.sv.bean.http.my.UpdateNameResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class UserBasicDataActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView sexText;
	private EditText nicknameEdit;
	private RelativeLayout topSaveLayout;
	private RelativeLayout topBackLayout;
	
	/**
	 * Values as received in the intent; the change checks compare against these, not against the
	 * server.
	 */
	private String originalNickname;
	private int numid;
	private String originalBirthday;
	
	/**
	 * Created by whichever update succeeds first, so both callbacks add to the same intent.
	 */
	private Intent resultIntent = null;
	private String[] birthdayArray;
	
	/**
	 * Parsed from a birthday whose parts are separated by "/". They stay 0 when no birthday was
	 * passed, and the picker positions in initPickers are derived from them.
	 */
	private int birthYear;
	private int birthMonth;
	private int birthDay;
	
	private RelativeLayout pickerLayout;
	private PickerScrollView yearPicker;
	private PickerScrollView monthPicker;
	private PickerScrollView dayPicker;
	private TextView pickerOkButton;
	
	private RelativeLayout birthdayMenu;
	private TextView birthdayText;
	private TextView numidText;
	private TextView titleLeft, titleRight;
	private ImageView nobleImage;
	
	/**
	 * Number of update requests still waiting for a successful reply; it is set before the
	 * requests go out and counted down in each success callback.
	 */
	private int pendingCount;
	private String birthdayDisplay;
	
	private String userStar;
	private int userSex;
	private int nicknameOnly; // 0 还不是贵族， 1 已经是贵族, 2 昵称重复
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userbasicdata);
		
		// Views are looked up first because the banner and fields set below need them.
		initViews();
		
		originalNickname = getIntent().getStringExtra("name");
		numid = getIntent().getIntExtra("numid", 0);
		originalBirthday = getIntent().getStringExtra("userBirthday");
		userStar = getIntent().getStringExtra("userStar");
		userSex = getIntent().getIntExtra("userSexr", 0);
		nicknameOnly = getIntent().getIntExtra("nickname_only", 0);
		
		// The split expects three numeric parts; for example, "1995/6/18" gives year 1995, month 6
		// and day 18.
		if(originalBirthday != null && !originalBirthday.equals("")){
			birthdayArray = originalBirthday.split("/");
			
			birthYear = Integer.valueOf(birthdayArray[0]);
			birthMonth = Integer.valueOf(birthdayArray[1]);
			birthDay = Integer.valueOf(birthdayArray[2]);
		}

		// nicknameOnly chooses the banner: 0 shows the promotion text and the link to the noble
		// page, 1 shows the noble icon, and 2 shows the duplicate-name notice. Any other value
		// leaves the layout as it is.
		if(nicknameOnly == 0){
			titleLeft.setText(Html.fromHtml("达到 <font color='#ff464a'>铂金贵族</font> 等级，昵称会被自动设置为专属昵称。"));
			nobleImage.setVisibility(View.GONE);
			titleRight.setVisibility(View.VISIBLE);
		}else if(nicknameOnly == 1){
			//贵族等级
			titleLeft.setText(Html.fromHtml("你当前贵族等级达到铂金以上，昵称已被设置为专属昵称~"));
			nobleImage.setVisibility(View.VISIBLE);
			titleRight.setVisibility(View.GONE);
		}else if(nicknameOnly == 2){
			titleLeft.setText(Html.fromHtml("因存在重名情况，专属昵称<font color='#ff464a'>设置失败！</font>更换个昵称试试吧~"));
			nobleImage.setVisibility(View.GONE);
			titleRight.setVisibility(View.GONE);
		}
		
		nicknameEdit.setText(originalNickname);
		numidText.setText(numid+"");
		birthdayDisplay = originalBirthday +"("+ userStar+")";
		birthdayText.setText(originalBirthday +"("+ userStar+")");
		// The tag holds the raw birthday, so an untouched picker compares equal to
		// originalBirthday in isBirthdayChanged.
		birthdayText.setTag(originalBirthday);
		// A sex value of 1 picks the first label. Every other value, including the default 0 when
		// the extra is missing, picks the second.
		if(userSex == 1){
			sexText.setText("哥哥");
		}else{
			sexText.setText("妹妹");
		}

		initPickers();
	}
	
	public void initViews(){
		sexText = (TextView) findViewById(R.id.sexText);
		topSaveLayout = (RelativeLayout) findViewById(R.id.top_save);
		topBackLayout = (RelativeLayout) findViewById(R.id.topuserbasic_back);
		nicknameEdit = (EditText) findViewById(R.id.usernameEditText);
		
		pickerLayout = (RelativeLayout) findViewById(R.id.picker_layout);
		
		yearPicker = (PickerScrollView) findViewById(R.id.picker_year);
		monthPicker = (PickerScrollView) findViewById(R.id.picker_month);
		dayPicker = (PickerScrollView) findViewById(R.id.picker_day);
		
		pickerOkButton = (TextView) findViewById(R.id.picker_ok);
		
		birthdayMenu = (RelativeLayout) findViewById(R.id.birthdaymenu);
		birthdayText = (TextView) findViewById(R.id.birthdayText);
		numidText = (TextView) findViewById(R.id.numidText);
		birthdayMenu.setOnClickListener(this);
		pickerOkButton.setOnClickListener(this);
		topBackLayout.setOnClickListener(this);
		topSaveLayout.setOnClickListener(this);
		nicknameEdit.setOnClickListener(this);

		titleLeft = (TextView) findViewById(R.id.title_left);
		titleRight = (TextView) findViewById(R.id.title_right);
		nobleImage = (ImageView) findViewById(R.id.noble_img);
		titleRight.setText("了解贵族特权>");
		titleRight.setOnClickListener(this);
	}
	
	
	/**
	 * Builds year rows in descending order, starting 15 years before the current year and covering
	 * 35 years; if the current year is Y, the rows run from Y-15 down to Y-49. The month and day
	 * lists are fixed at 1-12 and 1-31. Each picker is preset by index from the parsed birthday.
	 */
	private void initPickers(){
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.MONTH);
		int latestYear = calendar.get(Calendar.YEAR)-15;
		
		calendar.get(Calendar.DAY_OF_MONTH);
		
		int yearCount = 35;
		List<Pickers> yearArray = new ArrayList<Pickers>();
		
		for(int i = 0; i < yearCount; i++){
			yearArray.add(new Pickers((latestYear-i) + "年", (latestYear-i)+""));
		}
		
		yearPicker.setData(yearArray);
		// The year list is descending, so the index is latestYear - birthYear. A difference of 9
		// selects the tenth row.
		yearPicker.setSelected(latestYear - birthYear);
		
		
		List<Pickers> monthArray = new ArrayList<Pickers>();
		
		for(int i = 0; i < 12; i++){
			monthArray.add(new Pickers((i+1) + "月", (i+1)+""));
		}
		
		monthPicker.setData(monthArray);
		// Months and days start at 1 while picker rows start at 0, hence the minus one; month 6
		// selects row 5.
		monthPicker.setSelected(birthMonth - 1);
		
		List<Pickers> dayArray = new ArrayList<Pickers>();
		
		for(int i = 0; i < 31; i++){
			dayArray.add(new Pickers((i+1) + "日", (i+1)+""));
		}
		
		dayPicker.setData(dayArray);
		dayPicker.setSelected(birthDay - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topuserbasic_back:
			finish();
			break;
		case R.id.top_save:
			// pendingCount is set before the requests are sent, so each success callback counts
			// down from the right total.
			if (isNicknameChanged() && isBirthdayChanged()){
				pendingCount = 2;
				// The tag, not the shown label, is sent, so the constellation text never reaches
				// the server.
				updateBirthday((String) birthdayText.getTag());		
				updateNickname(nicknameEdit.getText().toString());  
			}else if(isNicknameChanged() && !isBirthdayChanged()){
				pendingCount = 1;
				updateNickname(nicknameEdit.getText().toString());  
			} else if (!isNicknameChanged() && isBirthdayChanged()) {
				pendingCount = 1;
				updateBirthday((String) birthdayText.getTag());
			} else {
				finish();
			}
			break;
		case R.id.usernameEditText:
			nicknameEdit.setCursorVisible(true);
			break;
		case R.id.birthdaymenu:
			pickerLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.picker_ok:
			pickerLayout.setVisibility(View.GONE);
			applyPickerSelection();
			break;
			case R.id.title_right:
				Intent intent = new Intent(this, BannerWebViewActivity.class);
				intent.putExtra("hall_master_data",
						ServerConfig.getApiUrl("/event/royal"));
				intent.putExtra("title", "贵族中心");
				startActivity(intent);
				break;
		default:
			break;
		}
	}
	
	/**
	 * Returns false when no original nickname was passed, after showing the network-failure toast,
	 * so Save then treats the nickname as unchanged.
	 */
	public boolean isNicknameChanged(){
		if(originalNickname == null){
			CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
			return false;
		}
		return !originalNickname.equals(nicknameEdit.getText().toString());
	}
	
	public boolean isBirthdayChanged(){
		// Unchanged when there was no original birthday or when the tag still equals it. After a
		// picker confirm, the tag uses "-" separators while the original uses "/", so any
		// confirmed pick compares as a change.
		return !(TextUtils.isEmpty(originalBirthday) || originalBirthday.equals(String.valueOf(birthdayText.getTag())));
	}

	/**
	 * Reads the shown ids of the three pickers. For example, 1995, 6 and 18 give the label
	 * "1995/6/18" followed by the constellation in parentheses, and the tag "1995-6-18".
	 */
	private void applyPickerSelection(){
		int Y = Integer.valueOf(yearPicker.getCurrentPickers().getShowId());
		int M = Integer.valueOf(monthPicker.getCurrentPickers().getShowId());
		int D = Integer.valueOf(dayPicker.getCurrentPickers().getShowId());

		String birthdayLabel =  Y + "/" + M + "/" + D  + "(" + CommonUtils.getConstellation(M, D) + ")" ;
		this.birthdayText.setText(birthdayLabel);
		this.birthdayText.setTag(Y + "-" + M + "-" + D);
	}
	
	/**
	 * On success it counts pendingCount down, stores the edited nickname through LoginManager
	 * together with the session's sex, and adds the nickname to the result intent. A status of 2
	 * is turned into 1 before it is put in the intent. Failures only show a message and leave
	 * pendingCount above zero, so the screen stays open.
	 */
	public void updateNickname(final String name){
		HashMap<String, String> params = CommonUtils.getCommonParams();
		params.put("nickname", name);
		String url = ServerConfig.getApiUrl("/account/update_nickname");
		ApiClient.post(url, new RequestParams(params),  new JsonResponseHandler(UpdateNameResponse.class){
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if(response.getResult() == 1){
					pendingCount --;
					if (resultIntent == null){
						resultIntent = new Intent();
					}
					// The nickname is read from the field again when the reply arrives, not taken
					// from the name parameter.
					String nickName=nicknameEdit.getText().toString();
					LoginManager.getInstance().saveAccountInfo(UserSession.getInstance().getSex(), nickName);

					resultIntent.putExtra("updatename", nickName);
					if(nicknameOnly == 2){
						nicknameOnly = 1;
					}
					resultIntent.putExtra("nickname_only", nicknameOnly);
					if (pendingCount == 0){
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				}else{
					CommonUtils.showToast(UserBasicDataActivity.this, response.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable error) {
				CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
			}
		});
	}
		
	/**
	 * Works like updateNickname but adds nothing to the result intent. It only counts down, and
	 * finishes with RESULT_OK when it is the last success still pending.
	 */
	public void updateBirthday(final String birthday){
		HashMap<String, String> params = CommonUtils.getCommonParams();
		params.put("birthday", birthday);
		String url = ServerConfig.getApiUrl("/account/update_birthday");
		ApiClient.post(url, new RequestParams(params),  new JsonResponseHandler(UpdateNameResponse.class){
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if(response.getResult() == 1){
					pendingCount -- ;
					if (resultIntent == null){
						resultIntent = new Intent();
					}
					if (pendingCount == 0){
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				}else{
					CommonUtils.showToast(UserBasicDataActivity.this, response.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable error) {
				CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
			}
		});
	}
}
