/*
 * Lets the user pick skill labels from a three-column grid and send them to the server, either as
 * a step in onboarding or as an editor opened with the "edit" extra. onCreate reads the extras,
 * marks any ids passed in "sids" as selected, and wires the submit button that fits the mode. It
 * then calls loadSkills to fetch the label list into the shared adapter. submitSkills reads the
 * adapter's selected ids and posts them as one comma-joined string. On success it either returns
 * RESULT_OK to the caller or, during onboarding, runs a real-name check to choose the next screen.
 */
package com.zenroro.club.sv.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.GridSpacingItemDecoration;
import com.zenroro.club.sv.bean.http.SkillLabelResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.login.view.SkillSelectAdapter;
import com.zenroro.club.sv.my.activity.NewRealNameActivity;
import com.zenroro.club.sv.my.view.OnRealNameCheckListener;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.List;

public class SkillSelectActivity extends BaseActivity {
    /**
     * Shared by loadSkills, which fills it with labels, and submitSkills, which reads the
     * selection back; it is created in onCreate before either of them runs.
     */
    private SkillSelectAdapter adapter;
    /**
     * Read once from the "edit" extra, defaulting to false. It picks the top bar or the bottom
     * button, returning a result or routing onward after a save, and what the back key does.
     */
    private boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_select_layout);
        editMode = getIntent().getBooleanExtra("edit", false);
        // Null when the activity is started without "sids"; the check below skips preselection in
        // that case.
        List<String> seletedSids = getIntent().getStringArrayListExtra("sids");
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        TextView title = (TextView) findViewById(R.id.activity_skill_select_title);

        // Only a getSex() value of exactly 2 gets the first pair of headings. Every other value
        // takes the else branch.
        if (UserSession.getInstance().getSex() == 2) {
            topTitle.setText("我的特点");
            title.setText("你是个什么样的妹子?");
        } else {
            topTitle.setText(getResources().getString(R.string.text51));
            title.setText("你想遇上什么样的妹子?");
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_skill_select_list);
        // Three spans per row; the decoration added below is also given 3, so the two counts must
        // change together.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new SkillSelectAdapter(this);
        // The selected ids go in before the adapter is attached and before loadSkills runs, so
        // they are already there when the labels arrive.
        if (seletedSids != null && seletedSids.size() > 0) {
            adapter.setSelectedIds(seletedSids);
        }
        recyclerView.setAdapter(adapter);
        final int spacing = 17;
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 0, spacing, 9));
        View okBtn = findViewById(R.id.activity_skill_select_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSkills();
            }
        });
        View titleLy = findViewById(R.id.activity_skill_title);
        // Edit mode hides the bottom OK button and shows the top bar, where back only closes this
        // screen and "保存" calls the same submitSkills.
        if (editMode) {
            titleLy.setVisibility(View.VISIBLE);
            okBtn.setVisibility(View.GONE);

            findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            TextView rightBtn = (TextView) findViewById(R.id.top_right_text);
            rightBtn.setText("保存");
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitSkills();
                }
            });
        } else {
            titleLy.setVisibility(View.GONE);
            okBtn.setVisibility(View.VISIBLE);
        }
        // The request runs asynchronously; when the response arrives the whole grid is redrawn
        // through notifyDataSetChanged.
        loadSkills();
    }

    private void loadSkills() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/u/skill/cfg"), new RequestParams(params), new JsonResponseHandler(SkillLabelResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                SkillLabelResponse rsp = (SkillLabelResponse) response;
                adapter.setSkills(rsp.getData());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void submitSkills() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // Joins the ids with a comma after each one except the last, so ["3","7","12"] becomes
        // "3,7,12". An empty selection sends "skills" as an empty string.
        StringBuilder builder = new StringBuilder();
        List<String> selectIds = adapter.getSelectedIds();
        for (int i = 0; i < selectIds.size(); i ++) {
            if (i < selectIds.size() - 1) {
                builder.append(selectIds.get(i)).append(",");
            } else  {
                builder.append(selectIds.get(i));
            }
        }
        params.put("skills", builder.toString());
        ApiClient.post(ServerConfig.getApiUrl("/u/skill/set"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // A result of 1 counts as success; any other result shows the server's message and
                // leaves the screen open.
                if (response.getResult() == 1) {
                    CommonUtils.showToast(SkillSelectActivity.this, "提交成功");
                    if (editMode) {
                        // The caller gets RESULT_OK with an Intent that carries no extras.
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                    } else {
                        // In onboarding the next screen depends on the real-name check. Status 1
                        // opens the real-name page; any other value goes home with "isfirstapp"
                        // set.
                        LoginManager.getInstance().checkRealName(new OnRealNameCheckListener() {
                            @Override
                            public void onRealNameChecked(int status) {
                                dismissProgerssDialog();
                                if (status == 1) {
                                    Intent intent = new Intent(SkillSelectActivity.this, NewRealNameActivity.class);
                                    intent.putExtra("toHome", true);
                                    intent.putExtra("isBack", false);
                                    startActivity(intent);
                                } else {
                                    Intent intent = JumpRouter.buildHomeIntent(SkillSelectActivity.this);
                                    intent.putExtra("isfirstapp", true);
                                    startActivity(intent);
                                }
                                // Whichever screen was started, the same fade is applied,
                                // AppManager.finishAbove is called with this activity, and this
                                // screen then closes.
                                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                                AppManager.finishAbove(SkillSelectActivity.this);
                                finish();
                            }
                        });
                    }
                } else {
                    CommonUtils.showToast(SkillSelectActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // On a network failure the selection stays in the adapter, so tapping submit again
                // resends it.
                CommonUtils.showToast(SkillSelectActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Outside edit mode, backing out of this step exits the app
        if (!editMode) {
            AppManager.finishAll();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // In edit mode this is the only extra step after super.onBackPressed.
        finish();
    }
}
