/*
 * Collects a new account's avatar, nickname, sex and birthday, sends them to the server, then
 * opens the skill selection screen. When started with the fromThird extra, only the two sex
 * buttons are shown, and tapping one submits at once. Otherwise the full form is shown, and an
 * avatar is chosen through a chain of activity results: picker, then clip screen, then image
 * editor, ending in photoBytes. After the profile update succeeds, the avatar is sent by one of
 * two routes. A picked photo is uploaded as bytes and its returned key is then registered. A
 * preset appFace is registered directly.
 */
package com.zenroro.club.sv.login.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.PickerScrollView;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.Pickers;
import com.zenroro.club.sv.bean.http.UserCenterResponse;
import com.zenroro.club.sv.bean.http.my.UserPhotoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.my.activity.PhotoClipActivity;
import com.zenroro.club.sv.utils.FileUtils;
import com.zenroro.club.sv.utils.ImageFileUtils;
import com.zenroro.club.sv.utils.PhotoCapture;
import com.zenroro.club.sv.utils.PhotoUploader;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.shenyu.club.R;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.yanzhenjie.permission.AndPermission;

import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.engine.ImageLoaderEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Implements PhotoUploader.MediaUploadListener so that byte uploads report back through
 * onUploadResult, onUploadError and onUploadProgress.
 */
public class PerfectDataActivity extends BaseActivity implements OnClickListener, PhotoUploader.MediaUploadListener {
	/**
	 * 相册选取图片列表
	 */
	private List<Uri> selectedUris;
	/**
	 * Output path handed to the image editor; it is assigned here but not read by any method of
	 * this class.
	 */
	private String cropFilePath;
	private PhotoCapture photoCapture;

	private View wechatLayout;
	private View wechatSexBoy;
	private View wechatSexGirl;

	private View normalLayout;
	private TextView topCancel;
	private ImageView photoView;
	private LinearLayout photoLayout;
	private TextView photoTips;
	private EditText nicknameEdit;
	private LinearLayout sexManLayout;
	private LinearLayout sexWomanLayout;
	private ImageView sexManImage;
	private ImageView sexWomanImage;
	private TextView birthdayView;
	private TextView okButton;
	private RelativeLayout pickerLayout;
	private PickerScrollView monthPicker;
	private PickerScrollView yearPicker;
	private PickerScrollView dayPicker;
	private TextView pickerOkButton;

	/**
	 * Bytes of the locally chosen and edited avatar, set by handlePhotoResult; checkInput accepts
	 * them in place of appFace, and uploadPhoto sends them.
	 */
	private byte[] photoBytes;
	/**
	 * 0 means no sex chosen yet, which checkInput rejects; 1 and 2 are set by the male and female
	 * buttons of both layouts and sent as the "sex" parameter.
	 */
	private int sex = 0;
	private CommonDialog tipDialog;
	private CommonDialog hintDialog;
	/**
	 * Set on entry to submitInfo and cleared in both network callbacks, so repeated taps cannot
	 * send a second update while one is pending.
	 */
	private boolean submitting = false;
	private boolean fromThird;
	private String fromUid;
	/**
	 * Set in onDestroy; the tip dialog checks it before showing, and its OK handler checks it
	 * before navigating.
	 */
	private boolean destroyed;
	/**
	 * Birth date preselected in the pickers and shown before the user changes anything;
	 * initPickers turns these into picker indexes.
	 */
	private int defaultYear = 1993;
	private int defaultMonth = 1 ;
	private int defaultDay = 1;
	/**
	 * Avatar address and nickname passed in as the "appface" and "nickname" extras; appFace is
	 * nulled once a local photo is chosen, so the bytes take priority.
	 */
	private String appFace, nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfectdata);
		fromThird = getIntent().getBooleanExtra("fromThird", false);
		appFace = getIntent().getStringExtra("appface");
		nickname = getIntent().getStringExtra("nickname");
		initViews();
		setListeners();
		photoCapture = new PhotoCapture(this);
		initPickers();

		// Reads the clipboard inside a Runnable posted to the decor view, so it runs on the UI
		// thread after onCreate returns; a clip of "fromuid=abc" sets fromUid to "abc", and any
		// other text leaves it null.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				if (cm != null && cm.getText() != null) {
					String [] info = cm.getText().toString().split("=");
					if (info.length > 1 && "fromuid".equals(info[0])) {
						fromUid = info[1];
					}
				}
			}
		});

		if(!TextUtils.isEmpty(appFace)) {
			Glide.with(this)
					.load(appFace)
					.apply(new RequestOptions()
							.placeholder(0)
							.dontAnimate()
							.error(R.drawable.perfect_data_add_photo)
							.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
					).into(photoView);
		}
		if(!TextUtils.isEmpty(nickname)) {
			nicknameEdit.setText(nickname);
			nicknameEdit.setSelection(nickname.length());
		}
		// Fills birthdayView's text and tag from the default picker positions, so submitInfo can
		// read the tag even if the picker is never opened.
		updateBirthday();

		if (fromThird) {
			wechatLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.GONE);

			wechatSexBoy.setOnClickListener(this);
			wechatSexGirl.setOnClickListener(this);
		} else {
			wechatLayout.setVisibility(View.GONE);
			normalLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	private void initViews() {
		wechatLayout = findViewById(R.id.perfect_data_wechat_layout);
		wechatSexBoy = findViewById(R.id.perfect_data_wechat_sex_boy);
		wechatSexGirl = findViewById(R.id.perfect_data_wechat_sex_girl);

		normalLayout = findViewById(R.id.perfect_data_normal_layout);
		topCancel = (TextView) findViewById(R.id.top_cancel);
		photoView = (ImageView) findViewById(R.id.perfect_data_photo);
		photoLayout = (LinearLayout) findViewById(R.id.perfect_data_photo_layout);
		photoTips = (TextView) findViewById(R.id.perfect_data_photo_tips);
		sexManLayout = (LinearLayout) findViewById(R.id.sex_select_man);
		sexWomanLayout = (LinearLayout) findViewById(R.id.sex_select_woman);
		sexManImage = (ImageView) findViewById(R.id.sex_select_man_img);
		sexWomanImage = (ImageView) findViewById(R.id.sex_select_woman_img);
		photoTips.setText(Html.fromHtml("上传<font color='#ff5676' >本人高清/美颜</font>头像,优先获得<font color='#ff5676' >推荐</font>"));
		nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
		birthdayView = (TextView) findViewById(R.id.birthday_edit);
		okButton = (TextView) findViewById(R.id.perfect_data_ok);
		pickerLayout = (RelativeLayout) findViewById(R.id.picker_layout);
		yearPicker = (PickerScrollView) findViewById(R.id.picker_year);
		monthPicker = (PickerScrollView) findViewById(R.id.picker_month);
		dayPicker = (PickerScrollView) findViewById(R.id.picker_day);
		pickerOkButton = (TextView) findViewById(R.id.picker_ok);
	}

	private void setListeners() {
		topCancel.setOnClickListener(this);
		photoView.setOnClickListener(this);
		sexManLayout.setOnClickListener(this);
		sexWomanLayout.setOnClickListener(this);
		okButton.setOnClickListener(this);
		pickerOkButton.setOnClickListener(this);
		birthdayView.setOnClickListener(this);
	}

	/**
	 * Years start 18 years before the current one and step down one per index for 35 entries, so
	 * if the top entry is 2005, index 12 holds defaultYear 1993; the month and day lists are
	 * 1-based, so index value - 1 selects the default. The day list always has 31 entries,
	 * whatever the month.
	 */
	private void initPickers() {
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR) - 18;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		List<Pickers> yearsArr = new ArrayList<Pickers>();
		for (int i = 0; i < 35; i++) {
			yearsArr.add(new Pickers((year - i) + "年", (year - i) + ""));
		}
		yearPicker.setData(yearsArr);
		yearPicker.setSelected(year - defaultYear);

		List<Pickers> monthsArr = new ArrayList<Pickers>();
		for (int i = 0; i < 12; i++) {
			monthsArr.add(new Pickers((i + 1) + "月", (i + 1) + ""));
		}
		monthPicker.setData(monthsArr);
		monthPicker.setSelected(defaultMonth - 1);

		List<Pickers> daysArr = new ArrayList<Pickers>();
		for (int i = 0; i < 31; i++) {
			daysArr.add(new Pickers((i + 1) + "日", (i + 1) + ""));
		}
		dayPicker.setData(daysArr);
		dayPicker.setSelected(defaultDay - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_cancel:
			finish();
			break;
		case R.id.perfect_data_photo:
		case R.id.perfect_data_photo_layout:
			// Asks for storage access first; once it is granted, pickPhoto runs its own check,
			// which adds the camera permission before opening the picker.
			new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
				@Override
				public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
					onPhotoPermissionGranted();
				}

				@Override
				public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
					try {
						// The settings dialog is wrapped in a catch that ignores any exception, so
						// a failure to show it is silent.
						AndPermission.defaultSettingDialog(PerfectDataActivity.this, requestCode).show();
					} catch (Exception e) {
					}
				}
			}).checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			break;
		case R.id.sex_select_man:
			// The warning is shown before the choice is stored; showSexHint only builds and shows
			// it once per activity.
			showSexHint();
			sex = 1;
			sexManImage.setImageResource(R.drawable.choice_yes);
			sexWomanImage.setImageResource(R.drawable.choice_no);
			break;
		case R.id.sex_select_woman:
			showSexHint();
			sex = 2;
			sexWomanImage.setImageResource(R.drawable.choice_yes);
			sexManImage.setImageResource(R.drawable.choice_no);
			break;
		case R.id.perfect_data_ok:
			if (checkInput()) {
				submitInfo();
			}
			break;

		case R.id.birthday_edit:
			pickerLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.picker_ok:
			pickerLayout.setVisibility(View.GONE);
			updateBirthday();
			break;
		case R.id.perfect_data_wechat_sex_boy:
			sex = 1;
			// The third-party layout skips checkInput and submits with just the chosen sex and
			// whatever the nickname field and birthday tag hold.
			submitInfo();
			break;
		case R.id.perfect_data_wechat_sex_girl:
			sex = 2;
			submitInfo();
			break;
		default:
			break;
		}
	}

	private void showSexHint() {
		// The dialog is created and shown only while hintDialog is null, so later sex taps reuse
		// the existing instance and never show it again.
		if (hintDialog == null) {
			hintDialog = new CommonDialog(this);
			hintDialog.setTitle("注意");
			hintDialog.addText("注册成功后性别不能修改!");
			hintDialog.setPositiveButton("好的", new OnClickListener() {
				@Override
				public void onClick(View view) {
					hintDialog.dismiss();
				}
			});
			hintDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Closes every activity tracked by AppManager and then kills the process, so backing out
		// of this screen exits the whole app instead of returning to login.
		AppManager.finishAll();
		finish();
		//彻底退出
		Process.killProcess(Process.myPid());
	}

	public void onPhotoPermissionGranted() {
		pickPhoto();
	}

	/**
	 * Reads the shown ids of the three pickers; for example, 1993, 1 and 1 display "1993/1/1"
	 * followed by the constellation and store the tag "1993-1-1", which is the value submitted as
	 * "birthday".
	 */
	private void updateBirthday() {
		int y = Integer.valueOf(yearPicker.getCurrentPickers().getShowId());
		int m = Integer.valueOf(monthPicker.getCurrentPickers().getShowId());
		int d = Integer.valueOf(dayPicker.getCurrentPickers().getShowId());
		String date = y + "/" + m + "/" + d + "  " + CommonUtils.getConstellation(m,d);
		birthdayView.setText(date);
		birthdayView.setTag(y + "-" + m + "-" + d);
	}

	/**
	 * Checks run in this order: avatar (appFace or non-empty photoBytes), nickname, birthday text,
	 * then sex. The first failure shows its toast and returns false.
	 */
	private boolean checkInput() {
		if (TextUtils.isEmpty(appFace) && (photoBytes == null || photoBytes.length == 0)) {
			CommonUtils.showToast(this, "请选择头像");
			return false;
		}
		String nickname = nicknameEdit.getText().toString();
		String birthday = birthdayView.getText().toString();

		if (TextUtils.isEmpty(nickname)) {
			CommonUtils.showToast(this, "请输入昵称");
			return false;
		}
		if (TextUtils.isEmpty(birthday)) {
			CommonUtils.showToast(this, "请输入生日");
			return false;
		}
		if (sex == 0) {
			CommonUtils.showToast(this, "请输择性别");
			return false;
		}
		return true;
	}

	private void gotoSkillSelect() {
		// Closes the activities above this one before starting the next screen, then finishes this
		// one.
		AppManager.finishAbove(this);
		startActivity(new Intent(this, SkillSelectActivity.class));
		finish();
	}

	private void submitInfo() {
		if (submitting) {
			return;
		}
		submitting = true;
		// Values are captured in finals so that the callback saves the sex and nickname that were
		// actually sent, even if the fields change while the request is pending.
		final int sex_final = sex;
		final String nickname = nicknameEdit.getText().toString();
		final String birthday = birthdayView.getTag().toString();

		loading();
		HashMap<String, String> params = CommonUtils.getCommonParams();
		params.put("nickname",nickname);
		params.put("sex", sex_final + "");
		params.put("birthday", birthday);
		// fromUid stays null unless the clipboard held a matching "fromuid=" entry.
		params.put("fromuid", fromUid);
		ApiClient.post(ServerConfig.getApiUrl("/passport/update"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				submitting = false;
				dismissProgerssDialog();
				if (response.getResult() == 1) {
					LoginManager.getInstance().saveAccountInfo(sex_final, nickname);
					// Third-party sign-ups go straight on. Others must attach an avatar first:
					// with no appFace the local bytes are uploaded, otherwise appFace is
					// registered as the photo key.
					if (fromThird) {
						gotoSkillSelect();
					} else {
						if (TextUtils.isEmpty(appFace)) {
							uploadDefaultInfo();
						} else {
							uploadServerPhoto(appFace);
						}
					}
				} else {
					CommonUtils.showToast(PerfectDataActivity.this, response.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable e) {
				submitting = false;
				dismissProgerssDialog();
				CommonUtils.showToast(PerfectDataActivity.this, getString(R.string.fail_to_net));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes form a chain: 10025 (picker) and 0 (camera path) both lead to the clip
		// screen with code 2; code 2 opens the editor with code 10026; code 10026 ends in
		// handlePhotoResult.
		if (requestCode == 10025 && resultCode == RESULT_OK) {
			selectedUris = PicturePickerUtils.obtainResult(data);
			// The picker is opened with count(1), so this loop normally starts a single clip
			// screen.
			for (Uri uri : selectedUris) {
				String realPath = getPathFromUri(uri);
				startPhotoClip(realPath);
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			String file_path = data.getStringExtra("path");
			File file = FileUtils.newEditImageFile();
			cropFilePath = file.getAbsolutePath();
			EditImageActivity.start(this, file_path, file.getAbsolutePath(), 10026);

		} else if (requestCode == 0 && resultCode == RESULT_OK) {
			startPhotoClip(photoCapture.getPhotoPath());
		} else if (requestCode == 10026 && resultCode == RESULT_OK) {
            String file_path = data.getStringExtra("extra_output");
            boolean is_edit = data.getBooleanExtra("image_is_edit", false);
            boolean is_show = data.getBooleanExtra("is_show", false);
            // An edited image is read from "extra_output". An unedited one comes from "file_path",
            // unless "is_show" is set, which reopens the picker.
            if (is_edit) {
                handlePhotoResult(resultCode, file_path);
            } else {
            	if (is_show) {
            		pickPhoto();
            	} else {
            		handlePhotoResult(resultCode, data.getStringExtra("file_path"));
            	}
            }
        }
	}

	public void startPhotoClip(String photoPath) {
		Intent intent = new Intent(this, PhotoClipActivity.class);
		intent.putExtra("path", photoPath);
		this.startActivityForResult(intent, 2);
	}

	/**
	 * Only RESULT_OK loads bytes and updates the preview; a read failure is logged and leaves
	 * photoBytes unchanged, though the preview still loads the file. appFace is nulled so
	 * submission uses the new bytes.
	 */
	private void handlePhotoResult(int resultCode, String filePath) {
		if (resultCode == Activity.RESULT_OK) {
			try {
				photoBytes = ImageFileUtils.readFileBytes(filePath);
			} catch (Exception e) {
				AppLogger.getInstance().logError(e);
			}
			Glide.with(this).load(filePath).apply(new RequestOptions()
					.placeholder(0) .dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(photoView);
			appFace = null;
		} else if(resultCode == 404) {
			CommonUtils.showToastMessage("上传头像失败,请重新上传");
		}
	}

	private void uploadDefaultInfo() {
		HashMap<String, String> params = CommonUtils.getCommonParams();
		params.put("deviceSystemName", "android");
		params.put("version_code", LoginManager.getInstance().getAppVersionCode() + "");
		// The three keys added here give the map at least three entries, which satisfies the size
		// check in uploadPhoto.
		params.put("index", "0");
		uploadPhoto(params);
	}

	private void uploadPhoto(HashMap<String, String> params) {

		// Uploads only when there are more than two params and a non-empty photo; the file name is
		// the current time in milliseconds followed by the user's uid.
		if (params.size() > 2 && photoBytes != null && photoBytes.length!=0) {
			PhotoUploader uploader = PhotoUploader.getInstance();
			uploader.setListener(this);
			uploader.upload(photoBytes, System.currentTimeMillis()+String.valueOf(UserSession.getInstance().getUid()), "album", ServerConfig.getApiUrl("/photo/upload_photo"), params);
		}else {
			CommonUtils.showToast(this,"未作任何修改！！！");
		}

	}

	/**
	 * Receives the upload response text via uiHandler. A null parse or any exception shows a
	 * dialog saying registration succeeded but the avatar failed, whose OK button still moves on.
	 * A result of 1 registers the returned key, and any other result only shows the server
	 * message.
	 */
	protected void handleRegisterResponse(String passport) {
		AppLogger.getInstance().debug(passport);
		try {
			UserCenterResponse resp = new Gson().fromJson(passport, UserCenterResponse.class);
			if (resp == null) {
				tipDialog = new CommonDialog(this);
				tipDialog.setCanceledOnTouchOutside(true);
				tipDialog.addText("注册成功，但是头像上传出了点问题，请在个人中心完善头像~");
				tipDialog.setPositiveButton(getResources().getString(R.string.btn_ok),v -> {
					if (!destroyed) {
						tipDialog.dismiss();
						gotoSkillSelect();
					}
				});
				if (!destroyed) {
					tipDialog.show();
				}
			} else if (resp.getResult() == 1) {
				dismissProgerssDialog();
				// The key returned by the upload is registered through /photo/server_photo, whose
				// success opens the skill selection screen.
				uploadServerPhoto(resp.getData().getKey());
			} else {
				CommonUtils.showToast(this, resp.getMsg());

			}
		} catch (Exception e) {
			tipDialog = new CommonDialog(this);
			tipDialog.setCanceledOnTouchOutside(true);
			tipDialog.addText("注册成功，但是头像上传出了点问题，请在个人中心完善头像~");
			tipDialog.setPositiveButton(getResources().getString(R.string.btn_ok),v -> {
				if (!destroyed) {
					tipDialog.dismiss();
					gotoSkillSelect();
				}
			});
			if (!destroyed) {
				tipDialog.show();
			}
		}

	}

	/**
	 * Registers photokey as the user's photo. Only a result of 1 navigates on; any other result
	 * just closes the progress dialog, and a network failure shows a toast without closing it.
	 */
	public void uploadServerPhoto(String photokey) {
		HashMap<String, String> params = CommonUtils.getCommonParams();
		params.put("keys", photokey);
		ApiClient.post(ServerConfig.getApiUrl("/photo/server_photo"), new RequestParams(params), new JsonResponseHandler(
				UserPhotoResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				dismissProgerssDialog();
				if (response.getResult() == 1) {
					gotoSkillSelect();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
			}
		});
	}

	@Override
	public void onUploadResult(int type, String info) {
		dismissProgerssDialog();
		// Upload callbacks are turned into Messages and handled by uiHandler, so
		// handleRegisterResponse runs on the handler's thread.
		Message msg = Message.obtain();
		msg.what = UPLOAD_IMAGE_SUCCESS;
		msg.arg1 = type;
		msg.obj = info;
		uiHandler.sendMessage(msg);
	}

	@Override
	public void onUploadError(int type) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IMAGE_FAIL;
		msg.arg1 = type;
		uiHandler.sendMessage(msg);
	}

	@Override
	public void onUploadProgress(int progress) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IMAGE_PROCESS;
		msg.arg1 = progress;
		uiHandler.sendMessage(msg);
	}

	private static final int UPLOAD_IMAGE_SUCCESS = 2;
	private static final int UPLOAD_IMAGE_PROCESS = 3;
	private static final int UPLOAD_IMAGE_FAIL = 4;
	/**
	 * The Handler is created while the activity is constructed, so it uses the main looper. Only
	 * UPLOAD_IMAGE_SUCCESS has an effect; progress and failure messages are received and ignored.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_IMAGE_SUCCESS:
				String passport = (String) msg.obj;
				handleRegisterResponse(passport);
				break;
			case UPLOAD_IMAGE_PROCESS:
				break;
			case UPLOAD_IMAGE_FAIL:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void pickPhoto() {
		new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
			@Override
			public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
				// Opens the picker for one image with a camera option; its result returns under
				// request code 10025.
				Picker.from(PerfectDataActivity.this)
						.count(1)
						.enableCamera(true)
						.setEngine(new ImageLoaderEngine())
						.forResult(10025);
			}

			@Override
			public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
				try {
					AndPermission.defaultSettingDialog(PerfectDataActivity.this, requestCode).show();
				} catch (Exception e) {
				}
			}
		}).checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
	}

	/**
	 * Maps a picker Uri to a file path. A missing scheme or a file scheme yields the Uri's own
	 * path, and a content scheme yields the MediaStore DATA column of the first row. A null Uri,
	 * any other scheme, an empty cursor or a missing column returns null.
	 */
	public String getPathFromUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		String path = null;
		String scheme = uri.getScheme();
		if (scheme == null)
			path = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null,
					null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return path;
	}
}
