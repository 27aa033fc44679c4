/*
 * Camera variant of the SDK's PickImageAction: it asks for camera and storage-write permissions,
 * then opens PickImageActivity in camera mode with a temp file. onPicked sends the resulting file
 * as a message. onClick and toPick run the same flow and differ only in where the picker's request
 * code comes from. A denial in either one opens the permission settings dialog.
 */
package com.zenroro.club.sv.msg.session.actions;

import android.Manifest;
import android.support.annotation.NonNull;

import com.netease.nim.uikit.business.session.actions.PickImageAction;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.shenyu.club.R;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

public class TakePictureAction extends PickImageAction {
    public TakePictureAction() {
        super(R.drawable.chat_take_picture, R.string.input_panel_take_picture, true);
    }

    @Override
    protected void onPicked(File file) {
        // Builds the message from the picked file and sends it together with that file.
        sendMessage(buildMessage(file), file);
    }

    @Override
    public void onClick() {
        // 调用系统拍照
        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                // The picker's request code comes from makeRequestCode(4), not from the permission
                // callback's code, which is fixed at 100.
                int pickRequestCode = makeRequestCode(4);
                // The inherited crop flag selects the arguments: without crop, two flags differ
                // and the trailing pair is 0, 0; with crop, the pair is 720, 720.
                if (!crop) {
                    PickImageActivity.start(getActivity(), pickRequestCode, PickImageActivity.FROM_CAMERA,
                            tempFile(), false, 1, true, false, 0, 0);
                } else {
                    PickImageActivity.start(getActivity(), pickRequestCode, PickImageActivity.FROM_CAMERA,
                            tempFile(), false, 1, false, true, 720, 720);
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                AndPermission.defaultSettingDialog(getActivity(), requestCode).show();
            }
        }).checkPermission(getActivity(), 100, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The caller supplies the picker's request code and must handle the result under that code;
     * the callback parameter is named permissionRequestCode so that it does not shadow
     * requestCode.
     */
    public void toPick(final int requestCode) {
        // 调用系统拍照
        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int permissionRequestCode, @NonNull List<String> grantedPermissions) {
                if (!crop) {
                    PickImageActivity.start(getActivity(), requestCode, PickImageActivity.FROM_CAMERA, tempFile(), false, 1, true, false, 0, 0);
                } else {
                    PickImageActivity.start(getActivity(), requestCode, PickImageActivity.FROM_CAMERA, tempFile(), false, 1, false, true, 720, 720);
                }
            }

            @Override
            public void onFailed(int permissionRequestCode, @NonNull List<String> deniedPermissions) {
                AndPermission.defaultSettingDialog(getActivity(), permissionRequestCode).show();
            }
        }).checkPermission(getActivity(), 100, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
