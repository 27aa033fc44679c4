/*
 * A bottom-sheet menu for acting on one room member: granting or removing manager status, muting
 * them for 15 minutes or for good, or lifting a mute. The constructor stores the target and the
 * caller's permission flags, then inflates the layout at screen width. refreshButtons then picks
 * which rows show and how they are labelled, from the current uid, the room id, canManage,
 * isManager and isGagged. onClick maps each row to one of four POST requests and dismisses the
 * dialog without waiting for the reply. The outcome is reported only through a toast built from
 * the dialog's context. Every request starts from CommonUtils.getCommonParams and adds the target
 * uid, room id and mystery flag.
 */
package com.zenroro.club.sv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

import java.util.HashMap;

public class ManageListDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Set by the caller; when true, a user who is not the room owner still sees the mute rows.
     */
    private boolean canManage;
    /**
     * Picks both the label of the manager row and whether a tap sends the remove or the set
     * request.
     */
    private boolean isManager;
    /**
     * When true, the 15-minute row becomes the unmute action and the permanent-mute row is hidden.
     */
    private boolean isGagged;
    private String chatRoomId;
    private String targetUid;
    /**
     * Sent as the decimal string in the "mystery" parameter of every request this dialog makes.
     */
    private int mysteryFlag;

    private Window window;
    private TextView setButton;
    private TextView gag15Button;
    private TextView gagButton;
    private TextView cancelButton;

    /**
     * Divider views, each shown or hidden together with the row it belongs to.
     */
    private View setLine;
    private View gag15Line;
    private View gagLine;

    public ManageListDialog(Context context, String chatRoomId, boolean canManage, boolean isManager, boolean isGagged, String targetUid, int mystery) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        this.chatRoomId = chatRoomId;
        this.canManage = canManage;
        this.isManager = isManager;
        this.isGagged = isGagged;
        this.targetUid = targetUid;
        this.mysteryFlag = mystery;
        // The views are built in the constructor, so every view field is set before show() or any
        // click.
        initView(context);
    }

    private void initView(Context context) {
        window = this.getWindow();
        window.setContentView(R.layout.dialog_manage_list);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) ScreenUtils.screenWidth;
        // Width is the screen width truncated to whole pixels; height wraps the inflated layout.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setButton = findViewById(R.id.live_manage_set);
        gag15Button = findViewById(R.id.live_manage_gag_15);
        gagButton = findViewById(R.id.live_manage_gag);
        cancelButton = findViewById(R.id.live_manage_cancel);

        setLine = findViewById(R.id.live_manage_set_line);
        gag15Line = findViewById(R.id.live_manage_gag_15_line);
        gagLine = findViewById(R.id.live_manage_gag_line);

        setButton.setOnClickListener(this);
        gag15Button.setOnClickListener(this);
        gagButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // This runs only once; the flags are fixed at construction, so the labels never change
        // while the dialog is open.
        refreshButtons();
    }

    private void refreshButtons() {
        // The manager row shows only when the getUid() value equals the room id.
        if (("" + UserSession.getInstance().getUid()).equals(RoomManager.getInstance().getRoomId())) {
            setButton.setVisibility(View.VISIBLE);
            setLine.setVisibility(View.VISIBLE);
            if (isManager) {
                setButton.setText("解除管理员");
            } else {
                setButton.setText("设为管理员");
            }
        } else {
            setButton.setVisibility(View.GONE);
            setLine.setVisibility(View.GONE);
        }

        // The mute rows are only touched for the room owner or when canManage is set; otherwise
        // they keep the visibility the layout inflated them with.
        if (("" + UserSession.getInstance().getUid()).equals(RoomManager.getInstance().getRoomId()) || canManage) {
            // A muted target gets a single row, relabelled, which onClick routes to unbanChat
            // instead of banChat(1).
            if (isGagged) {
                gagButton.setVisibility(View.GONE);
                gagLine.setVisibility(View.GONE);
                gag15Button.setVisibility(View.VISIBLE);
                gag15Line.setVisibility(View.VISIBLE);
                gag15Button.setText("解除禁言");
            } else {
                gagButton.setVisibility(View.VISIBLE);
                gagLine.setVisibility(View.VISIBLE);
                gag15Button.setVisibility(View.VISIBLE);
                gag15Line.setVisibility(View.VISIBLE);
                gag15Button.setText("禁言15分钟");
                gagButton.setText("永久禁言");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The permanent row sends type 2. It is only visible when the target is not muted.
            case R.id.live_manage_gag:
                banChat(2);
                dismiss();
                break;
            // Because this row is shared, isGagged decides the request: unbanChat when muted,
            // otherwise banChat(1) for the 15-minute mute.
            case R.id.live_manage_gag_15:
                if (isGagged) {
                    unbanChat();
                } else {
                    banChat(1);
                }
                dismiss();
                break;
            case R.id.live_manage_cancel:
                dismiss();
                break;
            // The manager row toggles on isManager. Remove is sent for an existing manager, set
            // for anyone else.
            case R.id.live_manage_set:
                if (isManager) {
                    removeManager();
                } else {
                    setManager();
                }
                dismiss();
                break;
        }
    }

    /**
     * Posts to /live/admin/set with target_uid, roomid, chatRoomid and mystery. This is the only
     * request here that also sends chatRoomId.
     */
    private void setManager() {
        HashMap<String, String> param = CommonUtils.getCommonParams();
        param.put("target_uid", targetUid);
        param.put("roomid", RoomManager.getInstance().getRoomId());
        param.put("chatRoomid", chatRoomId);
        param.put("mystery", "" + mysteryFlag);

        ApiClient.post(ServerConfig.getApiUrl("/live/admin/set"), new RequestParams(param), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                // A result of 1 counts as success; any other result shows the server's message as
                // the toast.
                if (httpBaseResponse != null && httpBaseResponse.getResult() == 1) {
                    CommonUtils.showToast(context, "操作成功");
                } else {
                    CommonUtils.showToast(context, httpBaseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Transport failures show the shared network-failure string instead of a server
                // message.
                CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Same flow as setManager against /live/admin/remove, without the chat room id.
     */
    private void removeManager() {
        HashMap<String, String> param = CommonUtils.getCommonParams();
        param.put("target_uid", targetUid);
        param.put("mystery", "" + mysteryFlag);
        param.put("roomid", RoomManager.getInstance().getRoomId());

        ApiClient.post(ServerConfig.getApiUrl("/live/admin/remove"), new RequestParams(param), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse != null && httpBaseResponse.getResult() == 1) {
                    CommonUtils.showToast(context, "操作成功");
                } else {
                    CommonUtils.showToast(context, httpBaseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * type comes from onClick: 1 for the 15-minute row, 2 for the permanent one. Note that the
     * mute endpoints name the target "tuid", not "target_uid".
     */
    private void banChat(int type) {
        HashMap<String, String> param = CommonUtils.getCommonParams();
        param.put("tuid", targetUid);
        param.put("roomid", RoomManager.getInstance().getRoomId());
        param.put("type", "" + type);
        param.put("mystery", "" + mysteryFlag);

        ApiClient.post(ServerConfig.getApiUrl("/live/chat/banChat"), new RequestParams(param), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse != null && httpBaseResponse.getResult() == 1) {
                    CommonUtils.showToast(context, "禁言操作成功");
                } else {
                    CommonUtils.showToast(context, httpBaseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Lifts a mute through /live/chat/unbanChat. It has no type parameter, and its success toast
     * text differs from banChat's.
     */
    private void unbanChat() {
        HashMap<String, String> param = CommonUtils.getCommonParams();
        param.put("tuid", targetUid);
        param.put("roomid", RoomManager.getInstance().getRoomId());
        param.put("mystery", "" + mysteryFlag);

        ApiClient.post(ServerConfig.getApiUrl("/live/chat/unbanChat"), new RequestParams(param), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse != null && httpBaseResponse.getResult() == 1) {
                    CommonUtils.showToast(context, "解除禁言成功");
                } else {
                    CommonUtils.showToast(context, httpBaseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
            }
        });
    }
}
