// Stand-in for PictureSelector (com.luck.picture.lib, JitPack only, not served on Maven Central): the chain builds
// the options of a pick, the pick itself goes to the system's document picker, previews to a viewer intent.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    /** What the last pick started with; the system picker returns only new picks, so they are added to it. */
    static List<LocalMedia> preselected = new ArrayList<>();
    static int maxSelected = Integer.MAX_VALUE;

    final Activity activity;
    int themeStyle;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    public PictureSelector themeStyle(int themeStyle) {
        this.themeStyle = themeStyle;
        return this;
    }

    public void openExternalPreview(int position, List<LocalMedia> medias) {
        if (medias == null || position < 0 || position >= medias.size()) return;
        LocalMedia media = medias.get(position);
        view(media.getPath(), media.getPictureType());
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    private void view(String path, String type) {
        if (path == null) return;
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type));
        } catch (ActivityNotFoundException | SecurityException | android.os.FileUriExposedException e) {
            android.util.Log.w("PictureSelector", "no viewer for " + path, e);
        }
    }

    /** The picked media of a result intent: a returned media list, or the picker's uris, after the preselection. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) return result;
        Serializable list = data.getSerializableExtra(EXTRA_RESULT_SELECTION);
        if (list instanceof List) return new ArrayList<>((List<LocalMedia>) list);
        result.addAll(preselected);
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (uri == null || result.size() >= maxSelected) continue;
            // Duration, width and height stay 0 here, unlike PictureSelector, which reads them
            // from the media store.
            LocalMedia media = new LocalMedia();
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            media.setPath(path);
            String type = data.getType();
            if (type == null || type.endsWith("*")) type = URLConnection.guessContentTypeFromName(path);
            media.setPictureType(type != null ? type : "image/jpeg");
            result.add(media);
        }
        return result;
    }
}
