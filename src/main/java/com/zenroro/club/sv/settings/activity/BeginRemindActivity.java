/*
 * Shows a switch for start-of-live reminders above a list from /pushsetting/livePushList, and the
 * list is visible only while the switch is on. The starting state comes from the "setting_begin"
 * key in the "file_settings" preferences. Each tap flips the enabled field, updates the screen
 * immediately, and posts push type 6 to /pushsetting/set. The preference is written only when the
 * server answers with result 1, so the next visit shows the last confirmed state.
 */
package com.zenroro.club.sv.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.PushLiveListResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.zenroro.club.sv.settings.adapter.PushLiveAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BeginRemindActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout backLayout;
    private MyItemLayout beginRemindItem;
    private ListView beginList;
    private SharedPrefs preferences;
    private PushLiveAdapter adapter;
    private List<Friend> friends = new ArrayList<Friend>();
    /**
     * Holds the on-screen switch state. It can differ from the stored preference until the server
     * confirms a change.
     */
    private boolean enabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beginremind_layout);
        preferences = SharedPrefs.of(this, "file_settings");
        // Defaults to false when nothing is saved, so the list starts hidden.
        enabled = (Boolean) preferences.get("setting_begin", Boolean.valueOf(false));
        initViews();
        loadList();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleView.setText(getString(R.string.settings_beginremind));
        backLayout.setOnClickListener(this);

        beginRemindItem = (MyItemLayout) findViewById(R.id.beginremind_set);
        beginList = (ListView) findViewById(R.id.begin_list);
        // Sets the switch image and list visibility before the list loads. loadList later fills
        // the adapter without changing visibility.
        updateSwitchState(beginRemindItem, enabled);

        beginRemindItem.setRightImgClick(v -> {
            enabled = !enabled;
            // The request is sent before the view changes, and the switch flips on screen whatever
            // the outcome of the request.
            setPushStatus(6, enabled);
            if (enabled) {
                beginList.setVisibility(View.VISIBLE);
            } else {
                beginList.setVisibility(View.GONE);
            }
            updateSwitchState(beginRemindItem, enabled);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }

    public void loadList() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/pushsetting/livePushList"), new RequestParams(params), new JsonResponseHandler(PushLiveListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    PushLiveListResponse res = (PushLiveListResponse) response;
                    // A missing or empty list leaves the ListView with no adapter, so it stays
                    // blank even when shown.
                    if (res.getData() != null && res.getData().getList() != null && res.getData().getList().size() > 0) {
                        adapter = new PushLiveAdapter(res.getData().getList(), BeginRemindActivity.this);
                        beginList.setAdapter(adapter);
                    }
                }
            }
        });
    }

    //更新开关
    private void updateSwitchState(MyItemLayout item, boolean enabled) {
        if (enabled) {
            beginList.setVisibility(View.VISIBLE);
            item.setRightImg(getResources().getDrawable(R.drawable.on));
        } else {
            beginList.setVisibility(View.GONE);
            item.setRightImg(getResources().getDrawable(R.drawable.off));
        }
    }


    /**
     * 更新设置
     *
     * @param type
     */
    public void setPushStatus(int type, boolean enabled) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("type", type + "");
        // The status is inverted: enabling sends "0" and disabling sends "1".
        if (enabled) {
            params.put("status", "0");
        } else {
            params.put("status", "1");
        }

        ApiClient.post(ServerConfig.getApiUrl("/pushsetting/set"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    // Saves the field's current value rather than the enabled parameter. If the
                    // user toggles again before this response arrives, the stored value is the
                    // latest on-screen state.
                    preferences.put("setting_begin", Boolean.valueOf(BeginRemindActivity.this.enabled));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure only a toast appears. The on-screen switch stays flipped and nothing
                // is saved, so reopening the screen shows the previously stored value.
                CommonUtils.showToast(BeginRemindActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

}
