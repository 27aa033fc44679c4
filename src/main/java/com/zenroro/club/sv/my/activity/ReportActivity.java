/*
 * Lets the user pick one report reason from a server-supplied list and report the user given by
 * the "touid" extra. onCreate reads the intent and a saved blacklist preference, then builds the
 * list with a footer that holds the blacklist toggle and the submit button, then requests the
 * reasons. The adapter draws reportList, and the single choice is kept both in selectedIndex and
 * in each item's click flag. Submitting asks for confirmation in a dialog before the report is
 * posted, and a successful post closes the screen. When the "isMaster" extra is true, the
 * blacklist row is hidden and is_black is always sent as 0.
 */
package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.http.ReportResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout backLayout;
    private TextView titleText;

    private ListView listView;
    private ReportAdapter adapter;
    /**
     * Filled by loadReportConfig and read by the adapter and the selection logic. It starts empty,
     * so until the response arrives the list shows only the footer.
     */
    private List<ReportResponse.ReportContent> reportList;

    private RelativeLayout blackChoiceLayout;
    private ImageView blackChoiceImage;
    /**
     * Whether the reported user should also be blacklisted. It is stored under "report_black", so
     * the choice carries over to the next report.
     */
    private boolean blackChecked;
    private TextView reportButton;

    private SharedPrefs prefs;
    private String toUid;
    private boolean isMaster;

    /**
     * Position of the chosen reason in reportList, or -1 while nothing is chosen; submitReport
     * will not go on at -1.
     */
    private int selectedIndex;
    /**
     * The list and the no-selection marker are set up here, so they exist before onCreate wires up
     * the adapter.
     */
    public ReportActivity(){
        reportList = new ArrayList<ReportResponse.ReportContent>();
        selectedIndex = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        prefs = SharedPrefs.of(this, "file_settings");
        // The cast relies on a Boolean being stored under this key, which is the only type this
        // class writes there.
        blackChecked = (Boolean)prefs.get("report_black", Boolean.valueOf(false));

        toUid = getIntent().getStringExtra("touid");
        isMaster = getIntent().getBooleanExtra("isMaster", false);

        initViews();
        loadReportConfig();
    }

    public void initViews(){
        titleText = (TextView) findViewById(R.id.top_title);

        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        backLayout.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.report_list);

        // The footer is inflated on its own and added with addFooterView, so it takes the list
        // position after the last reason; with three reasons, the footer is at position 3.
        View view = LayoutInflater.from(this).inflate(R.layout.report_bottom_layout, null);
        reportButton = (TextView) view.findViewById(R.id.report_btn);
        reportButton.setOnClickListener(this);
        blackChoiceImage = (ImageView) view.findViewById(R.id.report_black_choice);
        blackChoiceLayout = (RelativeLayout) view.findViewById(R.id.report_black_choice_layout);
        blackChoiceImage.setOnClickListener(this);
        // Called before the first render, so the toggle shows the state loaded from the
        // preferences.
        updateBlackChoiceImage();
        listView.addFooterView(view);

        adapter = new ReportAdapter();
        listView.setAdapter(adapter);
        // Positions are checked against reportList.size() because the footer also fires item
        // clicks. Choosing a new row sets its flag, clears the old one and refreshes; for example,
        // with row 1 chosen, tapping row 3 sets row 3's flag, clears row 1's, and selectedIndex
        // becomes 3. Tapping the row already chosen does nothing, so a choice can be changed but
        // never cleared.
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            if (selectedIndex != position && position < reportList.size()) {
                reportList.get(position).setClick(true);
                if (selectedIndex >= 0) {
                    reportList.get(selectedIndex).setClick(false);
                }
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });

        // For a report on a master the blacklist row is hidden, and sendReport also ignores
        // blackChecked in that case.
        if(isMaster){
            titleText.setText("举报主播");
            blackChoiceLayout.setVisibility(View.GONE);
        }else{
            titleText.setText(getString(R.string.report_title));
        }
    }

    /**
     * Posts the common parameters to the reason config endpoint. On result 1 with a non-empty
     * list, the reasons are appended and shown; on any other result, the server message is shown
     * as a toast. An empty or missing list leaves the screen with no reasons and no message.
     */
    public void loadReportConfig(){
        HashMap<String, String> params = CommonUtils.getCommonParams();
        String url = ServerConfig.getApiUrl("/user/reportCfg");
        ApiClient.post(url, new RequestParams(params),  new JsonResponseHandler(ReportResponse.class){
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response.getResult() == 1){
                    ReportResponse reportResponse = (ReportResponse) response;
                    if(reportResponse.getData() != null && reportResponse.getData().getList() != null && reportResponse.getData().getList().size() > 0){
                        // Appends to whatever reportList already holds; it is only filled from
                        // this callback, which onCreate triggers once.
                        reportList.addAll(reportResponse.getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    CommonUtils.showToast(getApplicationContext(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Checks that a reason is chosen, then shows a confirmation dialog. Only the positive button
     * sends the report, passing the chosen item's rid as a string. Cancel or a tap outside the
     * dialog closes it without sending.
     */
    public void submitReport(){
        if(selectedIndex < 0){
            CommonUtils.showToast(this, "请选择举报理由");
            return ;
        }
        // The item is captured now, and the positive-button lambda sends this reason.
        ReportResponse.ReportContent reportContent = reportList.get(selectedIndex);
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addText("确定要这样做吗?");

        dialog.setPositiveButton(getResources().getString(R.string.btn_ok), v -> {
            dialog.dismiss();
            sendReport("" + reportContent.getRid());
        });

        dialog.setNegativeButton(getResources().getString(R.string.btn_cancel), v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Shows the loading dialog, then posts rid, touid and is_black to the report endpoint.
     * is_black is "1" only when the toggle is on and the target is not a master. Both callbacks
     * dismiss the progress dialog. Only result 1 finishes the activity, so a server refusal keeps
     * the form open for another try.
     */
    public void sendReport(String id){
        loading();

        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("rid", id);
        params.put("touid", toUid);
        params.put("is_black", (blackChecked && !isMaster) ? "1" : "0");
        String url = ServerConfig.getApiUrl("/user/add_report");
        ApiClient.post(url, new RequestParams(params),  new JsonResponseHandler(HttpBaseResponse.class){
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                if(response.getResult() == 1){
                    CommonUtils.showToast(ReportActivity.this, "举报成功");
                    finish();
                }else{
                    CommonUtils.showToast(getApplicationContext(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(ReportActivity.this, getString(R.string.fail_to_net));
                dismissProgerssDialog();
            }
        });
    }

    /**
     * The blacklist toggle flips the flag, stores it at once and redraws the icon, so the
     * preference changes even if no report is sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.report_black_choice:
                blackChecked = !blackChecked;
                prefs.put("report_black", Boolean.valueOf(blackChecked));
                updateBlackChoiceImage();
                break;
            case R.id.report_btn:
                submitReport();
                break;
            default:
                break;
        }
    }

    private void updateBlackChoiceImage(){
        if(blackChecked){
            blackChoiceImage.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }else{
            blackChoiceImage.setImageDrawable(getResources().getDrawable(R.drawable.off));
        }
    }

    /**
     * Draws reportList directly, and the footer is not counted in getCount. getItemId is the
     * position itself.
     */
    class ReportAdapter extends BaseAdapter {

        public ReportAdapter() {
        }

        @Override
        public int getCount() {
            return reportList.size();
        }

        @Override
        public Object getItem(int position) {
            return reportList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the ViewHolder tag, so both branches below must set the
            // text color and the image; otherwise a reused row would keep the previous row's look.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ReportActivity.this).inflate(R.layout.report_item_layout, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.report_item_name);
                holder.choiceImage = (ImageView) convertView.findViewById(R.id.report_item_choice);
                holder.lineView = (TextView) convertView.findViewById(R.id.report_item_line);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            ReportResponse.ReportContent reportContent = reportList.get(position);
            holder.nameText.setText(reportContent.getName());
            if(reportContent.isClick()){
                holder.nameText.setTextColor(getResources().getColor(R.color.black));
                holder.choiceImage.setImageResource(R.drawable.choice_yes);
            }else {
                holder.choiceImage.setImageResource(R.drawable.choice_no);
                holder.nameText.setTextColor(getResources().getColor(R.color.gray_99));
            }

            // The divider is hidden only on the last reason, so the list has no trailing line
            // above the footer.
            if(position == reportList.size() - 1){
                holder.lineView.setVisibility(View.GONE);
            }else{
                holder.lineView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        class ViewHolder{
            TextView nameText;
            ImageView choiceImage;
            TextView lineView;
        }
    }
}
