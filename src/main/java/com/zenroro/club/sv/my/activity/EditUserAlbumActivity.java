/*
 * Shows and edits the signed-in user's profile: a draggable photo album, a voice intro, skills,
 * intro text, trade, answered questions and six tag rows. On creation it requests the profile and
 * the photo list from the server and binds them into the views; each editable section opens
 * another screen for a result, and several of those results trigger a fresh user-info load. A new
 * photo goes from the gallery or camera through a clip screen and an image editor, is uploaded
 * straight away, and the key the server returns is stored in photoKeys at the slot recorded by
 * pickPhotoFor or takePhotoFor. photoKeys follows drags and removals in the square view and is
 * sent back to the server as an ordered, comma-joined list only when the user saves. Voice
 * playback uses one MediaPlayer, with a chronometer and a frame animation that follow play, pause
 * and completion.
 */
package com.zenroro.club.sv.my.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.base.ui.view.dialog.OptimizationDialog;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.bean.VoiceShowInfo;
import com.zenroro.club.sv.bean.http.UserCenterResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse.Answer;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse.Table;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse.TableTag;
import com.zenroro.club.sv.bean.http.my.UserPhotoResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.login.activity.SkillSelectActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.my.view.AnswerListAdapter;
import com.zenroro.club.sv.my.view.DraggableSquareView;
import com.zenroro.club.sv.my.view.FlowLayout;
import com.zenroro.club.sv.my.view.ImageCropper;
import com.zenroro.club.sv.my.view.NoScrollListView;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.FileUtils;
import com.zenroro.club.sv.utils.ImageFileUtils;
import com.zenroro.club.sv.utils.PhotoCapture;
import com.zenroro.club.sv.utils.PhotoUploader;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.shenyu.club.R;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.engine.ImageLoaderEngine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for its own views and as the upload listener for PhotoUploader, so
 * button taps and upload callbacks all work on the shared photo and profile fields below.
 */
public class EditUserAlbumActivity extends BaseActivity implements OnClickListener, PhotoUploader.MediaUploadListener {
    /**
     * 照片本地path
     */
    private String imagePath;
    /**
     * 照片流
     */
    private byte[] imageBytes = new byte[]{};
    /**
     * 用户照片
     */
    private List<UserPhotoResponse.UserPhoto> userPhotos = new ArrayList<>();
    /**
     * 当前添加的图片
     */
    private UserPhotoResponse.UserPhoto currentPhoto;
    /**
     * 是否是替换
     */
    private boolean replacing;
    /**
     * 当前需要替换的序号
     */
    private int photoIndex;

    /**
     * Maps each album slot index to the server key of the photo shown there. handleUploadResponse
     * fills it, the sort listener swaps and removes entries, and joinPhotoKeys and savePhotos read
     * it in ascending slot order.
     */
    private HashMap<Integer, String> photoKeys = new HashMap<Integer, String>();
    private HashMap<Integer, byte[]> photoBytes = new HashMap<Integer, byte[]>();


    private RelativeLayout topLayout;
    private TextView nicknameView;
    private LinearLayout honorLayout;
    private ImageView authImage;
    private TextView ageView, levelView;

    private View voiceShowBtn, voiceShowLayout, voiceShowHint;
    private ImageView voiceShowPlay;
    private Chronometer voiceShowLength;
    private View voiceShowPlayAnim;

    private View skillBtn;
    private TextView skillTitleText;   //技能标题
    private FlowLayout skillLayout;
    /**
     * Skill ids as strings, rebuilt by bindUserInfo and handed to SkillSelectActivity so that
     * screen can preselect them.
     */
    private ArrayList<String> skillIds = new ArrayList<String>();

    private RelativeLayout infoBtn;
    private TextView infoContent;
    private String intro;

    private NoScrollListView answerList;
    private AnswerListAdapter answerAdapter;
    private View addAnswerBtn;

    private RelativeLayout tradeBtn;
    private TextView tradeContent;

    private DraggableSquareView photoSquareView;
    private CommonDialog confirmDialog;
    private TextView cancelBtn, saveBtn;

    //编辑资料用到的参数
    private String nickname;
    /**
     * Both come from the user-info response; nicknameOnly can also be overwritten by the
     * basic-data screen's result before the reload.
     */
    private int numId, nicknameOnly;
    private int profileSex;
    private int tradeId;
    private String currentPhotoKeys;// 用于当前的对照
    /**
     * Set by showPhotos from the server's photo list; it stays null when no photos were returned,
     * and then the cancel button never asks about unsaved changes.
     */
    private String originalPhotoKeys; //用于进入界面的原始对照
    private int userSex;
    //生日showname
    private String birthday;
    //星座showname
    private String starName;

    /**
     * Tag groups from the server, indexed like tagLayouts; replaced as a whole by each
     * bindUserInfo call.
     */
    private TableTag[] tableTags = new TableTag[6];

    /**
     * Per-row tag lists and selected tag ids. bindUserInfo appends ids without clearing them, so
     * every list must exist before a user-info response is handled.
     */
    private List<Table>[] tagTables = new List[6];
    private ArrayList<String>[] selectedTagIds = new ArrayList[6];

    /**
     * Index 0 to 5 map to the sport, food, music, book, travel and movie rows, in the order
     * initViews fills them.
     */
    private View[] tagLayouts = new View[6];
    private View[] tagHints = new View[6];
    private FlowLayout[] tagFlowLayouts = new FlowLayout[6];
    private List<Answer> answers = new ArrayList<Answer>();
    private SharedPrefs sharedPrefs;
    /**
     * Names the screen that opened this one; "userinfo" and "mysign" make the exit paths return
     * RESULT_OK.
     */
    private String fromSource = "";


    /**
     * Holds the last voice intro with a non-empty URL and a positive duration; tapping the voice
     * layout plays it only when it is non-null.
     */
    private VoiceShowInfo voiceIntro;

    private AnimationDrawable playAnimation;
    private MediaPlayer mediaPlayer;
    /**
     * True between a pause and the next resume or completion; it lets playVoice resume instead of
     * preparing a new source.
     */
    private boolean voicePaused;
    /**
     * Chronometer base minus the time of the pause, so it is zero or negative and is added back on
     * resume.
     */
    private long voicePauseOffset;
    /**
     * 拍照的输出文件
     */
    private PhotoCapture cameraFileHelper;

    /**
     * Uris returned by the picker for request 10025; each is turned into a file path and sent to
     * the clip screen.
     */
    private List<Uri> selectedImageUris;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_album);
        // Preferences file used only for the one-time optimization dialog flag.
        sharedPrefs = SharedPrefs.of(this,
                "file_settings");

        // May be null when the extra is absent; every comparison is written as
        // "literal".equals(fromSource), so null simply falls to the plain finish path.
        fromSource = getIntent().getStringExtra("from");
        // Must run before the visibility change below and before any response arrives, because
        // both work on views that initViews looks up.
        initViews();
        // The voice button is shown only when getSex() returns 2.
        if (UserSession.getInstance().getSex() == 2) {
            voiceShowBtn.setVisibility(View.VISIBLE);
        } else {
            voiceShowBtn.setVisibility(View.GONE);
        }
        // Both requests run asynchronously; their callbacks later call bindUserInfo and
        // showPhotos.
        loadUserInfo();
        loadPhotos();
        // openCamera and the request-0 result both read the output path from this helper, so it
        // has to exist before the user can take a photo.
        cameraFileHelper = new PhotoCapture(this);
        // Creates the six empty lists that bindUserInfo fills. The request 9459 branch repeats
        // this loop before reloading.
        for (int i = 0; i < 6; i++) {
            tagTables[i] = new ArrayList<Table>();
            selectedTagIds[i] = new ArrayList<String>();
        }

        // Keeps photoKeys aligned with the square view whenever the user drags or removes a photo.
        photoSquareView.setOnPhotoSortListener(new DraggableSquareView.PhotoSortListener() {
            @Override
            public void onPhotoSwap(int from, int to) {
                // Swaps the keys of the two slots. For example, {0:a, 1:b} with from 0 and to 1
                // becomes {0:b, 1:a}. If one slot had no key, the other slot now maps to null, and
                // joinPhotoKeys skips nulls.
                String fromStr = photoKeys.get(from);
                String toStr = photoKeys.get(to);
                photoKeys.put(from, toStr);
                photoKeys.put(to, fromStr);
            }

            @Override
            public void onPhotoRemoved(int index) {
                // Drops only the key at that index; the keys of later slots keep their own
                // indexes.
                photoKeys.remove(index);
            }
        });


        //优化弹窗只展示一次
        if (!(boolean) sharedPrefs.get("gril_optimization", false)) {
            OptimizationDialog dialogOptimization;
            dialogOptimization = new OptimizationDialog(this);
            dialogOptimization.show();
            sharedPrefs.put("gril_optimization", true);
        }
    }


    /**
     * Looks up every view once and wires the click listeners. The voice layout starts invisible,
     * and the intro and trade texts start empty so their hints show until bindUserInfo fills them.
     */
    public void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.activity_userinfo_edit_top);
        nicknameView = (TextView) findViewById(R.id.activity_userinfo_edit_nickname);
        honorLayout = (LinearLayout) findViewById(R.id.activity_userinfo_edit_honor);
        authImage = (ImageView) findViewById(R.id.activity_userinfo_edit_auth);
        ageView = (TextView) findViewById(R.id.activity_userinfo_edit_age);
        levelView = (TextView) findViewById(R.id.activity_userinfo_edit_level);

        voiceShowBtn = findViewById(R.id.activity_userinfo_edit_voice_show_btn);
        voiceShowBtn.setOnClickListener(this);
        voiceShowLayout = findViewById(R.id.activity_userinfo_edit_voice_show_layout);
        voiceShowLayout.setOnClickListener(this);
        voiceShowHint = findViewById(R.id.activity_userinfo_edit_voice_show_hint);
        voiceShowPlay = (ImageView) findViewById(R.id.activity_userinfo_edit_voice_show_play);
        voiceShowLength = (Chronometer) findViewById(R.id.activity_userinfo_edit_voice_show_length);
        voiceShowPlayAnim = findViewById(R.id.activity_userinfo_edit_voice_show_play_anim);
        // INVISIBLE rather than GONE keeps the layout's space; bindUserInfo makes it visible only
        // when a playable voice intro exists.
        voiceShowLayout.setVisibility(View.INVISIBLE);

        skillBtn = findViewById(R.id.activity_userinfo_edit_skill_btn);
        skillBtn.setOnClickListener(this);
        skillTitleText = (TextView) findViewById(R.id.activity_userinfo_edit_skill_title_text);
        // The skill title is replaced only when the session sex is 1; otherwise the layout's
        // default title stays.
        if (UserSession.getInstance().getSex() == 1) {
            skillTitleText.setText(getResources().getString(R.string.text51));
        }
        skillLayout = (FlowLayout) findViewById(R.id.activity_userinfo_edit_skill_layout);

        infoBtn = (RelativeLayout) findViewById(R.id.activity_userinfo_edit_info_btn);
        infoContent = (TextView) findViewById(R.id.activity_userinfo_edit_info_content);
        if (UserSession.getInstance().getSex() == 1) {
            infoContent.setHint("介绍一下帅帅的你吧～");
        } else {
            infoContent.setHint("介绍一下可爱的你吧～");
        }
        // Clears both texts so the sex-specific hints set above are what the user sees first.
        setIntro(null);

        tradeBtn = (RelativeLayout) findViewById(R.id.activity_userinfo_edit_trade_btn);
        tradeContent = (TextView) findViewById(R.id.activity_userinfo_edit_trade_content);
        if (UserSession.getInstance().getSex() == 1) {
            tradeContent.setHint("添加一下让" + CurrencyNames.getFriendCallName() + "更了解你吧～");
        } else {
            tradeContent.setHint("添加一下让" + CurrencyNames.getFriendCallName() + "更了解你吧～");
        }
        setTrade(null);

        // The six tag rows are filled in a fixed order that bindUserInfo relies on when it indexes
        // the server's tag array.
        tagLayouts[0] = findViewById(R.id.activity_userinfo_edit_tag_sport_layout);
        tagLayouts[1] = findViewById(R.id.activity_userinfo_edit_tag_food_layout);
        tagLayouts[2] = findViewById(R.id.activity_userinfo_edit_tag_music_layout);
        tagLayouts[3] = findViewById(R.id.activity_userinfo_edit_tag_book_layout);
        tagLayouts[4] = findViewById(R.id.activity_userinfo_edit_tag_travel_layout);
        tagLayouts[5] = findViewById(R.id.activity_userinfo_edit_tag_movie_layout);
        tagHints[0] = findViewById(R.id.activity_userinfo_edit_tag_sport_hint);
        tagHints[1] = findViewById(R.id.activity_userinfo_edit_tag_food_hint);
        tagHints[2] = findViewById(R.id.activity_userinfo_edit_tag_music_hint);
        tagHints[3] = findViewById(R.id.activity_userinfo_edit_tag_book_hint);
        tagHints[4] = findViewById(R.id.activity_userinfo_edit_tag_travel_hint);
        tagHints[5] = findViewById(R.id.activity_userinfo_edit_tag_movie_hint);
        tagFlowLayouts[0] = (FlowLayout) findViewById(R.id.activity_userinfo_edit_tag_sport);
        tagFlowLayouts[1] = (FlowLayout) findViewById(R.id.activity_userinfo_edit_tag_food);
        tagFlowLayouts[2] = (FlowLayout) findViewById(R.id.activity_userinfo_edit_tag_music);
        tagFlowLayouts[3] = (FlowLayout) findViewById(R.id.activity_userinfo_edit_tag_book);
        tagFlowLayouts[4] = (FlowLayout) findViewById(R.id.activity_userinfo_edit_tag_travel);
        tagFlowLayouts[5] = (FlowLayout) findViewById(R.id.activity_userinfo_edit_tag_movie);

        answerList = (NoScrollListView) findViewById(R.id.activity_userinfo_edit_answer_list);
        addAnswerBtn = (RelativeLayout) findViewById(R.id.activity_userinfo_edit_add_answer_btn);
        photoSquareView = (DraggableSquareView) findViewById(R.id.drag_square);
        cancelBtn = (TextView) findViewById(R.id.canclebtn);
        saveBtn = (TextView) findViewById(R.id.yesbtn);
        cancelBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        infoBtn.setOnClickListener(this);
        addAnswerBtn.setOnClickListener(this);
        tradeBtn.setOnClickListener(this);
        topLayout.setOnClickListener(this);
    }

    /**
     * Null and empty both become an empty text, which leaves the hint visible.
     */
    private void setIntro(String intro) {
        if (!TextUtils.isEmpty(intro)) {
            infoContent.setText(intro);
        } else {
            infoContent.setText("");
        }
    }

    private void setTrade(String tradeName) {
        if (!TextUtils.isEmpty(tradeName)) {
            tradeContent.setText(tradeName);
        } else {
            tradeContent.setText("");
        }
    }

    /**
     * 添加图片
     */
    public void pickPhotoFor(int status, boolean replace, UserPhotoResponse.UserPhoto photo) {
        // Records which slot the picked photo goes to and whether it replaces an existing one;
        // handlePhotoResult and handleUploadResponse read these fields after the picker round
        // trip.
        photoIndex = status;
        replacing = replace;
        openGallery();
    }

    /**
     * 拍照
     */
    public void takePhotoFor(int status, boolean replace, UserPhotoResponse.UserPhoto photo) {
        // Same slot bookkeeping as pickPhotoFor, but opens the camera once storage and camera
        // permissions are granted.
        photoIndex = status;
        replacing = replace;
        // Request code 100 is passed only to the permission check; if any permission is denied,
        // the settings dialog is shown instead of the camera.
        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                openCamera();
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(EditUserAlbumActivity.this, requestCode).show();
            }
        }).checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

    }

    /**
     * Starts the system camera with request code 0, writing to the path from cameraFileHelper; the
     * request-0 branch of onActivityResult reads that same path back.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoOutputFile = new File(cameraFileHelper.getPhotoPath());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoOutputFile));
            startActivityForResult(intent, 0);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, photoOutputFile.getAbsolutePath());
            // 设置系统相机拍摄照片完成后图片文件的存放地址
            Uri uri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider",
                    photoOutputFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 0);
        }

    }

    /**
     * Same exit rule as the cancel button when nothing changed: "userinfo" and "mysign" callers
     * get RESULT_OK with an empty intent, and any other caller gets no explicit result.
     */
    @Override
    public void onBackPressed() {
        if ("userinfo".equals(fromSource)) {
            Intent intent = new Intent(); //这个Intent只用来传值不启动其他页面
            setResult(RESULT_OK, intent);
            finish();
        } else if ("mysign".equals(fromSource)) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }

    }

    /**
     * 通过Uri返回文件路径
     *
     * @param uri 相册等返回的Uri
     * @return 文件路径
     */
    public String getPathFromUri(Uri uri) {
        // Returns null for a null Uri or an unknown scheme, and for a content Uri whose query
        // gives no row or no DATA column.
        if (uri == null) {
            return null;
        }
        String result = null;
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated like a plain file path.
        if (scheme == null)
            result = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            result = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Content Uris are resolved through the MediaStore DATA column of the first row, and
            // the cursor is closed whether or not a row was found.
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        result = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Chains the photo flow (10025 picker, then 2 clip, then 10026 editor; 0 camera, then 2) and
     * handles results from the section screens, most of which reload the profile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if ((requestCode == 10025) && (resultCode == RESULT_OK)) {
            // The picker is opened with count 1, so this loop normally starts a single clip
            // screen.
            selectedImageUris = PicturePickerUtils.obtainResult(data);
            for (Uri uri : selectedImageUris) {
                startPhotoClip(getPathFromUri(uri));
            }
        } else if (requestCode == 10026 && (resultCode == Activity.RESULT_OK)) {
            // The editor reports whether the image was edited: if so, its output path is used; if
            // not and "is_show" is set, the gallery reopens; otherwise the path it was given is
            // used unchanged.
            String newPath = data.getStringExtra("extra_output");
            boolean crop = data.getBooleanExtra("image_is_edit", false);
            boolean isAble = data.getBooleanExtra("is_show", false);
            if (crop) {
                handlePhotoResult(resultCode, newPath);
            } else {
                if (isAble) {
                    openGallery();
                } else {
                    String oldPath = data.getStringExtra("file_path");
                    handlePhotoResult(resultCode, oldPath);
                }
            }
        } else if ((requestCode == 9162) && (resultCode == RESULT_OK)) {
            // Any data Uri returned for 9162 goes to the cropper, whose own result is ignored
            // below.
            cropPhoto(data.getData());
        } else if (requestCode == ImageCropper.REQUEST_CROP) {
            // 裁剪结果在此不做处理
        } else if ((requestCode == 9457) && (resultCode == RESULT_OK)) {
            Bundle b = data.getExtras();
            setTrade(b.getString("tradeName"));
        } else if ((requestCode == 9458) && (resultCode == RESULT_OK)) {
            Bundle b = data.getExtras();
            intro = b.getString("intro");
            setIntro(intro);
        } else if ((requestCode == 9459) && (resultCode == RESULT_OK)) {
            // Resets the lists first, because bindUserInfo appends tag ids and would otherwise add
            // the reloaded ids to the old ones.
            for (int i = 0; i < 6; i++) {
                tagTables[i] = new ArrayList<Table>();
                selectedTagIds[i] = new ArrayList<String>();
            }
            loadUserInfo();
        } else if ((requestCode == 9460) && (resultCode == RESULT_OK)) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Shows the new nickname at once, without waiting for the reload below.
                nickname = bundle.getString("updatename");
                nicknameOnly = bundle.getInt("nickname_only");
                nicknameView.setText(nickname);
            }
            loadUserInfo();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {//图片编辑
            // The clip screen returns its file path; the editor writes to a newly created file and
            // reports back under 10026.
            String filePath = data.getStringExtra("path");
            File out = FileUtils.newEditImageFile();
            String outPath = out.getAbsolutePath();
            EditImageActivity.start(EditUserAlbumActivity.this, filePath, outPath,
                    10026);
        } else if ((requestCode == 0) && (resultCode == RESULT_OK)) {
            // The camera wrote to the helper's path, so that same path goes to the clip screen.
            String picpath = cameraFileHelper.getPhotoPath();
            startPhotoClip(picpath);
        } else if (requestCode == 9461 && (resultCode == RESULT_OK)) {
            // Requests 9461, 9462 and 9463 come back from the add-question, edit-answer and skill
            // screens; each one only reloads the profile.
            loadUserInfo();
        } else if (requestCode == 9462 && (resultCode == RESULT_OK)) {
            loadUserInfo();
        } else if (requestCode == 9463 && resultCode == RESULT_OK) {
            loadUserInfo();

        }

    }

    //跳转到裁剪页面;
    public void startPhotoClip(String filePath) {
        // Every new photo, from the gallery or the camera, passes through this screen under
        // request 2 before the image editor.
        Intent intent = new Intent(this, PhotoClipActivity.class);
        intent.putExtra("path", filePath);
        startActivityForResult(intent, 2);
    }

    /**
     * The crop output is a new file in the app cache named with the current milliseconds, so
     * repeated crops do not overwrite each other.
     */
    private void cropPhoto(Uri sourceUri) {
        ImageCropper.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg")))
                .withDefaults()
                .start(this);
    }

    /**
     * Only RESULT_OK starts an upload; the request-10026 branch calls this only after RESULT_OK,
     * so the 404 branch is not reached from there.
     */
    private void handlePhotoResult(int resultCode, String path) {
        if (resultCode == RESULT_OK) {
            // 替换图片时先移除该位置原先保存的key
            if (replacing) {
                Log.d("mrs", "imageStatus" + photoIndex);
                // The old key is removed before uploading, so a failed upload leaves the slot
                // without a key and savePhotos leaves it out.
                photoKeys.remove(photoIndex);
            }
            imagePath = path;//从file里取得图片
            try {
                imageBytes = ImageFileUtils.readFileBytes(imagePath);
                // The upload is started through the handler instead of directly; if reading the
                // file throws, no upload starts, but the local preview below is still placed.
                messageHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("mrs", "--------------Exception--------" + e.getMessage(), e);
            }
            // pid -1 with the local path marks a photo that exists only on the device; the square
            // view shows it at once, while its server key arrives later from handleUploadResponse.
            currentPhoto = new UserPhotoResponse.UserPhoto();
            currentPhoto.setPid(-1);
            currentPhoto.setImg_url(imagePath);
            photoSquareView.setPhoto(photoIndex, currentPhoto, replacing);
        } else if (resultCode == 404) {
            Toast.makeText(this, "上传头像失败,请重新上传", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Created as a field during construction on the main thread, so upload callbacks posted here
     * are handled on that thread. what 1 starts an upload, 2 carries the server reply, 3 an error
     * code, 4 a progress value.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startUpload();
                    break;
                case 2:
                    String errorMsg = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时："
                            + PhotoUploader.getInstance().getElapsedTime() + "毫秒";
                    // The reply text in msg.obj is parsed; the text built just above is not shown.
                    handleUploadResponse((String) msg.obj);
                    break;
                case 3:
                    CommonUtils.showToast(EditUserAlbumActivity.this, "更换失败，请重试");
                    break;
                case 4:
                    // 上传进度
                    int progress = msg.arg1;
                    int total = imageBytes.length;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Adds device and version parameters to the common ones; the image itself comes from
     * imageBytes.
     */
    public void startUpload() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", "" + LoginManager.getInstance().getAppVersionCode());

        uploadPhotos(params);

    }


    /**
     * Sends imageBytes as the multipart field "album" to the upload endpoint; the reply comes back
     * through onUploadResult.
     */
    private void uploadPhotos(HashMap<String, String> pParams) {
        // The upload is skipped only when there are at most two parameters and no image bytes;
        // imageBytes starts as an empty array, so it is never null.
        if (pParams.size() <= 2 && imageBytes.length == 0) {
            CommonUtils.showToast(this, "未作任何修改！！！");
            return;
        }

        PhotoUploader photoUploader = PhotoUploader.getInstance();
        // Registers this activity on the shared uploader instance, so its callbacks reach this
        // screen.
        photoUploader.setListener(this);
        String addressData = "/photo/upload_photo";
        // The upload file name is the current time in milliseconds followed by the user's uid, e.g.
        // 1700000000000 and 35 give "170000000000035".
        String fileName = System.currentTimeMillis() + String.valueOf(UserSession.getInstance().getUid());
        String fieldName = "album";//参数名
        photoUploader.upload(
                imageBytes,
                fileName,
                fieldName,
                ServerConfig.getApiUrl(addressData),
                pParams);
    }

    /**
     * Parses the upload reply as UserCenterResponse. Result 1 stores the returned key for the slot
     * in photoIndex, and a null parse or malformed JSON shows a failure toast.
     */
    protected void handleUploadResponse(String result_json) {
        AppLogger.getInstance().debug(result_json);
        try {
            Gson gson = new Gson();
            UserCenterResponse resp = gson.fromJson(result_json, UserCenterResponse.class);
            if (resp == null) {
                CommonUtils.showToast(this, getResources().getString(R.string.fail_to_net));
            } else if (resp.getResult() == 1) {
                String key = resp.getData().getKey();
                Log.d("mrs", "---------------------------" + photoIndex);
                // Uses photoIndex at the time the reply is handled, so the key lands in the slot
                // chosen before the upload began.
                photoKeys.put(photoIndex, key);
            } else {
                // Any result other than 1 keeps the screen open and shows a failure message.
                CommonUtils.showToast(this, "更换失败，请重试");
            }
        } catch (JsonSyntaxException e) {
            CommonUtils.showToast(this, "更换失败，请重试");
        }
    }

    /**
     * Dismisses the progress dialog and passes the code and reply text to the handler as message
     * 2.
     */
    @Override
    public void onUploadResult(int code, String errMsg) {
        dismissProgerssDialog();
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = code;
        msg.obj = errMsg;
        messageHandler.sendMessage(msg);
    }

    /**
     * Forwards progress as message 4.
     */
    @Override
    public void onUploadProgress(int progress) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.arg1 = progress;
        messageHandler.sendMessage(msg);
    }

    /**
     * Forwards the error code as message 3, which shows the retry toast.
     */
    @Override
    public void onUploadError(int code) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = code;
        messageHandler.sendMessage(msg);
    }

    /**
     * Fetches the album. Result 1 with data fills the square view through showPhotos; result 1
     * without data places one placeholder entry; any other result leaves the view empty.
     */
    public void loadPhotos() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/photo/get_photo"), new RequestParams(params),
                new JsonResponseHandler(UserPhotoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse pResponse) {
                        if (pResponse.getResult() == 1) {
                            UserPhotoResponse resp = (UserPhotoResponse) pResponse;
                            if (resp.getData() != null) {
                                userPhotos = resp.getData();
                                showPhotos(userPhotos);
                            } else {
                                // The placeholder's image url is the literal text 默认, and it gets
                                // no key, so it never enters photoKeys.
                                UserPhotoResponse.UserPhoto photo = new UserPhotoResponse.UserPhoto();
                                photo.setImg_url("默认");
                                photoSquareView.setPhoto(photoIndex, photo, replacing);
                            }
                        }
                    }

                });
    }

    /**
     * Keys are stored under positions 0 to size-1 in the server's order. originalPhotoKeys is
     * recomputed on each pass, so its final value covers the whole list; an empty list leaves it
     * null.
     */
    public void showPhotos(List<UserPhotoResponse.UserPhoto> userPhotos) {
        for (int i = 0; i < userPhotos.size(); i++) {
            photoKeys.put(i, userPhotos.get(i).getKey());
            photoSquareView.setPhoto(photoIndex, userPhotos.get(i), replacing);
            // For keys a and b this ends as "a,b,", the same shape that joinPhotoKeys gives for
            // the cancel comparison.
            originalPhotoKeys = joinPhotoKeys(photoKeys);
        }
    }

    /**
     * Posts the comma-joined keys in the "keys" parameter. On result 1 it closes the screen with
     * the same result rule as onBackPressed; any other result only dismisses the progress dialog
     * and keeps the screen open.
     */
    public void saveServerPhotos(String photoIds) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("keys", photoIds);
        ApiClient.post(ServerConfig.getApiUrl("/photo/server_photo"), new RequestParams(params),
                new JsonResponseHandler(UserPhotoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse pResponse) {
                        dismissProgerssDialog();
                        if (pResponse.getResult() == 1) {
                            if ("userinfo".equals(fromSource)) {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if ("mysign".equals(fromSource)) {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                finish();
                            }
                        }
                    }


                    // A network failure keeps the screen open, so the user can press save again.
                    @Override
                    public void onFailure(Throwable pError) {
                        dismissProgerssDialog();
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
                    }


                });
    }

    /**
     * Requested on creation and again after most section screens return; only result 1 with
     * non-null data reaches bindUserInfo.
     */
    public void loadUserInfo() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/account/userinfo"), new RequestParams(params),
                new JsonResponseHandler(ToUserRoomInfoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse pResponse) {
                        if (pResponse.getResult() == 1) {
                            ToUserRoomInfoResponse resp = (ToUserRoomInfoResponse) pResponse;
                            if (resp.getData() != null) {
                                bindUserInfo(resp.getData());
                            }
                        }
                    }


                    @Override
                    public void onFailure(Throwable pError) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies the response into the fields that later intents read and rebuilds each section.
     * Skills and answers are rebuilt only when the server sends a non-empty list, while tags,
     * intro and trade are always redrawn.
     */
    public void bindUserInfo(ToUserRoomInfoResponse.ToUserRoom data) {

        nickname = data.getNickname();
        numId = data.getNumid();
        nicknameOnly = data.getNickname_only();

        // An empty or null nickname leaves the text already on screen, which may be the value just
        // set from the basic-data result.
        if (nickname != null && !(nickname.equals(""))) {
            nicknameView.setText(data.getNickname());
        }
        if (data.getHonor() != null && !TextUtils.isEmpty(data.getHonor().getColor())) {
            // An absent or malformed color falls back to black.
            try {
                nicknameView.setTextColor(Color.parseColor(data.getHonor().getColor()));
            } catch (IllegalArgumentException e) {
                nicknameView.setTextColor(Color.parseColor("#000000"));
            }
        } else {
            nicknameView.setTextColor(Color.parseColor("#000000"));
        }
        birthday = data.getBirthday();
        starName = data.getStarname();
        userSex = data.getSex();
        // Sex, age and the two level values go to shared helpers that style the badges; the same
        // sex value is sent to the basic-data screen.
        CommonUtils.setSexBadge(ageView, userSex, data.getAge());

        CommonUtils.setLevelBadgeByGender(levelView, userSex, data.getWealthLevel(), data.getCharmLevel());

        // Only the value 1 shows the verified icon; any other value shows the unverified one.
        if (data.getIsVerfy() == 1) {
            authImage.setImageResource(R.drawable.user_auth);
        } else {
            authImage.setImageResource(R.drawable.user_auth_none);
        }

        //荣誉
        if (data.getHonor() != null && data.getHonor().getU() != null && data.getHonor().getU().size() > 0) {
            // The row is cleared before icons are added, so repeated reloads do not stack
            // duplicate honor icons.
            honorLayout.setVisibility(View.VISIBLE);
            honorLayout.removeAllViews();
            List<HonorRoom> honorList = data.getHonor().getU();
            for (HonorRoom honor : honorList) {
                // Each icon is half the reported width in dp, 15 dp high, with an 8 dp gap on the
                // right; for example, a width of 60 gives a 30 dp by 15 dp icon.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(honor.getWidth() / 2), ScreenUtil.dip2px(15));
                layoutParams.rightMargin = ScreenUtil.dip2px(8);
                ImageView honorIcon = new ImageView(this);
                honorIcon.setLayoutParams(layoutParams);
                honorIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(getApplicationContext()).load(ServerConfig.getHonorImageUrl("user", honor.getHid()))
                        .into(honorIcon);
                honorLayout.addView(honorIcon);
            }
        } else {
            honorLayout.setVisibility(View.GONE);
        }

        //语音介绍
        if (data.getVoiceintro() != null && !TextUtils.isEmpty(data.getVoiceintro().getUrl()) && data.getVoiceintro().getDuration() > 0) {
            // A voice intro counts only with a non-empty URL and a positive duration; otherwise
            // the hint shows and voiceIntro keeps whatever it held before.
            voiceIntro = data.getVoiceintro();
            voiceShowLayout.setVisibility(View.VISIBLE);
            voiceShowHint.setVisibility(View.GONE);
            // A stopped chronometer shows now minus base, so setting the base that far back makes
            // it display the recording's duration until playback resets it.
            voiceShowLength.setBase(SystemClock.elapsedRealtime() - data.getVoiceintro().getDuration());
        } else {
            voiceShowHint.setVisibility(View.VISIBLE);
            voiceShowLayout.setVisibility(View.INVISIBLE);
        }

        //技能
        if (data.getSkills() != null && data.getSkills().size() > 0) {
            // Views and ids are replaced together, so skillIds always matches the chips on screen
            // after a non-empty reply.
            skillLayout.removeAllViews();
            List<Skill> skills = data.getSkills();
            skillIds.clear();
            for (Skill skill : skills) {
                TextView skillText = (TextView) getLayoutInflater().inflate(R.layout.skill_textview, skillLayout, false);
                skillText.setText(skill.getName());
                skillLayout.addView(skillText);
                skillIds.add(String.valueOf(skill.getSid()));
            }
        }

        //简介
        intro = data.getIntro();
        // The intro field is also sent to the intro screen, so it must track what is shown.
        setIntro(intro);

        // profileSex is passed to the trade, intro and tag screens; it is set from the same
        // response value as userSex.
        profileSex = data.getSex();
        //行业
        if (data.getTrade() != null) {
            setTrade(data.getTrade().getName());
            tradeId = data.getTrade().getTrade_id();
        } else {
            setTrade(null);
        }

        //问答
        answers = data.getAnswer();

        // The adapter and both item listeners are attached only when answers exist; deleteAnswer
        // later edits this same list and notifies the adapter.
        if (answers != null && answers.size() > 0) {
            // The adapter is given the answers list itself, so a removal from answers changes what
            // the list shows after notifyDataSetChanged.
            answerAdapter = new AnswerListAdapter(this, answers);
            answerList.setAdapter(answerAdapter);
            answerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Answer answer = answers.get(position);
                    Intent intent = new Intent(EditUserAlbumActivity.this, MyAnswerActivity.class);
                    intent.putExtra("id", answer.getQuery_id());
                    intent.putExtra("answertitle", answer.getQuery());
                    intent.putExtra("mAnswers", answer.getAnswer());
                    startActivityForResult(intent, 9462);
                }
            });

            // A long press asks for confirmation; the positive button calls deleteAnswer, which
            // dismisses the dialog only when the delete succeeds.
            answerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    confirmDialog = new CommonDialog(EditUserAlbumActivity.this);
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.addText("是否删除当前问题");
                    confirmDialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // position is captured when the dialog opens, so it indexes answers as
                            // the list stood at that moment.
                            Answer answer = answers.get(position);
                            deleteAnswer(answer);
                        }
                    });
                    confirmDialog.setNegativeButton(getResources().getString(R.string.btn_cancel), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();

                    return true;
                }
            });
        }

        //tag
        tableTags = data.getTag();

        // Position i of the server's tag array is drawn into row i of tagHints and tagFlowLayouts,
        // which hold six entries each.
        for (int i = 0; i < tableTags.length; i++) {
            if (tableTags[i].getTags() != null && tableTags[i].getTags().size() > 0) {
                tagHints[i].setVisibility(View.GONE);

                // A filled row switches to WRAP_CONTENT so all chips fit, while an empty row gets
                // a fixed 35 dp height under its hint.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagFlowLayouts[i].getLayoutParams();
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                tagTables[i] = tableTags[i].getTags();
                tagFlowLayouts[i].removeAllViews();
                for (int j = 0; j < tagTables[i].size(); j++) {
                    // Appends the ids without clearing first; callers that reload tags reset
                    // selectedTagIds beforehand.
                    selectedTagIds[i].add(tagTables[i].get(j).getId());
                    TextView skillText = (TextView) getLayoutInflater().inflate(R.layout.skill_textview, tagFlowLayouts[i], false);
                    skillText.setText(tagTables[i].get(j).getName());
                    tagFlowLayouts[i].addView(skillText);
                }
            } else {
                // An empty group hides its chips and shows the hint that invites the user to add
                // tags.
                tagHints[i].setVisibility(View.VISIBLE);
                tagFlowLayouts[i].removeAllViews();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagFlowLayouts[i].getLayoutParams();
                params.height = ScreenUtil.dip2px(35);
            }
        }

        //体育
        tagLayouts[0].setOnClickListener(v -> {
            // The listener reads tableTags and selectedTagIds at click time, so a later reload
            // changes what is sent without rebinding; all six rows return under request 9459.
            Intent intent = new Intent(this, MotionActivity.class);
            intent.putExtra("tagtitle", tableTags[0].getName());
            intent.putExtra("sex", profileSex);
            intent.putExtra("tagid", tableTags[0].getId());
            intent.putStringArrayListExtra("SelectedtagId", selectedTagIds[0]);
            startActivityForResult(intent, 9459);
        });

        //food
        tagLayouts[1].setOnClickListener(v -> {
            Intent intent = new Intent(this, MotionActivity.class);
            intent.putExtra("tagtitle", tableTags[1].getName());
            intent.putExtra("tagid", tableTags[1].getId());
            intent.putExtra("sex", profileSex);
            intent.putStringArrayListExtra("SelectedtagId", selectedTagIds[1]);
            startActivityForResult(intent, 9459);
        });

        //Music
        tagLayouts[2].setOnClickListener(v -> {
            Intent intent = new Intent(this, MotionActivity.class);
            intent.putExtra("tagtitle", tableTags[2].getName());
            intent.putExtra("tagid", tableTags[2].getId());
            intent.putExtra("sex", profileSex);
            intent.putStringArrayListExtra("SelectedtagId", selectedTagIds[2]);
            startActivityForResult(intent, 9459);
        });

        //book
        tagLayouts[3].setOnClickListener(v -> {
            Intent intent = new Intent(this, MotionActivity.class);
            intent.putExtra("tagtitle", tableTags[3].getName());
            intent.putExtra("tagid", tableTags[3].getId());
            intent.putExtra("sex", profileSex);
            intent.putStringArrayListExtra("SelectedtagId", selectedTagIds[3]);
            startActivityForResult(intent, 9459);
        });

        //Travel
        tagLayouts[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditUserAlbumActivity.this, MotionActivity.class);
                intent.putExtra("tagtitle", tableTags[4].getName());
                intent.putExtra("sex", profileSex);
                intent.putExtra("tagid", tableTags[4].getId());
                intent.putStringArrayListExtra("SelectedtagId", selectedTagIds[4]);
                startActivityForResult(intent, 9459);
            }
        });

        //movie
        tagLayouts[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditUserAlbumActivity.this, MotionActivity.class);
                intent.putExtra("tagtitle", tableTags[5].getName());
                intent.putExtra("sex", profileSex);
                intent.putExtra("tagid", tableTags[5].getId());
                intent.putStringArrayListExtra("SelectedtagId", selectedTagIds[5]);
                startActivityForResult(intent, 9459);
            }
        });

    }

    /**
     * Each section opens its own screen with the values it needs and a request code that
     * onActivityResult handles; the voice screen is started without a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_userinfo_edit_add_answer_btn:
                Intent addProblemIntent = new Intent(this, AddProblemAcitivty.class);
                startActivityForResult(addProblemIntent, 9461);
                break;
            case R.id.activity_userinfo_edit_skill_btn:
                Intent skillIntent = new Intent(this, SkillSelectActivity.class);
                // The "edit" flag and the current skill ids go to the skill picker; its result
                // 9463 reloads the profile.
                skillIntent.putExtra("edit", true);
                skillIntent.putStringArrayListExtra("sids", skillIds);
                startActivityForResult(skillIntent, 9463);
                break;
            case R.id.activity_userinfo_edit_top:
                // Sends the current basic profile values; the result 9460 updates the nickname and
                // reloads.
                Intent intent = new Intent(this, UserBasicDataActivity.class);
                intent.putExtra("name", nickname);
                intent.putExtra("numid", numId);
                intent.putExtra("userBirthday", birthday);
                intent.putExtra("userStar", starName);
                intent.putExtra("userSexr", userSex);
                intent.putExtra("nickname_only", nicknameOnly);
                startActivityForResult(intent, 9460);
                break;
            case R.id.activity_userinfo_edit_trade_btn:
                Intent industryIntent = new Intent(this, IndustryChoiceActivity.class);
                industryIntent.putExtra("sex", profileSex);
                industryIntent.putExtra("tradeid", tradeId);
                startActivityForResult(industryIntent, 9457);
                break;
            case R.id.activity_userinfo_edit_info_btn:
                Intent introIntent = new Intent(this, IntroduceOneselfActivity.class);
                introIntent.putExtra("sex", profileSex);
                introIntent.putExtra("intro", intro);
                startActivityForResult(introIntent, 9458);
                break;
            case R.id.activity_userinfo_edit_voice_show_btn:
                startActivity(new Intent(this, VoiceShowActivity.class));
                break;
            case R.id.activity_userinfo_edit_voice_show_layout:
                // Taps go to playVoice, which pauses, resumes or starts playback depending on the
                // player state.
                if (voiceIntro != null) {
                    playVoice(voiceIntro.getUrl());
                }
                break;
            case R.id.canclebtn:
                // Compares the current key order with the one loaded at start; if either is null,
                // as with an empty album, no prompt is shown and the screen closes.
                currentPhotoKeys = joinPhotoKeys(photoKeys);
                // 是否需要保存照片顺序的修改
                if (currentPhotoKeys != null
                        && originalPhotoKeys != null && !currentPhotoKeys.equals(originalPhotoKeys)) {
                    // Offers to save or to discard changes to the album order or contents before
                    // leaving.
                    confirmDialog = new CommonDialog(this);
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.addText("你确定放弃保存修改内容吗?");
                    confirmDialog.setPositiveButton(getResources().getString(R.string.save),
                            new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmDialog.dismiss();
                                    // Saving sends the keys, and saveServerPhotos closes the
                                    // screen only after the server accepts them.
                                    savePhotos();
                                }
                            });
                    confirmDialog.setNegativeButton(getResources().getString(R.string.btn_giveup),
                            new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmDialog.dismiss();
                                    // Discarding closes without setting a result, even for the
                                    // "userinfo" and "mysign" callers.
                                    finish();
                                }
                            });
                    confirmDialog.show();

                } else if ("userinfo".equals(fromSource)) {
                    // Nothing changed, so the screen closes with the same result rule as
                    // onBackPressed.
                    Intent resultIntent = new Intent(); //这个Intent只用来传值不启动其他页面
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else if ("mysign".equals(fromSource)) {
                    Intent resultIntent = new Intent();
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.yesbtn:
                // Saves without comparing to the original, so pressing save with no changes still
                // sends the current keys.
                savePhotos();
                break;
        }
    }

    /**
     * Builds the keys in ascending slot order and skips null values. For example, {2:c, 0:a, 1:b}
     * gives "a,b,c" after the trailing comma is cut. An empty map sends a lone comma instead.
     */
    public void savePhotos() {
        loading(true);
        StringBuilder idBuilder = new StringBuilder();
        // HashMap keys have no order, so they are sorted to follow the slot order on screen.
        Object[] keys = photoKeys.keySet().toArray();
        if (keys.length > 0) {
            Arrays.sort(keys);
            for (int i = 0; i < keys.length; i++) {
                if (photoKeys.get(keys[i]) != null)
                    idBuilder.append(photoKeys.get(keys[i]) + ",");
            }
            String ids = idBuilder.toString();
            // If every key in the map is null, ids is empty and no request is sent.
            if (ids.length() > 0) {
                saveServerPhotos(ids.substring(0, ids.length() - 1));
            }
        } else {
            // The empty-map case still posts a request, with "," as the key list.
            saveServerPhotos(",");
        }
    }

    /**
     * Same ordering as savePhotos, but it keeps the trailing comma and returns null for an empty
     * map; for example, {1:b, 0:a} gives "a,b,".
     */
    public String joinPhotoKeys(HashMap<Integer, String> keysMap) {
        String mergeKeys = null;
        StringBuilder ids = new StringBuilder();
        Object[] keys = keysMap.keySet().toArray();
        if (keys.length > 0) {
            Arrays.sort(keys);
            for (int i = 0; i < keys.length; i++) {
                if (keysMap.get(keys[i]) != null)
                    ids.append(keysMap.get(keys[i]) + ",");
            }
            mergeKeys = ids.toString();
        }
        return mergeKeys;
    }

    /**
     * Deletes by question id. On result 1 it shows the server message, closes the confirm dialog
     * and removes the answer from the shared list, so the adapter redraws without a reload.
     */
    public void deleteAnswer(Answer answer) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("id", answer.getQuery_id() + "");
        ApiClient.post(ServerConfig.getApiUrl("/account/delete_answer"), new RequestParams(params),
                new JsonResponseHandler(UserPhotoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse pResponse) {
                        if (pResponse.getResult() == 1) {
                            CommonUtils.showToast(getApplicationContext(), pResponse.getMsg());
                            confirmDialog.dismiss();
                            // Removes by object, which works because answer is the same instance
                            // taken from answers when the dialog opened.
                            answers.remove(answer);
                            answerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Throwable pError) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
                    }


                });
    }

    /**
     * Asks for the same three permissions as the camera path before opening the picker; denial
     * shows the settings dialog.
     */
    private void openGallery() {
        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                // One image at a time, with the picker's own camera enabled; the result comes back
                // under request 10025.
                Picker.from(EditUserAlbumActivity.this)
                        .count(1)
                        .enableCamera(true)
                        .setEngine(new ImageLoaderEngine())
                        .forResult(10025); // 打开相册
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(EditUserAlbumActivity.this, requestCode).show();
            }
        }).checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Creates the player and its listeners once; completion releases it and sets it to null, so
     * the next play creates a new one.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    AppLogger.getInstance().debug("onPrepared");
                    // Resets the chronometer to zero when playback actually begins, replacing the
                    // duration shown by bindUserInfo.
                    voiceShowLength.setBase(SystemClock.elapsedRealtime());
                    voiceShowLength.start();
                    voiceShowPlay.setImageResource(R.drawable.userinfo_voice_show_stop);
                    mediaPlayer.start();
                    startVoiceAnim();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AppLogger.getInstance().debug("onCompletion");
                    voicePaused = false;
                    voiceShowLength.stop();
                    voiceShowPlay.setImageResource(R.drawable.userinfo_voice_show_play);
                    // Releasing here means the next tap finds no player, so playVoice takes the
                    // new-source branch.
                    releaseMediaPlayer();
                    stopVoiceAnim();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    AppLogger.getInstance().error("OnErrorListener:" + what + " " + extra);
                    CommonUtils.showToastMessage("播放失败");
                    voiceShowLength.stop();
                    stopVoiceAnim();
                    voicePaused = false;
                    // Returning false makes MediaPlayer call the completion listener next, which
                    // releases the player and resets the icon.
                    return false;
                }
            });
        }
    }

    /**
     * Three states: a playing player is paused, a paused player is resumed, and otherwise a new
     * player is prepared asynchronously from the URL. Playback starts in onPrepared, not here.
     */
    private void playVoice(String playUrl) {
        AppLogger.getInstance().debug("playVoiceURL:" + playUrl);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            voicePaused = true;
            mediaPlayer.pause();
            stopVoiceAnim();
            // Stores the base minus now. For example, a base of 1000 paused at 4000 gives -3000,
            // meaning three seconds have played.
            voicePauseOffset = voiceShowLength.getBase() - SystemClock.elapsedRealtime();
            voiceShowLength.stop();
            voiceShowPlay.setImageResource(R.drawable.userinfo_voice_show_play);
        } else if (voicePaused && mediaPlayer != null) {
            mediaPlayer.start();
            startVoiceAnim();
            // Adds the offset back; resuming at 10000 with -3000 sets the base to 7000, so the
            // display continues from three seconds.
            voiceShowLength.setBase(SystemClock.elapsedRealtime() + voicePauseOffset);
            voiceShowLength.start();
            voiceShowPlay.setImageResource(R.drawable.userinfo_voice_show_stop);
        } else if (!TextUtils.isEmpty(playUrl)) {
            voicePaused = false;
            try {
                initMediaPlayer();
                // initMediaPlayer only creates a player when none exists, and completion nulls it,
                // so the source is normally set on a new player.
                mediaPlayer.setDataSource(playUrl);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                CommonUtils.showToastMessage("播放错误：" + e.getMessage());
                AppLogger.getInstance().logError(e);
            }
        }
    }

    /**
     * Sets the field to null even when it was already null, so later null checks in playVoice stay
     * correct.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    /**
     * Reads the background of the animation view each time; if that background is null, nothing
     * starts.
     */
    private void startVoiceAnim() {
        playAnimation = (AnimationDrawable) voiceShowPlayAnim.getBackground();

        if (playAnimation != null) {
            playAnimation.start();
        }
    }

    /**
     * Stops only a running animation, so calling it after a pause, a completion and an error in a
     * row is harmless.
     */
    private void stopVoiceAnim() {
        if (playAnimation != null) {
            if (playAnimation.isRunning()) {
                playAnimation.stop();
            }
        }
    }
}
