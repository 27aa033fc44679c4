/*
 * Shows a list of questions fetched from /account/get_all_answer and lets the user pick one. A tap
 * opens MyAnswerActivity with the item's id and query text under request code 1. When that screen
 * returns RESULT_OK, this one also reports RESULT_OK and closes, passing the outcome back to its
 * own caller.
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

public class AddProblemAcitivty extends BaseActivity implements View.OnClickListener {
    private RelativeLayout backLayout;
    private IndustryAdapter adapter;
    private ListView answerList;
    /**
     * Starts empty and is replaced by the server list on a successful load.
     */
    private List<IndustryResponse.Industry> industries = new ArrayList<IndustryResponse.Industry>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addproblem);
        // Views are looked up before the request starts because the success callback writes into
        // answerList.
        initViews();
        loadAnswers();
    }

    public void initViews() {
        backLayout = (RelativeLayout)findViewById(R.id.topaddchat_back);
        backLayout.setOnClickListener(this);
        answerList = (ListView)findViewById(R.id.listview_answer);
    }


    public void loadAnswers() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/account/get_all_answer"), new RequestParams(params), new JsonResponseHandler(IndustryResponse.class){

            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                IndustryResponse mHttpResponse = (IndustryResponse) httpResponse;
                if (mHttpResponse.getResult() == 1) {
                    // Result 1 means success; any other result shows the server's message as a
                    // toast and leaves the list empty.
                    industries = mHttpResponse.getData();
                    showIndustries(industries);
                }else {
                    CommonUtils.showToast(getApplicationContext(),mHttpResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Network or parse failures show a generic error toast.
                CommonUtils.showToast(getApplicationContext(),getString(R.string.fail_to_net));
            }
        });
    }

    public void showIndustries(final List<IndustryResponse.Industry> industries) {
        // Each call sets a fresh adapter and listener, and clicks index into the list passed in
        // here.
        adapter = new IndustryAdapter(this,industries);
        answerList.setAdapter(adapter);
        answerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final IndustryResponse.Industry industry = industries.get(position);
                Intent intent = new Intent(AddProblemAcitivty.this,MyAnswerActivity.class);
                intent.putExtra("id",industry.getId());
                intent.putExtra("answertitle",industry.getQuery());
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(intent,1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topaddchat_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or otherwise non-OK answer screen leaves this list open for another pick.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK,new Intent());
            finish();
        }
    }
}
