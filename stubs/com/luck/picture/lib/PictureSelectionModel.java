// Stand-in for PictureSelector's PictureSelectionModel (com.luck.picture.lib, JitPack only, not served on Maven
// Central): the options of one pick; forResult starts the system picker for the chosen media types.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final int mimeType;
    private int themeStyle;
    private int maxSelectNum = 9;
    private int minSelectNum;
    private int imageSpanCount = 4;
    private int sex;
    private int selectionMode = 2;
    /**
     * Theme, crop, compress, preview, gif-size and most other options here are only stored and
     * never read. The real PictureSelector applies them in its own gallery and crop screens, and
     * this stub replaces those screens with the system document picker.
     */
    private boolean previewImage, previewVideo, enablePreviewAudio, isCamera = true, zoomAnim, enableCrop, compress, synOrAsy;
    private boolean hideBottomControls, isGif, freeStyleCropEnabled, circleDimmedLayer, showCropFrame, showCropGrid, openClickSound;
    private int overrideWidth, overrideHeight, aspectRatioX, aspectRatioY, minimumCompressSize;
    private List<LocalMedia> selectionMedia = new ArrayList<>();

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.themeStyle = selector.themeStyle;
    }

    public PictureSelectionModel theme(int themeStyle) { this.themeStyle = themeStyle; return this; }
    public PictureSelectionModel maxSelectNum(int n) { maxSelectNum = n; return this; }
    public PictureSelectionModel minSelectNum(int n) { minSelectNum = n; return this; }
    public PictureSelectionModel imageSpanCount(int n) { imageSpanCount = n; return this; }
    public PictureSelectionModel sex(int sex) { this.sex = sex; return this; }
    public PictureSelectionModel selectionMode(int mode) { selectionMode = mode; return this; }
    public PictureSelectionModel previewImage(boolean b) { previewImage = b; return this; }
    public PictureSelectionModel previewVideo(boolean b) { previewVideo = b; return this; }
    public PictureSelectionModel enablePreviewAudio(boolean b) { enablePreviewAudio = b; return this; }
    public PictureSelectionModel isCamera(boolean b) { isCamera = b; return this; }
    public PictureSelectionModel isZoomAnim(boolean b) { zoomAnim = b; return this; }
    public PictureSelectionModel enableCrop(boolean b) { enableCrop = b; return this; }
    public PictureSelectionModel compress(boolean b) { compress = b; return this; }
    public PictureSelectionModel synOrAsy(boolean b) { synOrAsy = b; return this; }
    public PictureSelectionModel glideOverride(int w, int h) { overrideWidth = w; overrideHeight = h; return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { aspectRatioX = x; aspectRatioY = y; return this; }
    public PictureSelectionModel hideBottomControls(boolean b) { hideBottomControls = b; return this; }
    public PictureSelectionModel isGif(boolean b) { isGif = b; return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean b) { freeStyleCropEnabled = b; return this; }
    public PictureSelectionModel circleDimmedLayer(boolean b) { circleDimmedLayer = b; return this; }
    public PictureSelectionModel showCropFrame(boolean b) { showCropFrame = b; return this; }
    public PictureSelectionModel showCropGrid(boolean b) { showCropGrid = b; return this; }
    public PictureSelectionModel openClickSound(boolean b) { openClickSound = b; return this; }
    public PictureSelectionModel minimumCompressSize(int kb) { minimumCompressSize = kb; return this; }

    public PictureSelectionModel selectionMedia(List<LocalMedia> medias) {
        selectionMedia = medias == null ? new ArrayList<LocalMedia>() : medias;
        return this;
    }

    /** The picker intent for these options: media types, several picks when more than one may be chosen. */
    public Intent buildIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        if (mimeType == PictureMimeType.ofImage()) {
            intent.setType(isGif ? "image/*" : "image/jpeg");
            if (!isGif) intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/webp"});
        } else if (mimeType == PictureMimeType.ofVideo()) {
            intent.setType("video/*");
        } else if (mimeType == PictureMimeType.ofAudio()) {
            intent.setType("audio/*");
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        int left = maxSelectNum - selectionMedia.size();
        // The system picker only takes single or multiple, with no count. So maxSelectNum is
        // enforced afterwards, when obtainMultipleResult stops adding uris once the list holds
        // maxSelected items.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode != 1 && left > 1);
        return intent;
    }

    public void forResult(int requestCode) {
        PictureSelector.preselected = new ArrayList<>(selectionMedia);
        PictureSelector.maxSelected = maxSelectNum;
        selector.activity.startActivityForResult(buildIntent(), requestCode);
    }
}
