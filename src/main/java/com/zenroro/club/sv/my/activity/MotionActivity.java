/*
 * Loads the tags of one category with /account/get_tags and draws each as a TextView in a
 * FlowLayout. Tapping a tag toggles its id in the shared selected list and recolours it. Save
 * sends every id in that list, comma-joined, to /account/update_tags, and finishes with RESULT_OK
 * only when the server returns result 1. The list starts from the ids passed in, so earlier
 * choices show as selected once the tags arrive.
 */
package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.my.view.FlowLayout;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks the interest tags of one category ("tagid", title "tagtitle"; "SelectedtagId" holds the
 * ids chosen before) from /account/get_tags and saves them with /account/update_tags.
 */
public class MotionActivity extends BaseActivity implements View.OnClickListener {

    /** The tags of a category. */
    public static class TagListResponse extends HttpBaseResponse {
        private List<ToUserRoomInfoResponse.Table> data;
    }

    private FlowLayout tagLayout;
    /**
     * Ordered list of selected tag ids. It is kept free of duplicates only by the toggle in
     * showTags.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int tagId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion);
        tagId = getIntent().getIntExtra("tagid", 0);
        ((TextView) findViewById(R.id.top_title)).setText(getIntent().getStringExtra("tagtitle"));
        ArrayList<String> before = getIntent().getStringArrayListExtra("SelectedtagId");
        if (before != null) selected.addAll(before);
        tagLayout = (FlowLayout) findViewById(R.id.motion_tag_layout);
        findViewById(R.id.top_back).setOnClickListener(this);
        findViewById(R.id.motion_save).setOnClickListener(this);
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // The request carries the category and the "sex" extra, which defaults to 0 when missing.
        params.put("tagid", tagId + "");
        params.put("sex", getIntent().getIntExtra("sex", 0) + "");
        ApiClient.post(ServerConfig.getApiUrl("/account/get_tags"), new RequestParams(params), new JsonResponseHandler(TagListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                TagListResponse res = (TagListResponse) response;
                // A result other than 1, or a missing data list, shows the server's message and
                // leaves the layout empty.
                if (res.getResult() == 1 && res.data != null) {
                    showTags(res.data);
                } else {
                    CommonUtils.showToast(MotionActivity.this, res.getMsg());
                }
            }
        });
    }

    private void showTags(List<ToUserRoomInfoResponse.Table> tags) {
        // Clears first, so a second response does not stack the tags twice.
        tagLayout.removeAllViews();
        // 8 dp converted to pixels. Example: at density 3 it is 24 px across and 12 px above and
        // below.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (final ToUserRoomInfoResponse.Table tag : tags) {
            final TextView view = new TextView(this);
            view.setText(tag.getName());
            view.setPadding(pad, pad / 2, pad, pad / 2);
            mark(view, selected.contains(tag.getId()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns true only if the id was present, so a selected tag turns off
                    // and an unselected one is added and turns on.
                    boolean on = !selected.remove(tag.getId());
                    if (on) selected.add(tag.getId());
                    mark(view, on);
                }
            });
            tagLayout.addView(view);
        }
    }

    /**
     * Pink with white text marks a selected tag. Light grey with dark text marks the rest.
     */
    private void mark(TextView view, boolean on) {
        view.setBackgroundColor(on ? 0xffff346f : 0xfff2f3f5);
        view.setTextColor(on ? 0xffffffff : 0xff333333);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not back is the save button, because only these two views use this
        // listener.
        if (v.getId() == R.id.top_back) {
            finish();
            return;
        }
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("tagid", tagId + "");
        // An empty selection is sent as an empty string.
        params.put("ids", TextUtils.join(",", selected));
        ApiClient.post(ServerConfig.getApiUrl("/account/update_tags"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CommonUtils.showToast(MotionActivity.this, response.getMsg());
                }
            }
        });
    }
}
