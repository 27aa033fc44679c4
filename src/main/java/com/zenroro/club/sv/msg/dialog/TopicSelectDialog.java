/*
 * Fetches topics from /social/topic/get as soon as the dialog is built, shows them in a vertical
 * list, and posts the tapped topic's id to /social/topic/send for targetUid. The refresh button
 * repeats the fetch, and the close button dismisses. When fromIm is true, both requests carry
 * from=im. The send result decides what happens next: close, close and show a ForbiddenDialog, or
 * stay open with a toast.
 */
package com.zenroro.club.sv.msg.dialog;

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
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.TopicResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.List;

public class TopicSelectDialog extends Dialog {

    private Context context;
    private String targetUid;
    /**
     * When true, from=im is added to both the fetch and the send; when false, the key is left out.
     */
    private boolean fromIm;
    private TopicAdapter adapter;

    public TopicSelectDialog(Context context, String targetUid, boolean fromIm) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.targetUid = targetUid;
        this.fromIm = fromIm;
        // Order matters: initWindow builds the adapter that loadTopics fills. The request goes out
        // before show() is called, so the list may arrive while the dialog is still hidden or
        // after it is visible.
        initWindow();
        loadTopics();
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_huati_select);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);

            initViews();

        }
    }

    private void initViews() {
        // Refresh fetches again. A successful reply replaces the whole list, while an empty or
        // failed one keeps the current list and shows a toast.
        findViewById(R.id.dialog_avchat_huati_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopics();
            }
        });
        findViewById(R.id.dialog_avchat_huati_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.dialog_avchat_huati_recyclerview);
        // The list is visible from the start and stays empty until the first fetch answers.
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new TopicAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called from a row tap with that topic's id. targetUid is sent as given, under tuid.
     */
    private void sendTopic(int id) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("id", id + "");
        params.put("tuid", targetUid);
        if (fromIm) {
            params.put("from", "im");
        }
        ApiClient.post(ServerConfig.getApiUrl("/social/topic/send"), new RequestParams(params),
                new JsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Result 1 closes the dialog. Result 4 also closes it and opens a
                        // ForbiddenDialog with the server message, which hides its text if that
                        // message is null. Any other result toasts the message and keeps the list
                        // open for another pick.
                        if (response.getResult() == 1) {
                            dismiss();
                        } else if (response.getResult() == 4) {
                            dismiss();
                            new ForbiddenDialog(context,response.getMsg()).show();
                        } else {
                            CommonUtils.showToastMessage(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A network failure shows the fail_to_net string and keeps the dialog
                        // open.
                        CommonUtils.showToastMessage(context.getResources().getString(R.string.fail_to_net));
                    }
                });
    }

    private void loadTopics() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        if (fromIm) {
            params.put("from", "im");
        }
        ApiClient.post(ServerConfig.getApiUrl("/social/topic/get"), new RequestParams(params),
                new JsonResponseHandler(TopicResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Requires result 1 and a non-null, non-empty list; e.g. result 1 with
                        // zero topics falls through to a toast of the server message and keeps the
                        // old rows.
                        if (response.getResult() == 1 && ((TopicResponse) response).getData() != null &&
                                ((TopicResponse) response).getData().size() > 0) {
                            adapter.setTopics(((TopicResponse) response).getData());
                        } else {
                            CommonUtils.showToastMessage(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToastMessage(context.getResources().getString(R.string.fail_to_net));
                    }
                });
    }

    private class TopicViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TopicViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Shows one text row per topic, with the click handler on the row's text view.
     */
    private class TopicAdapter extends RecyclerView.Adapter<TopicViewHolder> {

        private List<TopicResponse.Topic> topics;
        private LayoutInflater inflater;
        private Context context;

        TopicAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the given list itself and redraws all rows.
         */
        public void setTopics(List<TopicResponse.Topic> topics) {
            this.topics = topics;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if(topics == null){
                return 0;
            }
            return topics.size();
        }

        @NonNull
        @Override
        public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(TopicViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @NonNull
        public TopicViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.avchat_huati_item_layout, parent, false);
            TopicViewHolder holder = new TopicViewHolder(view);
            holder.textView = (TextView) view.findViewById(R.id.avchat_huati_item_text);
            return holder;
        }

        public void bindItem(TopicViewHolder holder, int position) {
            try {
                // The topic is captured on each bind, so a recycled row sends the topic it shows
                // now, not the one it showed before.
                TopicResponse.Topic topic = topics.get(position);
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendTopic(topic.getId());
                    }
                });
                holder.textView.setText(topic.getTopic());
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        }
    }
}
