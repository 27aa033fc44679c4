/*
 * Shares a ShareBean to WeChat chat or timeline, or to QQ chat or Qzone, chosen by an integer
 * type: 0 and 1 go to WeChat, 2 and 3 to QQ, and any other value does nothing. Images are first
 * fetched as bitmaps with Glide. They are then sent by one of three routes: a WeChat SDK request,
 * the QQ SDK with a saved JPEG file, or a direct ACTION_SEND intent to a fixed activity when the
 * bean's sys flag is 1. Before each SDK send, ShareState records the channel. The QQ SDK reports
 * back through this object's IUiListener methods, which show a toast and then reset ShareState or
 * report the share. The QQ paths cast the context to Activity.
 */
package com.zenroro.club.sv.login.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenroro.club.sv.bean.ShareBean;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.login.auth.AppIdConfig;
import com.zenroro.club.sv.utils.AppUtils;
import com.zenroro.club.sv.utils.CommonUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own QQ SDK listener, so each shareToQQ and shareToQzone call passes this instance,
 * or ShareHandler.this from inside a Glide target.
 */
public class ShareHandler implements IUiListener {
    private Context context;
    private Tencent tencent;
    /**
     * Values for startShareIntent's t_type: TYPE_TEXT puts a subject and text into the intent,
     * while TYPE_IMAGE inserts the bitmap into the media store and attaches its Uri.
     */
    private static int TYPE_TEXT = 0;
    private static int TYPE_IMAGE = 1;

    /**
     * Notified from the Glide load-failure handlers below; SDK results arrive through the
     * IUiListener methods instead.
     */
    public interface ShareCallback{
        public void onShareFinished();
    }

    private ShareCallback callback;

    /**
     * The context serves Glide, toasts, SDK calls and intents; types 2 and 3 cast it to Activity,
     * so it must be one when QQ sharing is used.
     */
    public ShareHandler(Context context){
        this.context = context;
    }

    /**
     * Type 0 is WeChat chat, 1 WeChat timeline, 2 QQ chat, 3 Qzone; any other value returns
     * silently, with no toast and no callback.
     */
    public void share(ShareBean bean, int type){
        if ((type == 0)||(type == 1)){
            shareWeChat(bean,type);
        }else if ((type == 2)||(type == 3)){
            shareQQ(bean,type);
        }
    }

    public void setCallback(ShareCallback callback){
        this.callback = callback;
    }

    private void shareWeChat(final ShareBean bean,int type){
        // hasImg is captured as final so the Glide target can later choose between sending the
        // image itself and sending a link card. For example, an empty img with an icon URL set
        // loads the icon and shares the target URL with it as a thumbnail.
        final boolean hasImg = !TextUtils.isEmpty(bean.getImg());
        String imgUrl = hasImg ? bean.getImg() : bean.getImageIconURL();
        // Glide loads asynchronously; using the application context ties the request to the
        // application lifecycle, not the activity's. DiskCacheStrategy.RESOURCE caches the decoded
        // result.
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(imgUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(@NonNull Object resource, Transition transition) {
                        // The raw SimpleTarget hands over an Object, so this cast relies on the
                        // asBitmap() call above.
                        shareBitmapToWeChat((Bitmap)resource,transition);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable drawable) {
                        super.onLoadFailed(drawable);
                        // A failed load ends the attempt: the callback is told first, then a
                        // network-failure toast is shown.
                        if (callback != null){
                            callback.onShareFinished();
                        }
                        CommonUtils.showToast(context,context.getResources().getString(com.shenyu.club.R.string.fail_to_net));
                    }

                    public void shareBitmapToWeChat(@NonNull Bitmap bitmap, Transition transition) {
                        try {
                            // The API object is created and registered with the configured app id
                            // on every share, before any request is built.
                            IWXAPI api = WXAPIFactory.createWXAPI(context,AppIdConfig.getWechatAppId(),true);
                            api.registerApp(AppIdConfig.getWechatAppId());
                            // With WeChat missing, nothing is sent.
                            if (!api.isWXAppInstalled()) {
                                CommonUtils.showToast(context, "您还未安装微信客户端");
                            } else {
                                // With an image and sys equal to 1, the SDK is bypassed and the
                                // bitmap goes through a system intent aimed at a WeChat activity,
                                // with type 0 going to chat and type 1 to the timeline. No channel
                                // is stored on this route.
                                if (hasImg) {
                                    if (bean.getSys() == 1) {
                                        if (type == 0) {
                                            shareToWeChatApp("", "", TYPE_IMAGE, bitmap);
                                        } else if (type == 1) {
                                            shareToWeChatTimeline("", "", bitmap);
                                        }
                                    } else {
                                        // Otherwise the full bitmap becomes a WXImageObject and a
                                        // PNG thumbnail of it is attached as thumbData.
                                        WXImageObject imgObj = new WXImageObject(bitmap);
                                        // Both sides use thumbSize, so any aspect ratio is
                                        // squashed to 100 by 100 pixels, with filtering on.
                                        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, true);
                                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                                        newBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                                        byte[] resultData = output.toByteArray();
                                        WXMediaMessage msg = new WXMediaMessage(imgObj);
                                        msg.thumbData = resultData;
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        req.message = msg;
                                        // transaction tags the request and scene picks chat or
                                        // timeline; the channel stored here is what ShareState
                                        // reports as shareFromWhere.
                                        if (type == 0) {
                                            req.transaction = "share_to_wechat";
                                            req.scene = SendMessageToWX.Req.WXSceneSession;
                                            ShareState.setChannel(ShareState.ShareChannel.Wx);
                                        } else if (type == 1) {
                                            req.transaction = "share_to_wechat_friends";
                                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                            ShareState.setChannel(ShareState.ShareChannel.WxFriends);
                                        }
                                        api.sendReq(req);
                                    }
                                } else {
                                    // Without an image, the loaded icon serves only as the
                                    // thumbnail for a link card built from the bean's target URL,
                                    // title and content.
                                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, true);
                                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                                    newBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                                    byte[] resultData = output.toByteArray();
                                    //初始化一个WXWebpageObject，填写url
                                    WXWebpageObject webpage = new WXWebpageObject();
                                    webpage.webpageUrl = bean.getTargetUrl();
                                    //用WXWebpageObject对象初始化一个WXMediaMessage对象
                                    WXMediaMessage msg = new WXMediaMessage(webpage);
                                    //填充title, description, thumbData
                                    msg.title = bean.getShareTitle();
                                    msg.description = bean.getShareContent();
                                    msg.thumbData = resultData;

                                    //构造上SendMessageToWX.Req
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.message = msg;
                                    //填写transaction,用于唯一标识一个请求
                                    if (type == 0) {
                                        req.transaction = "share_to_wechat";
                                        req.scene = SendMessageToWX.Req.WXSceneSession;
                                        ShareState.setChannel(ShareState.ShareChannel.Wx);
                                    } else if (type == 1) {
                                        req.transaction = "share_to_wechat_friends";
                                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                        ShareState.setChannel(ShareState.ShareChannel.WxFriends);
                                    }

                                    //调用api接口发送数据到微信
                                    api.sendReq(req);
                                }
                            }
                        }catch (Exception e){
                            // Any exception while building or sending is only logged; the user
                            // sees no toast and the callback is not called.
                            AppLogger.getInstance().logError(e);
                        }
                    }
                });
    }

    private void shareQQ(ShareBean bean,int type){
        // The QQ SDK instance is created lazily on the first QQ share and reused for later shares
        // from this handler.
        if (tencent == null){
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID",context);
        }
        if (CommonUtils.isQqInstalled(context)){
            // A non-empty img means an image share. Otherwise the share is a link built from
            // title, content, target URL and icon URL, and the icon is passed as a URL without
            // being downloaded.
            if (!TextUtils.isEmpty(bean.getImg())){
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(bean.getImg())
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                                saveAndShareToQq((Bitmap)resource,transition);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable drawable) {
                                super.onLoadFailed(drawable);
                                CommonUtils.showToast(context,context.getResources().getString(com.shenyu.club.R.string.fail_to_net));

                                if (callback != null){
                                    callback.onShareFinished();
                                }
                            }

                            public void saveAndShareToQq(@NonNull Bitmap bitmap, @Nullable Transition transition) {
                                // QQ chat with sys equal to 1 bypasses the SDK through a system
                                // image intent; Qzone, type 3, always uses the saved-file route
                                // below.
                                if (type == 2 && bean.getSys() == 1) {
                                    shareToQQApp("", "", TYPE_IMAGE, bitmap);
                                } else {
                                    // The bitmap is written under an img_share folder in the
                                    // public Pictures directory so the SDK can read it by local
                                    // path. If the folder can neither be found nor created,
                                    // nothing is shared and no message is shown.
                                    File fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile(), "/img_share/");
                                    boolean dirReady = fileDir.exists();
                                    if (!dirReady) {
                                        dirReady = fileDir.mkdirs();
                                    }

                                    if (dirReady) {
                                        // The current time in milliseconds gives each share a new
                                        // file name; files written here are not deleted by this
                                        // class.
                                        String currentFileName = "share_" + System.currentTimeMillis() + ".jpg";
                                        File currentFile = new File(fileDir, currentFileName);
                                        AppLogger.getInstance().error("currentFile:" + currentFile.getAbsolutePath());
                                        FileOutputStream fos = null;
                                        try {
                                            fos = new FileOutputStream(currentFile);
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                            fos.flush();
                                            // Both branches send an image-only request, req_type
                                            // 5, pointing at the local file. They differ only in
                                            // cflag, 2 for type 2 and 1 for type 3, and in the
                                            // channel stored; both go through shareToQQ.
                                            if (type == 2) {
                                                Bundle params = new Bundle();
                                                params.putInt("req_type", 5);
                                                params.putString("imageLocalUrl", currentFile.getAbsolutePath());
                                                params.putString("appName", context.getString(com.tencent.jg.R.string.app_name));
                                                params.putInt("cflag", 2);
                                                ShareState.setChannel(ShareState.ShareChannel.QQ);
                                                // ShareHandler.this is needed because a plain this
                                                // here would be the Glide target, not the listener.
                                                tencent.shareToQQ((Activity) context, params, ShareHandler.this);
                                            } else if (type == 3) {
                                                Bundle params = new Bundle();
                                                params.putInt("req_type", 5);
                                                params.putString("imageLocalUrl", currentFile.getAbsolutePath());
                                                params.putString("appName", context.getString(com.tencent.jg.R.string.app_name));
                                                params.putInt("cflag", 1);
                                                ShareState.setChannel(ShareState.ShareChannel.Qzone);
                                                tencent.shareToQQ((Activity) context, params, ShareHandler.this);
                                            }

                                        } catch (Exception e) {
                                            AppLogger.getInstance().logError(e);
                                        } finally {
                                            // The stream is closed whether or not compressing or
                                            // sharing threw; a failure while closing is only
                                            // printed.
                                            if (fos != null) {
                                                try {
                                                    fos.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }else {
                // For link shares, QQ takes a single imageUrl string plus appName, while Qzone
                // takes a list under the same key and goes through shareToQzone.
                if (type == 2){
                    Bundle params = new Bundle();
                    params.putInt("req_type", 1);
                    params.putString("title", bean.getShareTitle());
                    params.putString("summary", bean.getShareContent());
                    params.putString("targetUrl", bean.getTargetUrl());
                    params.putString("imageUrl", bean.getImageIconURL());
                    params.putString("appName", context.getString(com.tencent.jg.R.string.app_name));
                    ShareState.setChannel(ShareState.ShareChannel.QQ);
                    tencent.shareToQQ((Activity) context, params, this);
                }else if (type == 3){
                    Bundle params = new Bundle();
                    params.putInt("req_type", 1);
                    params.putString("title", bean.getShareTitle());
                    params.putString("summary", bean.getShareContent());
                    params.putString("targetUrl", bean.getTargetUrl());
                    ArrayList<String> pics = new ArrayList<>();
                    pics.add(bean.getImageIconURL());
                    params.putStringArrayList("imageUrl", pics);
                    ShareState.setChannel(ShareState.ShareChannel.Qzone);
                    tencent.shareToQzone((Activity) context, params, this);
                }
            }
        }else {
            // Reached only when QQ is missing; the tencent instance has still been created above.
            CommonUtils.showToast(context,"您还未安装QQ客户端");
        }
    }

    /**
     * Cancel and error both clear origin and channel, so a later completion from another share
     * does not report with these values. Only onComplete reports a share.
     */
    @Override
    public void onCancel() {
        CommonUtils.showToast(context,"取消分享");
        ShareState.setOrigin(ShareState.ShareOrigin.None);
        ShareState.setChannel(ShareState.ShareChannel.None);
    }

    /**
     * Shows a success toast, then leaves it to ShareState.reportShare to decide from the stored
     * origin whether the server is notified.
     */
    @Override
    public void onComplete(Object o) {
        CommonUtils.showToast(context,"分享成功");
        ShareState.reportShare();
    }

    /**
     * The SDK's error code and message are logged before the state is reset.
     */
    @Override
    public void onError(UiError uiError) {
        CommonUtils.showToast(context,"分享失败");
        AppLogger.getInstance().error(uiError.errorCode+","+uiError.errorMessage);
        ShareState.setOrigin(ShareState.ShareOrigin.None);
        ShareState.setChannel(ShareState.ShareChannel.None);
    }

    /**
     * Sends the bitmap straight to QQ's JumpActivity with an intent, so neither the IUiListener
     * methods nor the channel recording are involved.
     */
    private void shareToQQApp(String title, String content, int t_type, Bitmap shareBitmap) {
        startShareIntent("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "QQ", title, content, t_type, shareBitmap);
    }

    private void shareToWeChatApp(String title, String content, int t_type, Bitmap shareBitmap) {
        startShareIntent("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "微信", title, content, t_type, shareBitmap);
    }


    /**
     * Always uses TYPE_IMAGE, since only bitmaps are sent to the timeline this way.
     */
    private void shareToWeChatTimeline(String title, String content, Bitmap shareBitmap) {
        startShareIntent("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "微信", title, content, TYPE_IMAGE, shareBitmap);
    }

    @SuppressLint("NewApi")
    private void startShareIntent(String packageName, String packageActivityName, String app_name, String title, String content, int t_type, Bitmap shareBitmap) {
        // An empty package name skips the install check and opens a chooser further down. A named
        // package that is not installed gets a toast, and nothing is sent.
        if (!packageName.isEmpty() && !isPackageInstalled(context, packageName)) {
            CommonUtils.showToast(context,"请先安装" + app_name);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (t_type == TYPE_TEXT) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, content);
        } else if (t_type == TYPE_IMAGE) {
            intent.setType("image/*");
            Uri uri;
            // The title is the package segment followed by the current milliseconds. If the insert
            // returns null, the intent is still sent, but without EXTRA_STREAM.
            String strUriShare = MediaStore.Images.Media.insertImage(context.getContentResolver(), shareBitmap, AppUtils.getPackageSegment() + System.currentTimeMillis(), null);
            if (strUriShare != null) {
                uri = Uri.parse(strUriShare);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!packageName.isEmpty()) {
            // Setting the component sends the intent to that exact activity, with no chooser
            // shown.
            intent.setComponent(new ComponentName(packageName, packageActivityName));
            context.startActivity(intent);
        } else {
            context.startActivity(Intent.createChooser(intent, title));
        }
    }

    //判断是否安装应用
    private boolean isPackageInstalled(Context context, String packageName) {
        // Scans every installed package and compares names ignoring case; it returns false if the
        // list is empty or no name matches.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Edge length in pixels of the square WeChat thumbnails.
     */
    private final int thumbSize = 100;
}
