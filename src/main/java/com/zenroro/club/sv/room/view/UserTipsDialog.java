/*
 * A full-screen profile card for one room member, with actions on that member. Callers call
 * setListener and bindUser before show. bindUser stores the target and lays out the mystery or
 * normal view. show then requests /live/room/user_tips/v2, and applyUserTips fills in the profile,
 * follow state, badges, medals and the admin and block flags from the reply. onClick sends each
 * control to mention, profile page, follow, manage, noble center, report or close. Manage hands
 * the flags from the last reply to listener.showManageDialog, which in turn builds the manage
 * menu.
 */
package com.zenroro.club.sv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.UserTipsResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.my.activity.ReportActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

public class UserTipsDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;

    private View outerView;
    private ImageView photoView;
    private TextView nicknameView;

    private TextView sexView;
    private TextView rCostLevelView;
    private TextView costLevelView;
    private ImageView authIcon;
    private TextView numIdView;
    private ViewGroup numIdLayout;
    private TextView locationView;
    private TextView introView;
    private ImageView goldMasterIcon;

    private View mysteryImage;
    private ImageView iconLeft;
    private ImageView iconRight;
    private ViewGroup iconLayout;
    private TextView followButton;
    private View ataButton;
    private View spaceLine;
    private View spaceView;
    private View bottomLine;
    private ViewGroup bottomLayout;
    private ViewGroup menuLayout;

    private TextView manageButton;
    private TextView reportButton;
    private View closeButton;

    private View nobleView;

    private String targetUid;
    private String nickname;
    /**
     * These three stay false until a user-tips reply sets them, so a manage tap before the reply
     * passes false for all three.
     */
    private boolean isSelfAdmin = false;
    private boolean isTargetAdmin = false;
    private boolean isBlocked = false;
    /**
     * 0 means not followed; any other value is shown as followed, and a follow request is only
     * sent from 0.
     */
    private int followStatus;
    private int mysteryFlag;
    /**
     * True when the target uid equals the room id. It adds the room id to the follow request and
     * the isMaster flag to the report.
     */
    private boolean isOwnRoom = false;

    /**
     * Used without a null check on manage clicks, on a successful follow in the own room, and in
     * applyUserTips, so it has to be set before those paths run.
     */
    private RoomView listener;

    public UserTipsDialog(Context context) {
        super(context, R.style.UserInfoDialogStyleBottom);
        this.context = context;
        initViews();
    }

    private void initViews() {
        Window window = this.getWindow();
        // When there is no window, no views are bound and the field views stay null.
        if (window != null) {
            window.setContentView(R.layout.dialog_user_tips);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            outerView = findViewById(R.id.live_user_outer);
            outerView.setOnClickListener(this);
            // The inner card gets a listener with no case in onClick. Its only effect is to take
            // taps inside the card, so they never reach the outer view that dismisses.
            findViewById(R.id.live_user_parent).setOnClickListener(this);

            goldMasterIcon = findViewById(R.id.live_user_top);
            manageButton = findViewById(R.id.live_user_manage);
            reportButton = findViewById(R.id.live_user_report);
            manageButton.setOnClickListener(this);
            reportButton.setOnClickListener(this);

            closeButton = findViewById(R.id.live_user_close);
            closeButton.setOnClickListener(this);

            photoView = findViewById(R.id.live_user_photo);
            nicknameView = findViewById(R.id.live_user_nickname);
            menuLayout = findViewById(R.id.live_user_menu);

            sexView = findViewById(R.id.live_user_sex);
            rCostLevelView = findViewById(R.id.live_user_rcostlevel);
            costLevelView = findViewById(R.id.live_user_costlevel);
            authIcon = findViewById(R.id.live_user_auth);

            numIdLayout = findViewById(R.id.live_user_numid_layout);
            numIdView = findViewById(R.id.live_user_numid);
            locationView = findViewById(R.id.live_user_pos);
            introView = findViewById(R.id.live_user_info);

            iconLayout = findViewById(R.id.live_user_icon_layout);
            iconLeft = findViewById(R.id.live_user_icon_left);
            iconRight = findViewById(R.id.live_user_icon_right);

            mysteryImage = findViewById(R.id.live_user_mystery_img);
            bottomLine = findViewById(R.id.live_user_bottom_line);
            bottomLayout = findViewById(R.id.live_user_bottom_layout);
            ataButton = findViewById(R.id.live_user_ata);
            spaceLine = findViewById(R.id.live_user_space_line);
            spaceView = findViewById(R.id.live_user_space);
            followButton = findViewById(R.id.live_user_follow);

            nobleView = findViewById(R.id.live_user_noble);

            ataButton.setOnClickListener(this);
            spaceView.setOnClickListener(this);
            followButton.setOnClickListener(this);

            nobleView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.live_user_ata:
                dismiss();
                if (listener != null) {
                    // Passes the last known nickname: bindUser's value, replaced by the server
                    // nickname once the reply arrives.
                    listener.mentionUser(nickname);
                }
                break;
            case R.id.live_user_space:
                dismiss();
                Intent intent = new Intent(context, UserInfoActivity.class);
                // An empty uid sends 0. Otherwise the uid is parsed as an int, so it must be a
                // decimal number in int range.
                intent.putExtra("touid", TextUtils.isEmpty(targetUid) ? 0 : Integer.valueOf(targetUid));
                intent.putExtra("appface", R.id.appface);
                context.startActivity(intent);
                break;
            case R.id.live_user_follow:
                // Only the not-followed state sends a request; this card offers no unfollow.
                if (followStatus == 0) {
                    follow();
                }
                break;
            case R.id.live_user_manage:
                dismiss();
                listener.showManageDialog(isSelfAdmin, isTargetAdmin, isBlocked, targetUid, mysteryFlag);
                break;
            case R.id.live_user_noble:
                dismiss();
                Intent nobleIntent = new Intent(context, BannerWebViewActivity.class);
                // The noble center page is reached through getApiUrl("/event/royal"), passed under
                // hall_master_data with a fixed title.
                nobleIntent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/royal"));
                nobleIntent.putExtra("title", "贵族中心");
                context.startActivity(nobleIntent);
                break;
            case R.id.live_user_report:
                dismiss();
                // A guest is sent to login instead. The result for request code 10003 goes to the
                // host activity, which must be a FragmentActivity for this cast to hold.
                if (UserSession.getInstance().isLoggedIn()) {
                    openReport();
                } else {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    ((FragmentActivity) context).startActivityForResult(loginIntent, 10003);
                }
                break;

            // The close button and taps outside the card both just dismiss.
            case R.id.live_user_close:
            case R.id.live_user_outer:
                dismiss();
                break;
        }
    }

    private void follow() {
        final HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("follow_uid", this.targetUid);
        // The room id is sent only for the room's own uid, and onAnchorFollowed is called only in
        // that case.
        if (isOwnRoom) {
            params.put("roomid", RoomManager.getInstance().getRoomId());
        }

        ApiClient.post(ServerConfig.getApiUrl("/live/fans/follow"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                // Success sets followStatus to 1 and relabels the button, so later taps send
                // nothing.
                if (httpBaseResponse.getResult() == 1) {
                    CommonUtils.showToast(context, context.getString(R.string.follow_success));
                    followStatus = 1;
                    followButton.setText("已关注");
                    if (isOwnRoom) {
                        listener.onAnchorFollowed();
                    }
                } else {
                    CommonUtils.showToast(context, httpBaseResponse.getMsg());
                }
            }
        });
    }

    public void setListener(RoomView listener) {
        this.listener = listener;
    }

    private void loadAvatar(String appface) {
        // A null or empty url leaves the photo view showing whatever image it already had.
        if (!TextUtils.isEmpty(appface)) {
            CommonUtils.loadCircleImage(context, appface, R.drawable.default_newblogfaceico, photoView);
        }
    }

    private void openReport() {
        Intent intent = new Intent(context, ReportActivity.class);
        // The report page gets touid as the raw string here, while the profile page gets it as an
        // int.
        if (isOwnRoom) {
            intent.putExtra("isMaster", true);
        }
        intent.putExtra("touid", targetUid);
        context.startActivity(intent);
    }

    /**
     * Follow state resets to 0 and the mystery layout applies at once, so the card is usable
     * before the server data arrives. isOwnRoom is true only when uid equals the room id.
     */
    public void bindUser(String uid, String nickname, int mystery) {
        targetUid = uid;
        followStatus = 0;
        mysteryFlag = mystery;
        this.nickname = nickname;
        // uid must be non-null because equals is called on it.
        isOwnRoom = uid.equals(RoomManager.getInstance().getRoomId());
        // The getUid() value is what gets compared with targetUid. When they match, report and
        // manage are hidden.
        setMysteryMode("" + UserSession.getInstance().getUid(), mystery);
        nicknameView.setText(nickname);
    }

    private void setFollowState(int isFollow) {
        // Any nonzero value shows the followed label, so a server value of 2 would read as
        // followed too.
        this.followStatus = isFollow;
        if (followStatus == 0) {
            followButton.setText("关注");
        } else {
            followButton.setText("已关注");
        }
    }

    @Override
    public void show() {
        // Each show() posts a fresh request, so reopening the card refreshes it. targetUid and
        // mysteryFlag must be bound before this runs.
        super.show();
        loadUserTips();
    }

    private void loadUserTips() {
        final HashMap<String, String> params = CommonUtils.getCommonParams();
        // A failed request, a result other than 1, or a reply missing data or userinfo all leave
        // the card as bindUser laid it out.
        params.put("roomid", RoomManager.getInstance().getRoomId());
        params.put("tuid", targetUid);
        params.put("mystery", "" + mysteryFlag);
        ApiClient.post(ServerConfig.getApiUrl("/live/room/user_tips/v2"), new RequestParams(params), new JsonResponseHandler(UserTipsResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse.getResult() == 1) {
                    UserTipsResponse response = (UserTipsResponse) httpBaseResponse;
                    if (response.getData() == null || response.getData().getUserinfo() == null) {
                        return;
                    }
                    applyUserTips(response.getData());
                }
            }
        });
    }

    private void setMysteryMode(String uid, int mystery) {
        // The medal row is hidden up front; only applyUserTips shows it again once the reply has
        // medals.
        iconLayout.setVisibility(View.GONE);
        // Mystery mode hides the menu, number id and intro and the profile and follow controls,
        // and shows the mystery image and noble entry instead. Any other value does the reverse.
        if (mystery == 1) {
            menuLayout.setVisibility(View.GONE);
            numIdLayout.setVisibility(View.GONE);
            introView.setVisibility(View.GONE);
            mysteryImage.setVisibility(View.VISIBLE);

            bottomLine.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            spaceLine.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
            nobleView.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            numIdLayout.setVisibility(View.VISIBLE);
            introView.setVisibility(View.VISIBLE);
            mysteryImage.setVisibility(View.GONE);

            bottomLine.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            spaceLine.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.VISIBLE);
            nobleView.setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);
        }
        // This check runs after either branch and overrides it. For example, with mystery 0 on the
        // viewer's own card, the bottom bar shown above is hidden again here.
        if (targetUid.equals(uid)) {
            bottomLine.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            manageButton.setVisibility(View.GONE);
            reportButton.setVisibility(View.GONE);
        }
    }


    /**
     * The admin and block flags are set from each response here. The mystery check below uses the
     * server's info.getMystery(), not mysteryFlag.
     */
    private void applyUserTips(UserTipsResponse.UserTipsData data) {
        isSelfAdmin = data.getIs_admin() == 1;        //我是房间管理员
        UserTipsResponse.UserTipsInfo info = data.getUserinfo();
        isTargetAdmin = info.getIs_admin() == 1;    //目标是房间管理员
        isBlocked = info.getIs_block() == 1;        //目标被禁言
        nickname = info.getNickname();

        nicknameView.setText(info.getNickname());
        loadAvatar(info.getAppface());
        // For a mystery reply, only the nickname, avatar and flags are updated; colour, intro,
        // follow state, badges and medals keep their earlier values.
        if (info.getMystery() != 1) {
            if (info.getHonor() != null && !TextUtils.isEmpty(info.getHonor().getColor())) {
                // An honor colour that Color.parseColor cannot read falls back to the same default
                // colour as having no honor colour.
                try {
                    nicknameView.setTextColor(Color.parseColor(info.getHonor().getColor()));
                } catch (IllegalArgumentException e) {
                    nicknameView.setTextColor(context.getResources().getColor(R.color.black_light_333333));
                }
            } else {
                nicknameView.setTextColor(context.getResources().getColor(R.color.black_light_333333));
            }

            if (info.getIntro() != null) {
                introView.setText(info.getIntro());
            } else {
                introView.setText("");
            }
            setFollowState(info.getFollow());

            if (info.getIsVerfy() == 1) {
                authIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_auth));
            } else {
                authIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_auth_none));
            }
            numIdView.setText(String.valueOf(info.getNumid()));
            // A null location leaves the view's previous text unchanged, unlike intro, which is
            // cleared to empty.
            if (info.getLocation() != null) {
                locationView.setText(info.getLocation());
            }

            if (info.getIsgoldmaster() == 1) {
                goldMasterIcon.setVisibility(View.VISIBLE);
            } else {
                goldMasterIcon.setVisibility(View.GONE);
            }
            CommonUtils.setLevelBadge(rCostLevelView, 2, info.getRcostlevel());
            CommonUtils.setLevelBadge(costLevelView, 1, info.getCostlevel());
            CommonUtils.setSexBadge(sexView, info.getSex(), info.getAge());
            // At most two medals are drawn. Index 0 goes to the left icon and index 1 to the
            // right, then the loop breaks. With one medal the right icon stays hidden; with three,
            // the third is never loaded.
            if (info.getHonor() == null || info.getHonor().getMedal() == null || info.getHonor().getMedal().size() <= 0) {
                iconLayout.setVisibility(View.GONE);
            } else {
                iconLayout.setVisibility(View.VISIBLE);
                iconRight.setVisibility(View.GONE);
                for (int i = 0; i < info.getHonor().getMedal().size(); i++) {
                    if (i == 0) {
                        // The image comes from ServerConfig.buildHonorImageUrl with the "usertips"
                        // key and the medal's hid. A placeholder of 0 means no placeholder is
                        // shown while it loads.
                        Glide.with(context.getApplicationContext()).load(ServerConfig.buildHonorImageUrl("usertips", info.getHonor().getMedal().get(i).getHid()))
                                .apply(new RequestOptions()
                                        .placeholder(0)
                                        .dontAnimate()
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)).into(iconLeft);
                    } else if (i == 1) {
                        iconRight.setVisibility(View.VISIBLE);
                        Glide.with(context.getApplicationContext()).load(ServerConfig.buildHonorImageUrl("usertips", info.getHonor().getMedal().get(i).getHid()))
                                .apply(new RequestOptions()
                                        .placeholder(0)
                                        .dontAnimate()
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)).into(iconRight);
                        break;
                    }
                }
            }
        }
        // On the current user's own card, report and manage are hidden. Otherwise report shows.
        // Manage shows when getRoomType() returns 2, or when the viewer is an admin outside
        // their own room and the target is not an admin. listener must be set before the reply
        // arrives, since it is called without a null check.
        if (targetUid.equals("" + UserSession.getInstance().getUid())) {
            reportButton.setVisibility(View.GONE);
            manageButton.setVisibility(View.GONE);
        } else {
            reportButton.setVisibility(View.VISIBLE);
            if (listener.getRoomType() == 2 || (!isOwnRoom && isSelfAdmin && !isTargetAdmin)) {
                manageButton.setVisibility(View.VISIBLE);
            } else {
                manageButton.setVisibility(View.GONE);
            }
        }
    }
}
