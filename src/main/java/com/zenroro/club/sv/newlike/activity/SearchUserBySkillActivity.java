/*
 * Runs two kinds of user search that share one paged result list. A typed skill name posts to
 * "/u/skill/search". Choosing a skill from a four-column grid, which is loaded from
 * "/u/skill/cfg", posts its sid to "/v1-1/match/skill". search() records which kind ran in
 * isSkillSearch, so load-more repeats the same kind with the next page. showResult clears the list
 * on page 1, appends later pages and marks the end when a later page comes back empty.
 * setViewState switches among the skill grid (0), the results with a tip line (1) and the empty
 * view (2).
 */
package com.zenroro.club.sv.newlike.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.bean.http.SkillLabelResponse;
import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.RecyclerViewMainAdapter;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.newlike.adapter.NewLikeSkillAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchUserBySkillActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener
{
    private TextView cancelButton;
    private EditText searchInput;
    /**
     * The skill last chosen in the grid; a skill search sends its sid, or 0 when it is null.
     */
    private Skill selectedSkill;
    private NewLikeSkillAdapter skillAdapter;

    private View skillListLayout;
    private View resultLayout;
    private View emptyView;

    private TextView resultTips;

    private RecyclerViewMainAdapter resultAdapter;
    private LRecyclerViewAdapter wrapperAdapter = null;

    private LRecyclerView resultListView;

    /**
     * 1-based page number; a typed search sets it back to 1, and load-more adds one.
     */
    private int page = 1;
    /**
     * Rows shown by resultAdapter: cleared on page 1 and appended on later pages. When it is
     * empty, tapping the input shows the skill grid again.
     */
    private List<Visitable> visitables = new ArrayList<>();

    /**
     * Set by each search() call: true when no name was given, so the request used the selected
     * skill.
     */
    private boolean isSkillSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user_by_skill_layout);
        initViews();
        loadSkills();
    }

    public void initViews()
    {
        cancelButton = (TextView) this.findViewById(R.id.activity_search_cancel);
        cancelButton.setOnClickListener(this);

        searchInput = (EditText) this.findViewById(R.id.activity_search_input);
        searchInput.setOnClickListener(this);
        if (UserSession.getInstance().getSex() == 2)
        {
            searchInput.setHint("你想遇见什么样的" + CurrencyNames.getFriendCallName() + "？");
        }else {
            searchInput.setHint("你想遇见什么样的" + CurrencyNames.getFriendCallName() + "？");
        }
        searchInput.setOnEditorActionListener(this);
        skillListLayout = this.findViewById(R.id.activity_search_skill_list_layout);
        RecyclerView skillList = (RecyclerView) this.findViewById(R.id.activity_search_skill_list);
        skillList.setLayoutManager(new GridLayoutManager(this, 4));
        skillList.setHasFixedSize(true);
        // Choosing a skill stores it and calls search(null), which takes the skill path.
        skillAdapter = new NewLikeSkillAdapter(this, new NewLikeSkillAdapter.SkillSelectListener()
        {
            @Override
            public void onSkillSelected(Skill item)
            {
                selectedSkill = item;
                search(null);
            }
        }, true);
        skillList.setAdapter(skillAdapter);

        resultLayout = this.findViewById(R.id.activity_search_result_layout);
        resultTips = (TextView) this.findViewById(R.id.activity_search_result_tips);

        resultListView = (LRecyclerView) this.findViewById(R.id.activity_search_result_list);
        resultListView.setLayoutManager(new LinearLayoutManager(this));
        resultListView.setHasFixedSize(true);

        // The factory is used as is, so clicking a result row does nothing extra in this screen.
        resultAdapter = new RecyclerViewMainAdapter(new ListTypeFactory(), visitables);
        wrapperAdapter = new LRecyclerViewAdapter(resultAdapter);
        resultListView.setAdapter(wrapperAdapter);
        // Adds one to the page and repeats the last kind of search. A name search reads the input
        // again, so text edited since then changes the query for the next page.
        resultListView.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                page++;
                if (isSkillSearch)
                {
                    search(null);
                } else
                {
                    search(searchInput.getText().toString());
                }
            }
        });
        // Pull-to-refresh is off, so pages only grow through load-more.
        resultListView.setPullRefreshEnabled(false);
        resultListView.setLoadMoreEnabled(true);

        emptyView = this.findViewById(R.id.activity_search_result_empty);
    }

    private void loadSkills()
    {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // Only success is handled; the response is cast and its data handed straight to the grid
        // adapter.
        ApiClient.post(ServerConfig.getApiUrl("/u/skill/cfg"), new RequestParams(params), new JsonResponseHandler(SkillLabelResponse.class)
        {
            @Override
            public void onSuccess(HttpBaseResponse response)
            {
                SkillLabelResponse skillResponse = (SkillLabelResponse) response;
                skillAdapter.setSkills(skillResponse.getData());
                skillAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_search_cancel:
                this.finish();
                break;
            case R.id.activity_search_input:
                // Tapping the input opens the keyboard and, when no results are held, shows the
                // skill grid instead of an empty result area.
                CommonUtils.setKeyboardVisible(true, this, searchInput);
                AppLogger.getInstance().error("mVisitables.size():"+visitables.size());
                if(visitables.size()==0)
                {
                    setViewState(0);
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            if (!TextUtils.isEmpty(v.getText().toString()))
            {
                // A new typed search starts again from page 1 so that showResult replaces the old
                // rows.
                page = 1;
                search(v.getText().toString());
            }
        }

        return true;
    }

    public void search(String name)
    {
        // Hides the keyboard before checking the network, so it closes even when no request is
        // sent.
        CommonUtils.setKeyboardVisible(false, this, searchInput);
        int type = NetworkUtils.getNetworkType(this);
        if (type == -1)
        {
            CommonUtils.showToast(this, "没有网络连接,请检查你的网络环境");
            // With no network a message appears and nothing else changes; page is left as it was.
            dismissProgerssDialog();
            return;
        }

        String url;
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // A null or empty name selects the skill path, e.g. search(null) from the grid posts sid
        // and the current page to "/v1-1/match/skill".
        if (!TextUtils.isEmpty(name))
        {
            isSkillSearch = false;
            url = ServerConfig.getApiUrl("/u/skill/search");
            params.put("skillname", name);
        } else
        {
            isSkillSearch = true;
            url = ServerConfig.getApiUrl("/v1-1/match/skill");
            params.put("sid", (selectedSkill != null ? selectedSkill.getSid() : 0) + "");
        }
        // The same page counter serves both kinds of search.
        params.put("page", page + "");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(NewLikeResponse.class)
        {
            @Override
            public void onSuccess(HttpBaseResponse response)
            {
                if (response.getResult() == 1)
                {
                    NewLikeResponse newLikeResponse = (NewLikeResponse) response;
                    if (newLikeResponse.getData() != null)
                    {
                        showResult(newLikeResponse.getData());
                    } else
                    {
                        // Neither this branch nor the non-1 result branch below changes the list.
                        // Each only installs a reload handler that shows the empty view if the
                        // list calls reload() while on page 1.
                        resultListView.setOnNetWorkErrorListener(new OnNetWorkErrorListener()
                        {
                            @Override
                            public void reload()
                            {
                                if (page == 1)
                                {
                                    setViewState(2);
                                }
                            }
                        });
                    }
                } else
                {
                    resultListView.setOnNetWorkErrorListener(new OnNetWorkErrorListener()
                    {
                        @Override
                        public void reload()
                        {
                            if (page == 1)
                            {
                                setViewState(2);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error)
            {
                // On failure the loading state ends and a message appears, but the views and page
                // stay as they were.
                resultListView.refreshComplete(0);
                CommonUtils.showToast(SearchUserBySkillActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Example: page 1 with three items clears the rows, shows state 1 and adds the three. Page 1
     * with none shows the empty view. Page 2 with none keeps the rows and calls setNoMore(true),
     * so load-more stops.
     */
    private void showResult(NewLikeResponse.NewLikeData data)
    {
        if (page == 1)
        {
            visitables.clear();
        }

        if (data != null && data.getList() != null && data.getList().size() > 0)
        {
            // Switching to state 1 also rewrites the tip line for the current kind of search.
            setViewState(1);
            visitables.addAll(data.getList());
            resultListView.refreshComplete(0);
        }
        else
        {
            if (page == 1)
            {
                setViewState(2);
                resultListView.refreshComplete(0);
            } else
            {
                resultListView.setNoMore(true);
            }
        }

        // Notified on every call, including after a page-1 clear that added nothing.
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Each of the three states sets the visibility of the grid, the results and the empty view;
     * any other value leaves them unchanged.
     */
    private void setViewState(int state)
    {
        if (state == 0)
        {
            skillListLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else if (state == 1)
        {
            skillListLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The tip wording depends on the search kind and on whether getSex() is 2.
            if (!isSkillSearch)
            {
                if (UserSession.getInstance().getSex() == 2)
                {
                    // Uses the input text as it is when the response arrives.
                    resultTips.setText("与\"" + searchInput.getText().toString() + "\"相关的"+ CurrencyNames.getFriendCallName());
                }else {
                    resultTips.setText("与\"" + searchInput.getText().toString() + "\"相关的妹子");
                }
            }
            else
            {
                if(selectedSkill!=null)
                {
                    // When getSex() is 2 the tip uses getGirl_name(); otherwise it uses
                    // getName().
                    if (UserSession.getInstance().getSex() == 2)
                    {
                        resultTips.setText("与\"" + selectedSkill.getGirl_name() + "\"相关的"+ CurrencyNames.getFriendCallName());
                    }else {
                        resultTips.setText("与\"" + selectedSkill.getName() + "\"相关的妹子");
                    }
                }
                else
                {
                    // A skill search with no skill selected (sid sent as 0) gets a tip that names
                    // no skill.
                    if (UserSession.getInstance().getSex() == 2)
                    {
                        resultTips.setText("搜到这些相关的"+ CurrencyNames.getFriendCallName());
                    }else {
                        resultTips.setText("搜到这些相关的妹子");
                    }
                }
            }
        } else if (state == 2)
        {
            // State 2 hides both the grid and the results.
            skillListLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
