/*
 * Lets the user choose an industry. onCreate reads "tradeid" and "sex" from the intent, then
 * requests the full list from /account/get_all_trade. When the list arrives, the row matching the
 * passed id is marked, and each tap moves the mark and records that row's name and id. The save
 * button posts the recorded id to /account/update_trade. The screen closes only on result 1 with
 * non-null data; other results show the server's message, and network failures show a generic
 * toast.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.my.IndustryResponse;
import com.zenroro.club.sv.bean.http.my.IndustryResponse.Industry;
import com.zenroro.club.sv.bean.http.my.UpdateNameResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.my.view.IndustryAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lets the user pick one industry from the server's list and saves it. The chosen name and trade
 * id are returned to the caller with RESULT_OK.
 */
public class IndustryChoiceActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout topSaveLayout, topBackLayout;
    private ListView listView;
    private IndustryAdapter adapter;
    /**
     * Trade id of the selected industry, taken from the pre-selected row and updated on each tap.
     * It stays 0 if no row is selected, so saving then sends trade_id "0".
     */
    private int chosenTradeId;

    /**
     * Holds no rows until a load succeeds, and is then replaced by the server's list rather than
     * merged with it.
     */
    private List<Industry> industries = new ArrayList<Industry>();
    /**
     * Trade id from the caller, 0 when the extra is missing; it is used only to pre-mark a row in
     * showIndustries.
     */
    private int selectedTradeId;
    private int sex;
    /**
     * Name of the marked row; it stays null while no row is marked, and it is returned as
     * "tradeName" on save.
     */
    private String tradeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idchoice);
        initViews();

        // Read before loadIndustries starts the request, so the id is set by the time the response
        // calls showIndustries.
        selectedTradeId = getIntent().getIntExtra("tradeid",0);
        sex = getIntent().getIntExtra("sex", 0);
        loadIndustries();
    }


    public void initViews() {
        topSaveLayout = (RelativeLayout) findViewById(R.id.topchoice_save);
        topBackLayout = (RelativeLayout) findViewById(R.id.top_back);
        listView = (ListView) findViewById(R.id.listview_industry);
        topBackLayout.setOnClickListener(this);
        topSaveLayout.setOnClickListener(this);
    }

    /*加载行业*/
    public void loadIndustries() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/account/get_all_trade"), new RequestParams(params), new JsonResponseHandler(IndustryResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    // If data is null the adapter is never set, so the list shows no rows and
                    // chosenTradeId keeps its initial value.
                    if (((IndustryResponse) response).getData() != null) {
                        industries = ((IndustryResponse) response).getData();
                        showIndustries(industries);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * 显示行业列表
     */
    public void showIndustries(final List<Industry> industries) {
        // The loop stops at the first match. With passed id 3 and rows with ids 1, 3, 5, row 1 is
        // cleared, row 3 is marked, and chosenTradeId and tradeName take row 3's values.
        for (int i = 0; i < industries.size(); i++) {
            if (selectedTradeId == industries.get(i).getTrade_id()){//传过来的
                industries.get(i).setOnClick(true);
                chosenTradeId = selectedTradeId;
                tradeName = industries.get(i).getName();
                break;
            }else{
                industries.get(i).setOnClick(false);
            }
        }
        adapter = new IndustryAdapter(this, industries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are marked by matching trade id rather than position, so every row that
                // shares the tapped row's id is marked.
                int trade_id = industries.get(position).getTrade_id();//点哪个，哪个就是true，其它都是false
                for (int i = 0; i < industries.size(); i++) {
                    if (industries.get(i).getTrade_id() == trade_id) {
                        industries.get(i).setOnClick(true);
                    } else {
                        industries.get(i).setOnClick(false);
                    }
                }

                // The adapter redraws only after this call; without it the list would keep showing
                // the old marks.
                adapter.notifyDataSetChanged();

                tradeName = industries.get(position).getName();
                // The tapped row's trade id is what gets saved.
                chosenTradeId = trade_id;

            }
        });
    }

    /**
     * Finishes without setting a result, so the caller receives the default canceled result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.topchoice_save:
                // Saves whatever id was last recorded. Whether the screen closes depends on the
                // server's reply, not on this tap.
                saveIndustry(chosenTradeId);
                break;
        }

    }

    /**
     * 保存内容
     */
    public void saveIndustry(int tradeId) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // The id is sent as a decimal string; for example, id 12 becomes "12".
        params.put("trade_id", tradeId + "");

        ApiClient.post(ServerConfig.getApiUrl("/account/update_trade"), new RequestParams(params), new JsonResponseHandler(UpdateNameResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    // A result of 1 with null data neither finishes the screen nor shows a toast,
                    // so the screen stays open.
                    if (((UpdateNameResponse) response).getData() != null) {
                        Intent intent = new Intent();
                        // tradeName and chosenTradeId are read when the reply arrives, so a tap
                        // made while the request is pending changes what is returned.
                        intent.putExtra("tradeName", tradeName);
                        // Sent back as the trade id chosen above.
                        intent.putExtra("tradeid", chosenTradeId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    CommonUtils.showToast(getApplicationContext(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }
}
