/*
 * Shows a share panel with four targets: wx, wx friends, qq and qzone. A tap on a target dismisses
 * the panel and passes its index (0 to 3) and the latest share data to the RoomView callback and
 * the ShareListener, whichever are non-null. Construction requests the share data from the server,
 * using the listener's room id with type "video" when a listener is given, and the RoomManager
 * room id otherwise. The panel also shows an invite tip read from the "file_settings" prefs, which
 * opens a web page when an invite URL is stored.
 */
package com.zenroro.club.sv.room.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.RoomShareResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

/**
 * 房间分享
 */
public class RoomSharePopup extends PopupWindow {

    private View contentRoot;
    private LinearLayout wxLayout, wxFriendsLayout, qqLayout, qzoneLayout;
    private ImageView wxIcon, wxFriendsIcon, qqIcon, qzoneIcon;

    private Context context;

    private int contentWidth, contentHeight;
    /**
     * This is null until the share request succeeds, and a failed response leaves it as it was. A
     * tap before a successful response therefore passes null to both receivers.
     */
    private RoomShareResponse.RoomShare shareData;
    private ShareListener shareListener;
    private RoomView roomCallback;
    private TextView titleView;

    private TextView contentView;

    public RoomSharePopup(Context context, RoomView callback, ShareListener listener) {
        super(context);

        this.context = context;
        this.roomCallback = callback;
        this.shareListener = listener;

        contentRoot = LayoutInflater.from(context).inflate(R.layout.pw_room_share_layout, null);
        initViews();
        setContentView(contentRoot);

        // The request is sent before the panel is measured. Its response updates only shareData
        // and does not change the layout.
        requestShareInfo();

        // Passing 0 for both measure specs means UNSPECIFIED, so the popup takes the content's
        // natural size as its fixed width and height.
        contentRoot.measure(0, 0);
        contentWidth = contentRoot.getMeasuredWidth();
        contentHeight = contentRoot.getMeasuredHeight();

        setWidth(contentWidth);
        setHeight(contentHeight);

        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setAnimationStyle(R.style.GiftNumAnimBottom);
    }

    private void initViews() {
        wxLayout = contentRoot.findViewById(R.id.room_share_wx);
        wxFriendsLayout = contentRoot.findViewById(R.id.room_share_wx_friends);
        qqLayout = contentRoot.findViewById(R.id.room_share_qq);
        qzoneLayout = contentRoot.findViewById(R.id.room_share_qzone);
        wxIcon = contentRoot.findViewById(R.id.room_share_wx_icon);
        wxFriendsIcon = contentRoot.findViewById(R.id.room_share_wx_friends_icon);
        qqIcon = contentRoot.findViewById(R.id.room_share_qq_icon);
        qzoneIcon = contentRoot.findViewById(R.id.room_share_qzone_icon);

        titleView = contentRoot.findViewById(R.id.share_pop_title);
        contentView = contentRoot.findViewById(R.id.share_pop_content);
        // A stored null shows an empty tip, and a missing key falls back to "".
        String destUrl = (String) SharedPrefs.of(context, "file_settings").get("invite_tips", "");
        if (destUrl == null) {
            contentView.setText("");
        } else {
            contentView.setText(destUrl);
        }
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at tap time, so a value saved after construction is used. When
                // no URL is stored, the tap does nothing.
                String thatUrl = (String) SharedPrefs.of(context, "file_settings").get("invite_url", "");
                if (!TextUtils.isEmpty(thatUrl)) {
                    Intent intent = new Intent(context, BannerWebViewActivity.class);
                    intent.putExtra("title", "邀请有礼");
                    intent.putExtra("hall_master_data", thatUrl);
                    context.startActivity(intent);
                }
            }
        });

        // With no room callback, the default title is replaced by "邀请好友看视频".
        if (roomCallback == null) {
            titleView.setText("邀请好友看视频");
        }

        // The target indexes are fixed here: wx is 0, wx friends 1, qq 2 and qzone 3. Each target
        // is dismissed before its index is passed on.
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shareTo(0);
            }
        });
        wxFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shareTo(1);
            }
        });
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shareTo(2);
            }
        });
        qzoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shareTo(3);
            }
        });
    }

    private void shareTo(int type) {
        // Both receivers may be set, and each one that is non-null gets the same type and data.
        if (roomCallback != null) {
            roomCallback.showShareInfo(type, shareData);
        }
        if (shareListener != null) {
            shareListener.onShare(type, shareData);
        }
    }

    public void showAtBottom(View relyView) {
        int[] location = new int[2];
        relyView.getLocationOnScreen(location);
        // The panel is anchored to the bottom of relyView's window and raised 145 px from that
        // edge.
        showAtLocation(relyView, Gravity.BOTTOM, 0, 145);
    }

    private void requestShareInfo() {
        HashMap<String, String> map = CommonUtils.getCommonParams();
        // In listener mode the room id comes from getRoomId with type "video". Otherwise it comes
        // from the RoomManager singleton and no type is sent.
        if (shareListener != null) {
            map.put("roomid", shareListener.getRoomId());
            map.put("type", "video");
        } else {
            map.put("roomid", RoomManager.getInstance().getRoomId());
        }
        ApiClient.post(ServerConfig.getApiUrl("/live/share/get"), new RequestParams(map), new JsonResponseHandler(RoomShareResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse hr) {
                if (hr.getResult() == 1) {
                    RoomShareResponse mResponse = (RoomShareResponse) hr;
                    // shareData is replaced by whatever data the response carries, which may be
                    // null.
                    shareData = mResponse.getData();
                    if(mResponse.getData() != null){
                        if(mResponse.getData().getShareCfg() != null && mResponse.getData().getDetails() != null){
                            if(!"".equals(mResponse.getData().getDetails())){

                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A network failure shows a toast and leaves shareData as it was.
                CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * getRoomId is called once, while the popup is being constructed. onShare is called after the
     * panel is dismissed, with the target index and the latest share data, which may be null.
     */
    public interface ShareListener {
        String getRoomId();
        void onShare(int type, RoomShareResponse.RoomShare shareInfo);
    }
}
