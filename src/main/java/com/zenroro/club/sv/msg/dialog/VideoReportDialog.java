/*
 * Lets the user report the other party of a video call by picking a reason from a server-supplied
 * list and submitting it. Back and outside touches are ignored, so the dialog closes only through
 * the close button or a successful report. On submit, a reason with a positive rid first requests
 * a snapshot of the remote video. A snapshot that arrives is uploaded with the report; otherwise
 * the report is posted without an image. Upload callbacks pass through the handler, which hands
 * the response body to the JSON parsing that chooses between success and an error toast.
 */
package com.zenroro.club.sv.msg.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialogHelper;
import com.zenroro.club.sv.bean.http.ReportResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.msg.avchat.AvChatDataCache;
import com.zenroro.club.sv.msg.avchat.receiver.AvChatReceiver;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.PhotoUploader;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.shenyu.club.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 视频举报
 */

public class VideoReportDialog extends Dialog implements PhotoUploader.MediaUploadListener {

    private Context context;
    private String targetUid;
    /**
     * The reason currently ticked in the list, or null. Tapping the same row again clears it, and
     * submitReport refuses to proceed while it is null.
     */
    private ReportResponse.ReportContent selectedContent = null;
    /**
     * Each submit closes any earlier loading dialog and creates a new one. Every result path
     * closes it before showing a toast.
     */
    private LoadingDialog loadingDialog;
    private ReportContentAdapter adapter;
    /**
     * Set in the snapshot callback and read by uploadFile. It is reset to null after a successful
     * snapshot report.
     */
    private File snapshotFile = null;

    /**
     * Message codes: 1 means a snapshot is ready and the upload should start. 2 means the upload
     * finished, with the code in arg1 and the body in obj. Code 3 (progress) is received without
     * any action. Code 4 (failure) closes the loading dialog and shows the network error toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    uploadSnapshotReport();
                    break;
                case 2:
                    String response = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时：" + PhotoUploader.getInstance().getElapsedTime()
                            + "毫秒";
                    response = (String) msg.obj;
                    // The raw body is logged and then parsed as the report result.
                    AppLogger.getInstance().debug(response);
                    handleReportResult(response);
                    break;
                case 3:
                    break;
                case 4:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    CommonUtils.showToastMessage(context.getResources().getString(R.string.fail_to_net));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public VideoReportDialog(Context context, String targetUid) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.targetUid = targetUid;
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_avchat_video_report);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            initViews();
            // Back presses and touches outside the dialog are ignored.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            // The list is filled asynchronously. Until the reply arrives, the adapter reports zero
            // rows.
            loadReportConfig();
        }
    }

    private void initViews() {
        findViewById(R.id.dialog_avchat_video_report_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });
        findViewById(R.id.dialog_avchat_video_report_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.dialog_avchat_video_report_recyclerview);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ReportContentAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private void loadReportConfig() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/user/rt_report_cfg"), new RequestParams(params), new JsonResponseHandler(ReportResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse res) {
                // A result of 1 means success. A missing or empty list leaves the adapter as it
                // was, and any other result shows the server's message.
                if (res.getResult() == 1) {
                    ReportResponse response = (ReportResponse) res;
                    if (response.getData() != null) {
                        if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                            adapter.setReports(response.getData().getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    CommonUtils.showToastMessage(res.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                CommonUtils.showToastMessage(context.getResources().getString(R.string.fail_to_net));
            }
        });
    }

    private void submitReport() {
        if (selectedContent == null) {
            CommonUtils.showToastMessage("请选择举报类型");
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = LoadingDialogHelper.createLoadingDialog(context, "正在提交举报信息", false);
        loadingDialog.showLoading();
        // Only reasons with a positive rid are backed by a snapshot of the remote video. The
        // others go straight to the plain report request.
        if (selectedContent.getRid() > 0) {
            // The callback is registered before takeSnapshot so that it receives this request's
            // result. A successful snapshot hands the upload to the handler as message 1.
            AvChatReceiver.getInstance().setSnapshotCallback(new AvChatReceiver.AvChatReceiveListener() {
                @Override
                public void onSnapshotResult(String account, boolean success, String file) {
                    if (success) {
                        try {
                            // new File throws NullPointerException for a null path. The catch then
                            // falls back to sending the report without an image.
                            snapshotFile = new File(file);
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            sendReport(selectedContent);
                            AppLogger.getInstance().logError(e);
                        }
                    } else {
                        sendReport(selectedContent);
                    }
                }
            });
            AvChatDataCache.getInstance().setReportContent(selectedContent);
            // The snapshot targets the reported account. Its result arrives in onSnapshotResult
            // above.
            AVChatManager.getInstance().takeSnapshot(targetUid);
        } else {
            sendReport(selectedContent);
        }
    }

    /**
     * Posts the report without an image. It is used when the reason needs no snapshot or when the
     * snapshot failed.
     */
    private void sendReport(ReportResponse.ReportContent reportContent) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // The rid is sent as a decimal string, e.g. rid 3 becomes "3", together with the reported
        // uid.
        params.put("rid", "" + reportContent.getRid());
        params.put("touid", targetUid);
        ApiClient.post(ServerConfig.getApiUrl("/user/add_report"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse res) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // On success the dialog closes. On any other result it stays open with the
                // server's message, so the user can submit again.
                if (res.getResult() == 1) {
                    CommonUtils.showToastMessage("举报成功");
                    dismiss();
                } else {
                    CommonUtils.showToastMessage(res.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                CommonUtils.showToastMessage(context.getResources().getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Parses the upload response body as the base response. A null parse result or malformed JSON
     * shows the network error toast. A result of 1 clears the snapshot and selection and closes
     * the dialog, and any other result shows the server's message.
     */
    private void handleReportResult(String resp) {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // The loading dialog is closed first, so it goes away whatever the outcome.
            HttpBaseResponse response = new Gson().fromJson(resp, HttpBaseResponse.class);
            if (response == null) {
                CommonUtils.showToastMessage(context.getResources().getString(R.string.fail_to_net));
            } else if (response.getResult() == 1) {
                CommonUtils.showToastMessage("举报成功");
                snapshotFile = null;
                selectedContent = null;
                dismiss();
            } else {
                CommonUtils.showToastMessage(response.getMsg());
            }
        } catch (JsonSyntaxException exception) {
            AppLogger.getInstance().error(resp + "\n" + exception);
            CommonUtils.showToastMessage(context.getResources().getString(R.string.fail_to_net));
        }
    }

    /**
     * Builds the upload parameters for a snapshot-backed report and passes them to uploadFile.
     */
    private void uploadSnapshotReport() {
        // If no reason is selected, the upload is skipped.
        if (selectedContent == null) {
            return;
        }
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // Besides the common params, the upload carries the platform name, the app version code,
        // the reason rid and the reported uid.
        params.put("deviceSystemName", "android");
        params.put("version_code", "" + LoginManager.getInstance().getAppVersionCode());
        params.put("rid", "" + selectedContent.getRid());
        params.put("touid", targetUid);
        uploadFile(params);
    }

    private void uploadFile(HashMap<String, String> parameters) {
        // The uploader is a shared instance, so setting this dialog as its listener routes its
        // result, error and progress callbacks here.
        PhotoUploader uploader = PhotoUploader.getInstance();
        uploader.setListener(this);
        // The key is the current millis followed by the uid. For example, 1000 and 25 give
        // "100025".
        String object_key = System.currentTimeMillis() + String.valueOf(UserSession.getInstance().getUid());
        // The snapshot is sent as image/jpeg, with the "msg" argument, to the same add_report
        // endpoint the plain report uses.
        uploader.upload(snapshotFile, object_key, "msg",
                ServerConfig.getApiUrl("/user/add_report"), parameters, "image/jpeg");
    }

    /**
     * Each uploader callback is wrapped in a Message, so its handling runs on the handler's
     * looper. The codes match the switch in the handler.
     */
    @Override
    public void onUploadResult(int responseCode, String responseMsg) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = responseCode;
        msg.obj = responseMsg;
        handler.sendMessage(msg);
    }

    @Override
    public void onUploadError(int responseCode) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.arg1 = responseCode;
        handler.sendMessage(msg);
    }

    @Override
    public void onUploadProgress(int percent) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = percent;
        handler.sendMessage(msg);
    }

    /**
     * Shows the report reasons as single-select rows. The selection is kept in the outer
     * selectedContent field and compared by rid.
     */
    private class ReportContentAdapter extends RecyclerView.Adapter {

        private List<ReportResponse.ReportContent> reports;
        private LayoutInflater inflater;

        ReportContentAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setReports(List<ReportResponse.ReportContent> reports) {
            this.reports = reports;
        }

        @Override
        public int getItemCount() {
            // Until setReports is called the list is null, and no rows are shown.
            if (reports != null) {
                return reports.size();
            }
            return 0;
        }

        /**
         * Inflates a row and stores its text and icon views in the holder, so binding does not
         * search the view tree again.
         */
        public ReportItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            ReportItemViewHolder holder;
            View view = inflater.inflate(R.layout.avchat_video_report_item_layout, parent, false);
            holder = new ReportItemViewHolder(view);
            holder.text = (TextView) view.findViewById(R.id.avchat_video_report_item_text);
            holder.icon = (ImageView) view.findViewById(R.id.avchat_video_report_item_icon);
            return holder;
        }

        public void bindItem(ReportItemViewHolder holder, int position) {
            try {
                final ReportResponse.ReportContent content = reports.get(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected row deselects it, and tapping any other row
                        // replaces the selection. The whole list is refreshed so that the
                        // previously ticked row loses its tick.
                        if (selectedContent != null && selectedContent.getRid() == content.getRid()) {
                            selectedContent = null;
                        } else {
                            selectedContent = content;
                        }
                        notifyDataSetChanged();
                    }
                });
                holder.text.setText(content.getName());
                // Rows are matched by rid rather than by object identity, so a reloaded list with
                // the same rid still shows that row as selected.
                if (selectedContent != null && selectedContent.getRid() == content.getRid()) {
                    holder.icon.setImageResource(R.drawable.avchat_video_report_select);
                } else {
                    holder.icon.setImageResource(R.drawable.shape_oval_transparent_stroke_1dp_999999);
                }


            } catch (Exception e) {
                // Binding errors are logged rather than thrown.
                AppLogger.getInstance().logError(e);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ReportItemViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
    }

    private class ReportItemViewHolder extends RecyclerView.ViewHolder {

        TextView text;
        ImageView icon;

        public ReportItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
