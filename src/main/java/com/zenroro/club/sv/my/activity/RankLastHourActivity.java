/*
 * Posts the fixed ranking parameters and fills the list with a CouponRankAdapter built from the
 * returned rank entries and the show_score flag. A result other than 1, missing data or a missing
 * rank list shows the server's message instead. A network failure shows the generic network error.
 */
package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.CouponHttpResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.my.adapter.CouponRankAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

/**
 * The goddess ranking of the previous hour (/rank/getrank with type rcost, daytype hour, last 1).
 */
public class RankLastHourActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_last_hour);
        ((TextView) findViewById(R.id.top_title)).setText("上小时女神");
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView list = (ListView) findViewById(R.id.rank_last_hour_list);
        HashMap<String, String> map = CommonUtils.getCommonParams();
        map.put("type", "rcost");
        map.put("daytype", "hour");
        map.put("last", "1");
        ApiClient.post(ServerConfig.getApiUrl("/rank/getrank"), new RequestParams(map), new JsonResponseHandler(CouponHttpResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Read before the result check. A response without data gives null, and the
                // condition below then sends it to the message branch.
                CouponHttpResponse.Coupon data = ((CouponHttpResponse) response).getData();
                if (response.getResult() == 1 && data != null && data.getRank() != null) {
                    list.setAdapter(new CouponRankAdapter(data.getRank(), RankLastHourActivity.this, data.getShow_score(), 1));
                } else {
                    CommonUtils.showToast(RankLastHourActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                CommonUtils.showToast(RankLastHourActivity.this, getString(R.string.fail_to_net));
            }
        });
    }
}
