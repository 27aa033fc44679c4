/*
 * Searches users by the text typed into the input field. The keyboard is toggled on creation. The
 * search key on the soft keyboard posts the non-empty text to "/user/search" as numid. A
 * successful response with data shows a fresh result list and the divider; any other response
 * shows the empty layout and, for a non-1 result, the server message. Clearing the input also
 * brings back the empty layout.
 */
package com.zenroro.club.sv.newlike.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.SearchResultResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.newlike.adapter.SearchResultAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

public class SearchUserActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener
{

    private TextView searchButton;
    private EditText inputField;
    private ListView resultList;
    private RelativeLayout emptyLayout;
    private View divider;
    private SearchResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user_layout);
        initViews();
        toggleKeyboard();
    }

    public void initViews()
    {
        searchButton = (TextView) this.findViewById(R.id.searchbtn);
        inputField = (EditText) this.findViewById(R.id.input);
        inputField.setOnEditorActionListener(this);
        resultList = (ListView) this.findViewById(R.id.search_list);
        emptyLayout = (RelativeLayout) this.findViewById(R.id.search_null);
        divider = this.findViewById(R.id.view);
        searchButton.setOnClickListener(this);
        inputField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Only an emptied field changes the views; typing new text does not start a
                // search.
                if (inputField.getText().toString().length() < 1)
                {
                    emptyLayout.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.searchbtn:
                // The searchbtn view closes the screen rather than starting a search.
                this.finish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            // Blank text is ignored, so no request is sent.
            if (!TextUtils.isEmpty(v.getText().toString()))
            {
                search(v.getText().toString());
            }
        }

        // Returns true for every action, marking it as handled, so the editor's default action
        // handling never runs.
        return true;
    }

    /**
     * 切换软键盘
     */
    private void toggleKeyboard()
    {
        // Calls toggleSoftInput with SHOW_FORCED in both branches. It runs once at creation and
        // again when each search response arrives.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive())
        {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }else
        {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * The query is sent under the parameter name numid, on top of the common parameters.
     */
    public void search(String numid)
    {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("numid", numid);

        ApiClient.post(ServerConfig.getApiUrl("/user/search"), new RequestParams(params), new JsonResponseHandler(SearchResultResponse.class)
        {
            @Override
            public void onSuccess(HttpBaseResponse response)
            {
                toggleKeyboard();
                if (response.getResult() == 1)
                {
                    SearchResultResponse searchResultResponse = (SearchResultResponse) response;
                    if (searchResultResponse.getData() != null)
                    {
                        emptyLayout.setVisibility(View.GONE);
                        resultList.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                        // A new adapter is built for each response instead of updating the
                        // existing one.
                        adapter = new SearchResultAdapter(SearchUserActivity.this, searchResultResponse.getData());
                        resultList.setAdapter(adapter);
                    } else
                    {
                        emptyLayout.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    }
                } else
                {
                    emptyLayout.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    // A non-1 result also clears any earlier results from view before showing the
                    // server message.
                    CommonUtils.showToast(getApplicationContext(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error)
            {
                // On failure only a message appears; the views keep whatever the previous search
                // left.
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }
}
