/*
 * Starts a picture picker with a fresh cache file as its output. On a successful result, it finds
 * the picked file and gives it to the subclass's onPicked. buildMessage and sendMessage help the
 * subclass turn that file into a sent message.
 */
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.helper.MessageContentHelper;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * An action that picks a picture (camera or album) into a temporary file and hands the file on.
 */
public abstract class PickImageAction extends BaseAction {
    /** The picked file's path in the picker's result. */
    public static final String EXTRA_FILE_PATH = "file_path";
    protected static final int PICK_IMAGE = 4;

    protected final boolean crop;
    /**
     * The path given to the last picker launch, used when the result names no file.
     */
    private String lastTemp;
    private boolean barMode;

    protected PickImageAction(int iconResId, int titleId, boolean crop) {
        super(iconResId, titleId);
        this.crop = crop;
    }

    protected abstract void onPicked(File file);

    /** Set by the input panel: pictures picked while burn-after-reading is on go as burn-after-reading pictures. */
    public void setBarMode(boolean barMode) {
        this.barMode = barMode;
    }

    /** The message for a picked picture: a plain image, or in bar mode a burn-after-reading one. */
    protected IMMessage buildMessage(File file) {
        return barMode ? MessageContentHelper.createCustomBarImageMessage(getAccount(), getSessionType(), file, InputPanel.BAR_TIME)
                : MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
    }

    /** A new file in the app's cache folder for the picture to be written to. */
    protected String tempFile() {
        // Files go under cache/pick and are named by the current time in milliseconds with a .jpg
        // ending; mkdirs also succeeds quietly when the folder exists.
        File dir = new File(getActivity().getCacheDir(), "pick");
        dir.mkdirs();
        lastTemp = new File(dir, System.currentTimeMillis() + ".jpg").getPath();
        return lastTemp;
    }

    protected void sendMessage(IMMessage message, File file) {
        getContainer().proxy.sendMessage(message, file);
    }

    @Override
    public void onClick() {
        // Each click makes a new temp file and passes the crop flag on to the picker.
        PickImageActivity.start(getActivity(), makeRequestCode(PICK_IMAGE), PickImageActivity.FROM_LOCAL, tempFile(), false, 1, true, crop, 720, 720);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored. The result's path wins over lastTemp, and only an
        // existing regular file reaches onPicked.
        if (resultCode != Activity.RESULT_OK) return;
        String path = data != null && data.getStringExtra(EXTRA_FILE_PATH) != null ? data.getStringExtra(EXTRA_FILE_PATH) : lastTemp;
        if (path != null && new File(path).isFile()) onPicked(new File(path));
    }
}
