/*
 * Dialog that lets the user pick one reason and report a feed item by its dynamicId. Building it
 * inflates the layout, sets up a RecyclerView with an adapter that renders reasons, and at once
 * asks the server for the reason list; a successful reply fills the adapter. Tapping a row toggles
 * selectedReason, which the adapter and the submit path share. The OK button refuses to send until
 * a reason is chosen, then posts the id and reason and closes the dialog only on a result of 1.
 * Network failures and server messages are shown as toasts.
 */
package com.zenroro.club.sv.sweetcircle.view;

import android.app.Dialog;
import android.content.Context;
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

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.SweetCircleReportResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.List;

public class ReportDialog extends Dialog {
    private Context context;
    private ReportAdapter adapter;
    /**
     * Text of the chosen reason, or null for none; row clicks set it, and both binding and
     * submitting read it.
     */
    private String selectedReason = null;
    private String dynamicId;


    public ReportDialog(Context context, String dynamicId) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.dynamicId = dynamicId;
        // Runs in the constructor, so the reason request starts as soon as the dialog is created,
        // before show is called.
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        if (null != window) {
            window.setContentView(R.layout.dialog_sweet_circle_report);
            WindowManager.LayoutParams lps = window.getAttributes();
            lps.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lps);

            initViews();
            // Back presses and outside touches do not close it; only the close button or a
            // successful report dismisses it.
            setCancelable(false);
            setCanceledOnTouchOutside(false);

            // Called after initViews so the adapter already exists when the reply arrives.
            loadReportReasons();
        }
    }

    private void initViews() {
        findViewById(R.id.dialog_sweet_circle_report_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitIfReasonChosen();
            }
        });
        findViewById(R.id.dialog_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.dialog_sweet_circle_report_recyclerview);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ReportAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private void loadReportReasons() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/feed/users/reportrs"), new RequestParams(params), new JsonResponseHandler(SweetCircleReportResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // A result of 1 means success; a missing or empty list leaves the adapter
                // untouched, so no rows appear.
                if (response.getResult() == 1) {
                    SweetCircleReportResponse reportResponse = (SweetCircleReportResponse) response;
                    if (reportResponse.getData() != null && reportResponse.getData().size() > 0) {
                        adapter.setReasons(reportResponse.getData());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed request shows a generic network message from the resources.
                CommonUtils.showToastMessage(context.getResources().getString(R.string.fail_to_net));
            }
        });
    }

    private void submitIfReasonChosen() {
        if (selectedReason == null) {
            CommonUtils.showToastMessage("请选择举报类型");
            return;
        } else {
            submitReport();
        }
    }

    private void submitReport() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // The request body is the common parameters plus the item id and the reason text.
        params.put("dynamic_id", dynamicId);
        params.put("reason", selectedReason);
        ApiClient.post(ServerConfig.getApiUrl("/feed/users/report"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The server message is shown whatever the result, and the dialog stays open
                // unless the result is 1, so the user can retry.
                CommonUtils.showToastMessage(response.getMsg());
                if (response.getResult() == 1) {
                    dismiss();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                CommonUtils.showToastMessage(context.getResources().getString(R.string.fail_to_net));
            }
        });
    }

    private class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView iconView;

        public ReportViewHolder(View itemView) {
            super(itemView);
        }

    }

    private class ReportAdapter extends RecyclerView.Adapter {
        LayoutInflater inflater;
        private List<String> reasons;

        ReportAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setReasons(List<String> reasons) {
            this.reasons = reasons;
        }

        @Override
        public int getItemCount() {
            // Returns 0 until the first successful load sets the list.
            if (reasons == null)
                return 0;
            return reasons.size();
        }

        @NonNull
        public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            //这个 false 表示 不将子view添加到根布局里面
            View view = inflater.inflate(R.layout.avchat_video_report_item_layout, viewGroup, false);
            ReportViewHolder holder = new ReportViewHolder(view);
            holder.titleText = view.findViewById(R.id.avchat_video_report_item_text);
            holder.iconView = view.findViewById(R.id.avchat_video_report_item_icon);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // The adapter is raw-typed, so the framework calls this overload, which casts the
            // holder and forwards it.
            onBindViewHolder((ReportViewHolder) viewHolder, i);
        }

        public void onBindViewHolder(final ReportViewHolder holder, int i) {
            try {
                final String reason = reasons.get(i);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the selected row clears it, while tapping another row replaces
                        // it, so at most one reason is selected. notifyDataSetChanged then rebinds
                        // every row so that only the selected one shows the check.
                        if (selectedReason != null && selectedReason.equals(reason)) {
                            selectedReason = null;
                        } else {
                            selectedReason = reason;
                        }
                        notifyDataSetChanged();
                    }
                });
                holder.titleText.setText(reason);
                if (selectedReason != null && selectedReason.equals(reason)) {
                    //选中了 打勾
                    holder.iconView.setImageResource(R.drawable.avchat_video_report_select);
                } else {
                    holder.iconView.setImageResource(R.drawable.shape_oval_transparent_stroke_1dp_999999);
                }
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        }
    }
}
