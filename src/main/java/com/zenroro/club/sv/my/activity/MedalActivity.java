/*
 * Lists the medals of the user whose id arrives in the "touid" extra, taken from the
 * /v1-1/user/space reply. onCreate wires the buttons and sets the title and the own-honor link by
 * comparing that id with the session user's id, then calls loadMedals. loadMedals refills the
 * medals list that MedalAdapter reads and calls notifyDataSetChanged. A result-1 reply with at
 * least one medal shows the list, any other reply shows the empty view, and a network failure only
 * shows a toast.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.HonorTag;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MedalActivity extends BaseActivity {

    /**
     * Id of the user whose medals are shown; null when the extra is missing.
     */
    private String targetUid;
    /**
     * Backing list that MedalAdapter reads directly; any change to it must be followed by
     * notifyDataSetChanged, as loadMedals does.
     */
    private List<HonorTag> medals = new ArrayList<HonorTag>();
    private MedalAdapter adapter;
    private View emptyView;
    private View listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_layout);
        targetUid = getIntent().getStringExtra("touid");
        TextView title = (TextView) findViewById(R.id.top_title);
        findViewById(R.id.top_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        listLayout = findViewById(R.id.activity_medal_list_layout);
        // Opens this screen again for the signed-in user; it is hidden below when the screen
        // already shows that user.
        View knowMyHonor = findViewById(R.id.activity_medal_jump_to_my);
        knowMyHonor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MedalActivity.this, MedalActivity.class);
                // The own id is the text of UserSession's getUid(), the same value that is
                // compared with targetUid below.
                intent.putExtra("touid", "" + UserSession.getInstance().getUid());
                startActivity(intent);
            }
        });

        ListView listView = (ListView) findViewById(R.id.activity_medal_list);
        adapter = new MedalAdapter();
        listView.setAdapter(adapter);
        emptyView = findViewById(R.id.activity_medal_empty);
        // The empty view's button opens the /event/royal page in BannerWebViewActivity, the same
        // page the link on some medal rows opens.
        findViewById(R.id.activity_medal_jump_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MedalActivity.this, BannerWebViewActivity.class);
                intent.putExtra("title", "贵族中心");
                intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/royal"));
                startActivity(intent);
            }
        });
        // The session id is turned into text and compared with targetUid; a missing extra (null)
        // never matches, so the screen then reads as another user's.
        if (("" + UserSession.getInstance().getUid()).equals(targetUid)) {
            title.setText("我的荣誉");
            knowMyHonor.setVisibility(View.GONE);
        } else {
            title.setText("Ta的荣誉");
            knowMyHonor.setVisibility(View.VISIBLE);
        }
        loadMedals();
    }


    /**
     * Posts the target id with the common parameters; string concatenation sends a null targetUid
     * as the text "null".
     */
    public void loadMedals() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("touid", "" + targetUid);
        ApiClient.post(ServerConfig.getApiUrl("/v1-1/user/space"),
                new RequestParams(params), new JsonResponseHandler(ToUserRoomInfoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            ToUserRoomInfoResponse res = (ToUserRoomInfoResponse) response;
                            // Each level of the nested reply is null-checked before the medal list
                            // is read; a null at any level, or an empty list, leads to the empty
                            // view.
                            if (res.getData() != null &&
                                    res.getData().getHonor() != null &&
                                    res.getData().getHonor().getMedal() != null &&
                                    res.getData().getHonor().getMedal().size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                listLayout.setVisibility(View.VISIBLE);
                                // clear before addAll replaces the list, so repeated loads do not
                                // stack medals.
                                medals.clear();
                                medals.addAll(res.getData().getHonor().getMedal());
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                            }
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // The failure path changes no views, so whatever list or empty view was
                        // showing stays.
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
                    }
                });
    }

    public class MedalAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (medals == null) {
                return 0;
            } else {
                return medals.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return medals.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through the ViewHolder kept in its tag, and inflates a new row
         * only when convertView is null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MedalActivity.this).inflate(R.layout.medal_item_layout, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.medal_item_icon);
                holder.title = (TextView) convertView.findViewById(R.id.medal_item_title);
                holder.content = (TextView) convertView.findViewById(R.id.medal_item_content);
                holder.jumpView = (TextView) convertView.findViewById(R.id.medal_item_honor_jump);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HonorTag honorTag = medals.get(position);
            // The icon URL is built from the medal's hid and loaded by Glide into this row's icon.
            Glide.with(getApplicationContext()).load(ServerConfig.getHonorImageUrl("medal", honorTag.getHid())).into(holder.icon);
            if (honorTag.getTitle() != null)
                holder.title.setText(honorTag.getTitle());
            if (honorTag.getExp() != null)
                holder.content.setText(honorTag.getExp());
            // Medals with hid 3011 through 3016 inclusive show a link to /event/royal, worded for
            // the own profile or for another user's. Every other row hides the link, which a
            // recycled row needs because it may have shown the link before.
            if (honorTag.getHid() >= 3011 && honorTag.getHid() <= 3016) {
                holder.jumpView.setVisibility(View.VISIBLE);
                if (("" + UserSession.getInstance().getUid()).equals(targetUid)) {
                    holder.jumpView.setText("了解我的特权 >");
                } else {
                    holder.jumpView.setText("我也想成为贵族 >");
                }
                holder.jumpView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MedalActivity.this, BannerWebViewActivity.class);
                        intent.putExtra("title", "贵族中心");
                        intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/royal"));
                        startActivity(intent);
                    }
                });
            } else
                holder.jumpView.setVisibility(View.GONE);

            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView title;
            TextView content;
            TextView jumpView;
        }
    }
}
