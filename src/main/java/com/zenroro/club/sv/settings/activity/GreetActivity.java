/*
 * Manages one automatic greeting reply: it loads the user's replies from the server into a
 * RecyclerView, deletes one on long press, toggles a push setting kept in SharedPrefs, and adds a
 * reply either as typed text or as a held-to-talk voice clip. Touch down on the bottom button
 * starts the speech recognizer. Release stops or cancels it, depending on where the finger lifts.
 * The final result fills voiceRemark and voiceFile and switches the panel to playback mode. Saving
 * posts message 1 to the handler, which uploads the wav through PhotoUploader; its callbacks post
 * messages back, and a successful save reloads the list. One MediaPlayer and playingView are
 * shared by list rows and the preview, so starting one clip releases the previous player and stops
 * its animation.
 */
package com.zenroro.club.sv.settings.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.immersionbar.ImmersionBar;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.base.ui.view.dialog.RealNameAuthDialog;
import com.zenroro.club.sv.base.ui.view.scrollview.SmoothLinearLayoutManager;
import com.zenroro.club.sv.bean.http.AutoReplyResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.PhotoUploader;
import com.zenroro.club.sv.utils.SpeechTextParser;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.shenyu.club.R;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GreetActivity extends BaseActivity implements View.OnClickListener, PhotoUploader.MediaUploadListener {

	private TextView titleView;
	private RelativeLayout backLayout;
	private ViewGroup successTips;
	private TextView addButton;
	private RecyclerView greetList;
	private LayoutInflater inflater;
	private GreetAdapter adapter;
	/**
	 * Backing list for the adapter, replaced wholesale by showAutoReplies; its size also gates the
	 * add button.
	 */
	private List<AutoReplyResponse.AutoReply> autoReplies = new ArrayList<>();

	private ImageView openBtn;

	/**
	 * Loaded from prefs key "setting_popularize" with default true, flipped locally on tap, and
	 * written back to prefs only after the server returns result 1.
	 */
	private boolean popularizeEnabled = true;
	private SharedPrefs prefs;


	private RelativeLayout addLayout;
	private View addEmptyView;
	private LinearLayout addContentLayout;

	private TextView inputTips;
	private EditText inputEdit;

	/**
	 * Panel height measured lazily by showAddPanel; 0 means not yet measured, and hidePanel slides
	 * by whatever value is stored.
	 */
	private int slideHeight;

	private RelativeLayout voiceInputLayout;

	private ImageView voiceIcon;

	private TextView voiceDurationView;
	private LinearLayout bottomLayout;
	private ImageView bottomIcon;
	/**
	 * Mirrors whether the input panel is in mode 1; resetInputPanel rewrites it on every call.
	 */
	private boolean voiceMode;
	private TextView bottomText;
	private LinearLayout bottomSaveLayout;


	private MediaPlayer mediaPlayer;
	/**
	 * Icon whose animation is running, set by startPlayAnim and cleared by stopPlayAnim; compared
	 * by identity to decide whether a tap stops or starts playback.
	 */
	private ImageView playingView;


	protected View recordingLayout;
	private LinearLayout recordingContainer;
	private TextView recordingTip;
	private ImageView recordingAnimView;
	private AnimationDrawable recordingAnim;

	private TextView cancelBtn;
	private TextView saveBtn;

	/**
	 * True from touch down until the next move or up event; startListening returns early while it
	 * is false.
	 */
	private boolean isRecording = false;
	/**
	 * Set when a recording is stopped normally and cleared on the next touch down or after a
	 * non-empty final result; onResult assembles text only while it is true.
	 */
	private boolean awaitingResult = false;
	/**
	 * Last cancel state applied by setRecording, so the recording UI is redrawn only when the
	 * finger crosses the button edge.
	 */
	private boolean cancelPending = false;

	private String voiceRemark;
	private File voiceFile;
	/**
	 * Milliseconds from touch down to release, sent as "duration" and shown in whole seconds.
	 */
	private long recordDuration = 0L;


	private SpeechRecognizer speechRecognizer;
	private String engineType = "cloud";
	/**
	 * Partial recognizer results keyed by their "sn" field; insertion order is kept, so joining
	 * the values follows arrival order, and a repeated key replaces its earlier text.
	 */
	private HashMap<String, String> resultMap = new LinkedHashMap();
	/**
	 * Relative path appended to getCacheDir() both where the recognizer writes its audio and where
	 * onResult later opens voiceFile, so the two must stay equal.
	 */
	private String audioPath = "/msc/greet_iat.wav";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_greet_layout);

		// prefs must exist before initViews, which reads the saved toggle from it.
		prefs = SharedPrefs.of(this, "file_settings");

		// The adapter created in initViews inflates its rows with this inflater.
		inflater = LayoutInflater.from(this);

		initViews();

		loadAutoReplies();
	}

	@Override
	protected void initImmersionBar() {
		ImmersionBar.with(this).keyboardEnable(true).fitsSystemWindows(true).statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont()).statusBarColor(R.color.main_title_bg).init();
	}

	private void initViews() {

		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText("自动打招呼");

		backLayout = (RelativeLayout) findViewById(R.id.top_back);
		backLayout.setOnClickListener(this);

		openBtn = (ImageView) findViewById(R.id.greet_open_btn);
		// prefs.get returns an Object, so the stored value is cast back to Boolean.
		popularizeEnabled = (Boolean) prefs.get("setting_popularize", Boolean.valueOf(true));
		updateOpenIcon();

		successTips = (ViewGroup) findViewById(R.id.greet_success_tips);
		addButton = (TextView) findViewById(R.id.greet_add_btn);

		greetList = (RecyclerView) findViewById(R.id.greet_list);
		SmoothLinearLayoutManager layoutManager = new SmoothLinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		greetList.setLayoutManager(layoutManager);
		adapter = new GreetAdapter();
		greetList.setAdapter(adapter);

		addLayout = (RelativeLayout) findViewById(R.id.greet_add_layout);
		addEmptyView = findViewById(R.id.greet_add_empty_view);
		addContentLayout = (LinearLayout) findViewById(R.id.greet_add_content_layout);

		inputTips = (TextView) findViewById(R.id.greet_input_tips);
		inputEdit = (EditText) findViewById(R.id.greet_input_edit);

		voiceInputLayout = (RelativeLayout) findViewById(R.id.greet_input_voice);
		voiceIcon = (ImageView) findViewById(R.id.greet_input_voice_icon);
		voiceDurationView = (TextView) findViewById(R.id.greet_input_voice_duration);

		bottomLayout = (LinearLayout) findViewById(R.id.greet_input_bottom);
		bottomIcon = (ImageView) findViewById(R.id.greet_input_bottom_icon);
		bottomText = (TextView) findViewById(R.id.greet_input_bottom_text);
		bottomSaveLayout = (LinearLayout) findViewById(R.id.greet_input_bottom_save);

		cancelBtn = (TextView) findViewById(R.id.greet_input_cancel_btn);
		saveBtn = (TextView) findViewById(R.id.greet_input_save_btn);

		openBtn.setOnClickListener(this);
		addButton.setOnClickListener(this);
		addEmptyView.setOnClickListener(this);
		bottomIcon.setOnClickListener(this);
		voiceInputLayout.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);

		recordingLayout = findViewById(R.id.greed_recording_layout);
		recordingContainer = (LinearLayout) findViewById(R.id.greed_recording_container);
		recordingTip = (TextView) findViewById(R.id.greed_recording_tip);
		recordingAnimView = (ImageView) findViewById(R.id.greed_recording_anim_view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_back:
				finish();
				break;
			case R.id.greet_open_btn:
				popularizeEnabled = !popularizeEnabled;
				updateOpenIcon();
				uploadPopularizeSetting();
				break;
			case R.id.greet_add_btn:
				// At most one reply may exist; with one or more already loaded, the panel does not
				// open.
				if (autoReplies.size() >= 1) {
					CommonUtils.showToast(this, "最多添加1条哦~");
					return;
				}
				// The add panel always opens in text mode.
				resetInputPanel(0);
				showAddPanel(addContentLayout);
				break;
			case R.id.greet_add_empty_view:
				// Tapping the dimmed area above the panel closes it.
				if (addLayout.getVisibility() == View.VISIBLE) {
					hidePanel(addContentLayout);
				}
				break;
			case R.id.greet_input_bottom_icon:
				// Toggles only between text (0) and voice (1); mode 2 is reached from a finished
				// recognition.
				voiceMode = !voiceMode;
				resetInputPanel(voiceMode ? 1 : 0);
				break;
			// bottomText has a click listener only outside voice mode (see resetInputPanel), so
			// this branch submits typed text.
			case R.id.greet_input_bottom_text:
				String content = inputEdit.getText().toString();
				if (TextUtils.isEmpty(content)) {
					CommonUtils.showToast(this, "请输入内容");
					return;
				}
				addAutoReply(content);
				break;
			case R.id.greet_input_voice:
				// Tapping the preview while it is playing stops it; otherwise it plays the
				// recorded cache file.
				if (voiceFile != null && voiceFile.exists()) {
					if (playingView != null && playingView == voiceIcon) {
						stopPlayback();
					} else {
						playVoice(voiceFile.getAbsolutePath());
						startPlayAnim(voiceIcon);
					}
				} else {
					CommonUtils.showToast(this, "录音失败");
				}
				break;
			case R.id.greet_input_cancel_btn:
				// Discarding a recording deletes the cache file and returns to text input.
				if (voiceFile != null && voiceFile.exists()) {
					voiceFile.delete();
				}
				resetInputPanel(0);
				break;
			case R.id.greet_input_save_btn:
				if (voiceFile != null && voiceFile.exists()) {
					// Only queues message 1; the upload runs when the handler processes it.
					sendVoiceSave();
					loading();
				} else {
					CommonUtils.showToast(this, "录音失败");
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open add panel before it leaves the activity.
		if (addLayout.getVisibility() == View.VISIBLE) {
			hidePanel(addContentLayout);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases any MediaPlayer still held.
		stopPlayback();
		super.onDestroy();
	}

	private void updateOpenIcon() {
		if (popularizeEnabled) {
			openBtn.setImageDrawable(this.getResources().getDrawable(R.drawable.on));
		} else {
			openBtn.setImageDrawable(this.getResources().getDrawable(R.drawable.off));
		}
	}

	/**
	 * Sends type "5" with an inverted status: enabled sends "0", disabled sends "1". On failure or
	 * a result other than 1, prefs keep the previous value, so the next launch reads that value.
	 */
	public void uploadPopularizeSetting(){
		HashMap<String, String> params = CommonUtils.getCommonParams();
		params.put("type", "5");
		if (popularizeEnabled) {
			params.put("status", "0");
		} else {
			params.put("status", "1");
		}
		ApiClient.post(ServerConfig.getApiUrl("/pushsetting/set"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (response.getResult() == 1) {
					prefs.put("setting_popularize", Boolean.valueOf(popularizeEnabled));
				}
			}

			@Override
			public void onFailure(Throwable e) {
			}
		});
	}

	/**
	 * 0 text input, 1 voice input (hold the bottom button to record), 2 a finished recording to
	 * play, cancel or save.
	 */
	private void resetInputPanel(int type) {
		inputTips.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		inputEdit.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		if (type == 0) {
			inputEdit.requestFocus(); // 弹出键盘
		}
		// The keyboard is shown only in text mode, and hidden for voice input and playback.
		CommonUtils.setKeyboardVisible(type == 0, this, inputEdit);
		voiceInputLayout.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		bottomSaveLayout.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		// In mode 2 the bottom bar gives way to the cancel/save layout.
		bottomLayout.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
		bottomIcon.setImageResource(R.drawable.greet_voice_icon);
		voiceMode = type == 1;
		// Resets to the idle stroke background; startListening swaps in the pressed background
		// once listening starts.
		bottomText.setBackgroundResource(R.drawable.shape_rect_corners_5_transparent_stroke_1dp_e3e3e3);
		// Voice mode drops the click listener and drives the button by touch for hold-to-talk. The
		// other modes drop the touch listener so a click submits the text.
		if (type == 1) {
			inputTips.setText("按住说话，松开后转为文字");
			bottomText.setText("按住 说话");
			bottomText.setOnClickListener(null);
			bottomText.setOnTouchListener(touchListener);
		} else {
			bottomText.setText("确认添加");
			bottomText.setOnTouchListener(null);
			bottomText.setOnClickListener(this);
		}
	}

	private void showAddPanel(final View view) {

		addLayout.setVisibility(View.VISIBLE);

		// measure(0, 0) passes unspecified specs, giving the panel's natural height, which is
		// cached for every later slide in either direction.
		if (slideHeight == 0) {
			view.measure(0, 0);
			slideHeight = view.getMeasuredHeight();
		}

		// Slides the panel up from slideHeight below its place to its resting position in 200 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", slideHeight, 0);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(200);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The empty view is hidden while sliding and shown at the end, so a tap on it can
				// close only a fully opened panel.
				addEmptyView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				addEmptyView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animator.start();

	}

	private void hidePanel(final View view) {

		// The keyboard is hidden before the slide so it does not stay over the closing panel.
		CommonUtils.setKeyboardVisible(false, this, inputEdit);

		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, slideHeight);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(200);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				addEmptyView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// addLayout is hidden only after the slide ends; addEmptyView stays GONE until the
				// next showAddPanel finishes.
				addLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animator.start();

	}

	/**
	 * Fetches the current replies; it is called on start and again after each add, delete or voice
	 * save. Result 1 refreshes the list; any other result shows the server message.
	 */
	private void loadAutoReplies() {

		HashMap<String, String> params = CommonUtils.getCommonParams();

		ApiClient.post(ServerConfig.getApiUrl("/social/autoreply/get"), new RequestParams(params),
				new JsonResponseHandler(AutoReplyResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {

						AutoReplyResponse autoReplyResponse = (AutoReplyResponse) response;

						if (response.getResult() == 1) {

							showAutoReplies(autoReplyResponse.getData());

						} else {
							CommonUtils.showToast(GreetActivity.this, response.getMsg());
						}

					}

					@Override
					public void onFailure(Throwable e) {
						super.onFailure(e);
					}
				});

	}

	private void deleteAutoReply(String replyId) {

		HashMap<String, String> params = CommonUtils.getCommonParams();
		// The id is the reply id converted to a string in bindItemHolder; result 1 reloads the
		// list.
		params.put("id", replyId);

		ApiClient.post(ServerConfig.getApiUrl("/social/autoreply/del"), new RequestParams(params),
				new JsonResponseHandler(HttpBaseResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {

						if (response.getResult() == 1) {
							CommonUtils.showToast(GreetActivity.this, "删除成功");
							loadAutoReplies();
						} else {
							CommonUtils.showToast(GreetActivity.this, response.getMsg());
						}

					}

					@Override
					public void onFailure(Throwable e) {
						super.onFailure(e);
					}
				});

	}

	private void addAutoReply(String content) {

		HashMap<String, String> params = CommonUtils.getCommonParams();
		// Type "1" marks a text reply; voice replies use type "2" through the upload path.
		params.put("type", "1");
		params.put("msg", content);

		ApiClient.post(ServerConfig.getApiUrl("/social/autoreply/add"), new RequestParams(params),
				new JsonResponseHandler(HttpBaseResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {

						if (response.getResult() == 1) {
							CommonUtils.showToast(GreetActivity.this, "添加成功");
							// Clears the typed text, reloads the list and closes the panel, in
							// that order, after a successful add.
							inputEdit.setText("");
							loadAutoReplies();
							CommonUtils.setKeyboardVisible(false, GreetActivity.this, inputEdit);
							hidePanel(addContentLayout);
						} else if (response.getResult() == -10015) {
							new RealNameAuthDialog(GreetActivity.this, "去视频认证", response.getMsg(),
									VideoAuthActivity.class).show();
						} else {
							CommonUtils.showToast(GreetActivity.this, response.getMsg());
						}

					}

					@Override
					public void onFailure(Throwable e) {
						super.onFailure(e);
					}
				});

	}

	private void showAutoReplies(List<AutoReplyResponse.AutoReply> data) {

		// Cleared first, so null or empty data leaves an empty list and hides both the list and
		// the success tips.
		autoReplies.clear();

		if (data != null && data.size() > 0) {
			greetList.setVisibility(View.VISIBLE);
			autoReplies.addAll(data);
			successTips.setVisibility(View.VISIBLE);
		} else {
			greetList.setVisibility(View.GONE);
			successTips.setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();

	}

	/**
	 * Its view fields are filled by createItemHolder, not by this constructor.
	 */
	private static class ItemHolder extends RecyclerView.ViewHolder{

		View itemView;
		TextView titleView;
		RelativeLayout voiceLayout;
		ImageView voiceIcon;
		TextView durationView;
		TextView statusView;

		public ItemHolder(View view) {
			super(view);
		}

	}

	/**
	 * Reads the activity's autoReplies directly, so showAutoReplies must call notifyDataSetChanged
	 * after changing it.
	 */
	private class GreetAdapter extends RecyclerView.Adapter{

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItemHolder((ItemHolder)holder, position);
		}

		@Override
		public int getItemCount() {
			return autoReplies.size();
		}

		public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.greet_list_item_layout, parent, false);
			ItemHolder holder = new ItemHolder(view);
			holder.itemView = view;
			holder.titleView = (TextView) view.findViewById(R.id.greet_list_item_title);
			holder.voiceLayout = (RelativeLayout) view.findViewById(R.id.greet_list_item_voice_layout);
			holder.voiceIcon = (ImageView) view.findViewById(R.id.greet_list_item_voice_icon);
			holder.durationView = (TextView) view.findViewById(R.id.greet_list_item_duration);
			holder.statusView = (TextView) view.findViewById(R.id.greet_list_item_status);
			return holder;
		}

		public void bindItemHolder(final ItemHolder holder, int position) {
			try {
				final AutoReplyResponse.AutoReply reply = autoReplies.get(position);
				// Type 1 rows show msg as text. Any other type is a voice row, whose msg is used
				// as the URI handed to playVoice.
				if (reply.getType() == 1) {
					holder.titleView.setVisibility(View.VISIBLE);
					holder.voiceLayout.setVisibility(View.GONE);
					holder.titleView.setText(reply.getMsg());
				} else {
					holder.titleView.setVisibility(View.GONE);
					holder.voiceLayout.setVisibility(View.VISIBLE);
					// Duration is in milliseconds and shown in whole seconds: 3450 / 1000 = 3,
					// shown as 3''.
					holder.durationView.setText(String.valueOf(reply.getDuration() / 1000 + "''"));
					// Resets the icon's animation, since a recycled holder may carry one that was
					// running.
					stopPlayAnim(holder.voiceIcon);
					holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (playingView != null && playingView == holder.voiceIcon) {
								stopPlayback();
							} else {
								playVoice(reply.getMsg());
								startPlayAnim(holder.voiceIcon);
							}
						}
					});
				}
				// State 1 shows a green approved label, state 0 a red pending label, and any other
				// state hides the label.
				if (reply.getState() == 1) {
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setText("已通过");
					holder.statusView.setTextColor(getResources().getColor(R.color.color_1ece10));
				} else if (reply.getState() == 0) {
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setText("审核中");
					holder.statusView.setTextColor(getResources().getColor(R.color.color_ff3333));
				} else {
					holder.statusView.setVisibility(View.GONE);
				}
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						final CommonDialog dialog = new CommonDialog(GreetActivity.this);
						dialog.addText("确定删除？");
						dialog.setPositiveListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteAutoReply("" + reply.getId());
								dialog.dismiss();
							}
						});
						dialog.setNegativeListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Counts the touch as outside when it leaves the button horizontally or rises more than 40 px
	 * above its top; below the button counts as inside. Example: button at x=100, width 200, top
	 * y=800; raw x 350 > 300 is outside, and raw y 750 < 760 is outside too.
	 */
	private boolean isOutsideView(View recordBtn, MotionEvent event) {

		int[] location = new int[2];
		recordBtn.getLocationOnScreen(location);

		if (event.getRawX() < location[0] || event.getRawX() > location[0] + recordBtn.getWidth() ||
				event.getRawY() < location[1] - 40) {
			return true;
		}

		return false;
	}

	/**
	 * Requests storage and record-audio permissions with request code 100. On grant it creates and
	 * configures the recognizer once, and reuses it on later presses.
	 */
	private void checkPermissionAndRecord() {

		new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {

			@Override
			public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
				// Successfully.
				if (speechRecognizer == null) {
					speechRecognizer = SpeechRecognizer.createRecognizer(GreetActivity.this, initListener);
					configureRecognizer();
				}

			}

			@Override
			public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
				// Failure.

				AndPermission.defaultSettingDialog(GreetActivity.this, requestCode).show();

				// On denial it shows the settings dialog and restores the idle background.
				bottomText.setBackgroundResource(R.drawable.shape_rect_corners_5_transparent_stroke_1dp_e3e3e3);
			}

		}).checkPermission(this, 100, "android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");

		// Each touch down starts a new recording with no pending result and no leftover partial
		// text.
		awaitingResult = false;
		resultMap.clear();

	}

	private void startListening() {

		if (speechRecognizer == null) {
			bottomText.setBackgroundResource(R.drawable.shape_rect_corners_5_transparent_stroke_1dp_e3e3e3);
			return;
		}

		if (!isRecording) return;

		// Any return other than ErrorCode.SUCCESS is shown to the user with its code and leaves
		// the button idle.
		int ret = speechRecognizer.startListening(recognizerListener);
		if (ret != ErrorCode.SUCCESS) {
			CommonUtils.showToast(this, "录音失败,错误码：" + ret);
			bottomText.setBackgroundResource(R.drawable.shape_rect_corners_5_transparent_stroke_1dp_e3e3e3);
		} else {
			showRecordingAnim();
			bottomText.setBackgroundResource(R.drawable.shape_rect_corners_5_cccccc);
		}
	}

	private void updateRecordingUi(boolean isCancel) {
		// Cancel mode shows the cancel tip, icon and red background. Normal mode clears them and
		// restarts the recording animation.
		if (isCancel) {
			recordingTip.setText(R.string.recording_cancel_tip);
			recordingAnimView.setBackgroundResource(R.drawable.im_record_cancel);
			recordingContainer.setBackgroundResource(R.drawable.nim_cancel_record_red_bg);
		} else {
			recordingContainer.setBackgroundResource(0);
			recordingTip.setText(R.string.recording_cancel);
			recordingAnimView.setBackgroundResource(0);
			showRecordingAnim();
		}
	}

	private void showRecordingAnim() {
		recordingLayout.setVisibility(View.VISIBLE);
		// The background must be set before getBackground is cast to AnimationDrawable.
		recordingAnimView.setBackgroundResource(R.drawable.anim_record_audio);
		recordingAnim = (AnimationDrawable) recordingAnimView.getBackground();
		if (recordingAnim != null) {
			recordingAnim.start();
		}
	}

	private void hideRecordingAnim() {
		recordingLayout.setVisibility(View.GONE);
		recordingAnimView.setBackgroundResource(R.drawable.im_record_cancel);
		if (recordingAnim != null && recordingAnim.isRunning()) {
			recordingAnim.stop();
		}
	}

	private void setRecording(boolean isCancel) {

		if (speechRecognizer == null) return;

		// Repeated move events with the same state return here without redrawing.
		if (cancelPending == isCancel) {
			return;
		}
		cancelPending = isCancel;
		updateRecordingUi(isCancel);
	}

	private void stopRecording(boolean toCancel) {

		if (speechRecognizer == null) {
			bottomText.setBackgroundResource(R.drawable.shape_rect_corners_5_transparent_stroke_1dp_e3e3e3);
			return;
		}
		bottomText.setBackgroundResource(R.drawable.shape_rect_corners_5_transparent_stroke_1dp_e3e3e3);
		// Cancelling discards the session. A normal stop asks the recognizer for its final result
		// and sets awaitingResult so onResult assembles the text.
		if (toCancel) {
			speechRecognizer.cancel();
		} else {
			speechRecognizer.stopListening();
			awaitingResult = true;
		}
		hideRecordingAnim();
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Down starts recording. Up or cancel stops it, cancelling when the finger is outside
			// the button. Move only switches the cancel look.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isRecording = true;
				checkPermissionAndRecord();
				startListening();
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
				isRecording = false;
				stopRecording(isOutsideView(v, event));
				// Example: down at 1000 ms and up at 4450 ms give 3450 ms, shown as 3''.
				recordDuration = event.getEventTime() - event.getDownTime();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				isRecording = false;
				setRecording(isOutsideView(v, event));
			}
			// Returning false leaves the event unconsumed by this listener.
			return false;
		}
	};

	private InitListener initListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != ErrorCode.SUCCESS) {
				CommonUtils.showToast(GreetActivity.this, "初始化失败，错误码：" + code);
			}
		}
	};

	public void configureRecognizer() {
		speechRecognizer.setParameter("params", null);
		speechRecognizer.setParameter("engine_type", engineType);
		speechRecognizer.setParameter("result_type", "json");
		speechRecognizer.setParameter("language", "zh_cn");
		speechRecognizer.setParameter("accent", "mandarin");
		speechRecognizer.setParameter("vad_bos", "6000");
		speechRecognizer.setParameter("vad_eos", "10000");
		speechRecognizer.setParameter("asr_ptt", "1");
		speechRecognizer.setParameter("audio_format", "wav");
		// Writes the recorded wav to the same cache file that onResult opens as voiceFile.
		speechRecognizer.setParameter("asr_audio_path", getCacheDir() + audioPath);
	}

	private RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int volume, byte[] data) {

		}

		@Override
		public void onBeginOfSpeech() {

		}

		@Override
		public void onEndOfSpeech() {
			bottomText.setBackgroundResource(R.drawable.shape_rect_corners_5_transparent_stroke_1dp_e3e3e3);
		}

		@Override
		public void onResult(RecognizerResult recognizerResult, boolean isLast) {
			appendResult(recognizerResult);

			// Every chunk is stored, but the text is joined only on the last chunk of a stopped,
			// not cancelled, recording.
			if (isLast && awaitingResult) {

				StringBuffer resultBuffer = new StringBuffer();
				for (String key : resultMap.keySet()) {
					resultBuffer.append(resultMap.get(key));
				}

				// An empty transcript leaves the panel in voice mode and keeps awaitingResult set.
				if (!TextUtils.isEmpty(resultBuffer.toString())) {
					voiceRemark = resultBuffer.toString();
					voiceFile = new File(getCacheDir(), audioPath);
					awaitingResult = false;

					voiceDurationView.setText(String.valueOf(recordDuration / 1000 + "''"));
					stopPlayAnim(voiceIcon);
					resetInputPanel(2);
				}
			}
		}

		@Override
		public void onError(SpeechError speechError) {
			// Error 10118 shows getPlainDescription(false); all others show
			// getPlainDescription(true). Either way the button returns to its idle background.
			if (speechError.getErrorCode() == 10118) {
				CommonUtils.showToast(GreetActivity.this, speechError.getPlainDescription(false));
			} else {
				CommonUtils.showToast(GreetActivity.this, speechError.getPlainDescription(true));
			}
			bottomText.setBackgroundResource(R.drawable.shape_rect_corners_5_transparent_stroke_1dp_e3e3e3);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	private void appendResult(RecognizerResult recognizerResult) {
		// The text comes from SpeechTextParser, and the key is the "sn" field of the same JSON.
		// For chunks with sn 1 and 2 carrying "hel" and "lo", the joined result is "hello".
		String text = SpeechTextParser.extractTranscript(recognizerResult.getResultString());
		String sn = null;
		try {
			JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When the JSON does not parse, sn stays null and the text is stored under a single null
		// key.
		resultMap.put(sn, text);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				// Message 1 comes from sendVoiceSave, 2 from onUploadResult, 3 from onUploadError
				// and 4 from onUploadProgress.
				case 1:
					uploadVoice();
					break;
				// Messages 1 to 3 are acted on. The progress (4) message falls through with no
				// effect.
				case 2:
					String responseMsg = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时：" + (PhotoUploader.getInstance().getElapsedTime()) + "毫秒";
					// msg.obj carries the raw response body from onUploadResult.
					GreetActivity.this.onSaveResult((String) msg.obj);
					break;
				case 3:
					dismissProgerssDialog();
					CommonUtils.showToast(GreetActivity.this, getResources().getString(R.string.fail_to_net));
					break;
			}
			super.handleMessage(msg);
		}
	};

	private void sendVoiceSave() {
		handler.sendEmptyMessage(1);
	}

	/**
	 * Result 1 resets the recording state, deletes the cache file, reloads the list and closes the
	 * panel. A null parse shows the network error toast, and malformed JSON shows a retry toast.
	 */
	protected void onSaveResult(String responseMsg) {
		dismissProgerssDialog();
		try {
			HttpBaseResponse hr = new Gson().fromJson(responseMsg, HttpBaseResponse.class);
			if (hr == null) {
				CommonUtils.showToast(GreetActivity.this, getResources().getString(R.string.fail_to_net));
			} else if (hr.getResult() == 1) {
				CommonUtils.showToast(GreetActivity.this, "添加成功");
				recordDuration = 0;
				if (voiceFile != null && voiceFile.exists()) {
					voiceFile.delete();
				}
				voiceRemark = null;
				loadAutoReplies();
				hidePanel(addContentLayout);
			} else {
				CommonUtils.showToast(GreetActivity.this, hr.getMsg());
			}
		} catch (JsonSyntaxException jse) {
			CommonUtils.showToast(GreetActivity.this, "更换失败，请重试");
		}
	}

	/**
	 * Needs voiceFile to be set, since its length is sent as "size". voiceRemark carries the
	 * transcript, and type "2" marks a voice reply.
	 */
	private void uploadVoice() {
		HashMap<String, String> params = CommonUtils.getCommonParams();
		params.put("deviceSystemName", "android");
		params.put("version_code", "" + LoginManager.getInstance().getAppVersionCode());
		params.put("duration", "" + recordDuration);
		params.put("size", "" + voiceFile.length());
		params.put("remark", voiceRemark);
		params.put("type", "2");

		uploadAudio(params);

	}

	/**
	 * 发送音频
	 *
	 * @param params
	 */
	private void uploadAudio(HashMap<String, String> params) {
		// The progress dialog is dismissed in onUploadResult, again in onSaveResult, or through
		// message 3.
		loading();
		PhotoUploader uploader = PhotoUploader.getInstance();
		// Registers this activity so the uploader's result, progress and error callbacks come back
		// here.
		uploader.setListener(this);
		// The file name joins the current time in ms, the user id and ".wav"; it is sent in form
		// field "msg" to the same add endpoint as text replies.
		uploader.upload(voiceFile, System.currentTimeMillis() + UserSession.getInstance().getUid() + ".wav", "msg",
				ServerConfig.getApiUrl("/social/autoreply/add"), params, "audio/wav");
	}


	@Override
	public void onUploadResult(int code, String response) {
		dismissProgerssDialog();
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = code;
		msg.obj = response;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadProgress(int bytesWritten) {
		Message msg = Message.obtain();
		msg.what = 4;
		msg.arg1 = bytesWritten;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadError(int code) {
		Message msg = Message.obtain();
		msg.what = 3;
		msg.arg1 = code;
		handler.sendMessage(msg);
	}


//------------------------------------------播放录音

	private void initMediaPlayer() {
		// Creates the player once per playback and attaches its listeners; stopPlayback nulls it,
		// so the next play builds a new one.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					AppLogger.getInstance().debug("onPrepared1");
					// prepareAsync in playVoice leads here, and playback starts only once
					// preparation completes.
					mediaPlayer.start();
				}
			});

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayAnim(playingView);
					AppLogger.getInstance().debug("onCompletion");
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
					AppLogger.getInstance().error("OnErrorListener:" + what + " " + extra);
					CommonUtils.showToastMessage("播放失败");
					// Returning false makes MediaPlayer call the completion listener as well,
					// which stops the playing animation.
					return false;
				}
			});

		}
	}

	private void playVoice(String playingURL) {
		AppLogger.getInstance().debug("playVoiceURL:" + playingURL);

		// Releases any previous player first, since a released or already-used player cannot take
		// a new data source.
		stopPlayback();
		initMediaPlayer();
		// An empty URL returns after the player is created, without preparing it.
		if (TextUtils.isEmpty(playingURL)) {
			return;
		}
		if (mediaPlayer != null) {
			try {
				mediaPlayer.setDataSource(AppContext.getContext(),
						Uri.parse(playingURL));
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				AppLogger.getInstance().logError(e);
			}
		}
	}

	private void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// Nulled so that initMediaPlayer builds a fresh player next time.
		mediaPlayer = null;
		stopPlayAnim(playingView);
	}

	private void startPlayAnim(ImageView imageView) {
		if (imageView == null) {
			return;
		}
		// playingView is set only when the icon's background animates, so a static icon never
		// counts as playing.
		if (imageView.getBackground() instanceof AnimationDrawable) {
			((AnimationDrawable) imageView.getBackground()).start();
			playingView = imageView;
		}
	}

	private void stopPlayAnim(ImageView imageView) {
		if (imageView == null) {
			return;
		}
		if (imageView.getBackground() instanceof AnimationDrawable) {
			// Clears playingView whichever icon is passed, then leaves frame index 2 showing at
			// rest.
			playingView = null;
			AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();

			animation.stop();
			animation.selectDrawable(2);
		}
	}

}
