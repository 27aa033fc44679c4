/*
 * Shows a vertical list of avatars for the current room and, after each update, hides itself if
 * that list is empty. loadList posts the room id from RoomManager to the getlist endpoint and, on
 * a result of 1, replaces the contents through updateList; clearList empties the list the same
 * way. The view and its adapter share one ArrayList, so updateList clears and refills it in place
 * rather than assigning a new list. Tapping an avatar passes that entry's uid to the RoomListener
 * set by setOnUpdateRoomInfoListener.
 */
package com.zenroro.club.sv.room.view.lianmai;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.scrollview.SmoothLinearLayoutManager;
import com.zenroro.club.sv.bean.http.LianMaiListResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.room.callback.RoomListener;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LianMaiListView extends LinearLayout{

    private RecyclerView recyclerView;
    private LianMaiListAdapter adapter;
    private Context context;
    private RoomListener updateListener;
    /**
     * Created once and handed to the adapter. It must not be reassigned, or the adapter would keep
     * showing the old list.
     */
    private List<LianMaiListResponse.LianMaiInfo> infos = new ArrayList<>();

    public LianMaiListView(Context context) {
        super(context);
        initView(context);
    }

    public LianMaiListView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public LianMaiListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LianMaiListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * All four constructors funnel here, so the layout, adapter and layout manager are set up the
     * same way whichever inflation path is used.
     */
    private void initView(Context context){
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.room_lianmai_list_layout, this, true);
        recyclerView = (RecyclerView) view.findViewById(R.id.room_lianmai_list_view);
        adapter = new LianMaiListAdapter(context, infos, new LianMaiListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Calls onFollowChanged with the uid, an empty string and 0. Nothing happens if no
                // listener has been set.
                LianMaiListResponse.LianMaiInfo info = infos.get(position);
                if(info != null){
                    if(updateListener != null){
                        updateListener.onFollowChanged(info.getUid(), "", 0);
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
        SmoothLinearLayoutManager linearLayoutManager = new SmoothLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
    }

    public void setOnUpdateRoomInfoListener(RoomListener listener){
        this.updateListener = listener;
    }


    /**
     * A null list acts like an empty one. For example, a list of 3 entries leaves 3 rows and the
     * view visible, while null leaves 0 rows and the view gone, so it takes no space in its
     * parent.
     */
    private void updateList(List<LianMaiListResponse.LianMaiInfo> list){
        infos.clear();
        if(list != null){
            infos.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if(infos.size() > 0){
            this.setVisibility(View.VISIBLE);
        }else{
            this.setVisibility(View.GONE);
        }
    }


    public void loadList(){
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", ""+ RoomManager.getInstance().getRoomId());
        ApiClient.post(ServerConfig.getApiUrl("/live/linkmic/getlist"), new RequestParams(params), new JsonResponseHandler(LianMaiListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                // Results other than 1 do not touch the list. A result of 1 without data clears
                // the list and hides the view.
                if(httpBaseResponse.getResult() == 1){
                    LianMaiListResponse response = (LianMaiListResponse) httpBaseResponse;
                    if(response.getData() != null){
                        updateList(response.getData().getList());
                    }else{
                        updateList(null);
                    }
                }
            }
        });

    }



    /**
     * Equivalent to loading an empty list: it clears the rows and hides the view without sending a
     * request.
     */
    public void clearList(){
        updateList(null);
    }







}
