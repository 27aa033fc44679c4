/*
 * Presents a full-width manager dialog that lists the users for a room, with a switch saved on the
 * server and in preferences, and a per-row remove that goes through a confirmation. setRoomId must
 * be called after construction, since it stores the room id and triggers the first list request;
 * pull-down refresh repeats that request. Removing a row opens a LianMaiConfirmDialog whose
 * confirm button posts the deny request and, on success, drops the matching entry from the shared
 * list the adapter displays. The switch icon follows the enabled flag only after the server
 * accepts the change.
 */
package com.zenroro.club.sv.room.view.lianmai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.LiveManageBean;
import com.zenroro.club.sv.bean.http.LiveManageResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LianMaiManagerDialog extends Dialog implements View.OnClickListener,LianMaiManagerAdapter.OnRemoveListener{
    private Context context;
    /**
     * Mirrors the switch shown by statusView. It starts from the constructor argument and changes
     * only after a successful updateStatus.
     */
    private boolean enabled;
    private ImageView statusView;
    private String roomId;
    private SharedPrefs prefs;

    private PullToRefreshListView listView;
    private ListView innerListView;
    private List<LiveManageBean> manageList = new ArrayList<>();
    private LianMaiManagerAdapter adapter;
    private View emptyView;

    public LianMaiManagerDialog(Context context, boolean enabled) {
        super(context, R.style.DialogStyleUPNoTranslucent);
        this.context = context;
        this.enabled = enabled;
        // Both the first-show tips flag and the saved switch value live in this settings file.
        this.prefs = SharedPrefs.of(context, "file_settings");
        initWindow();
    }


    private void initWindow(){
        // The context is cast to Activity here, so this dialog can only be created from an
        // Activity context.
        ImmersionBar.with((Activity) this.context, this).transparentStatusBar().statusBarColor(R.color.white_ee).fitsSystemWindows(true).statusBarDarkFont(true).navigationBarDarkIcon(true).init();

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setContentView(R.layout.dialog_live_lianmai_manager_layout);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width comes from ScreenUtils.screenWidth truncated to int, and the height fills the
            // parent.
            lp.width = (int) ScreenUtils.screenWidth;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            initViews();
        }
    }

    @Override
    public void show() {
        super.show();
        // The tips dialog is shown only on the first display
        if((boolean)prefs.get("start_live_lianmai_tips", true)){
            LianmaiTipsDialog dialog = new LianmaiTipsDialog(context);
            dialog.show();
            prefs.put("start_live_lianmai_tips", false);
        }
    }

    /**
     * Each call replaces the room id and reloads, so calling it again switches to another room.
     */
    public void setRoomId(String roomId){
        this.roomId = roomId;
        loadManageList();
    }



    private void initViews(){
        findViewById(R.id.top_back).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("连麦管理");

        findViewById(R.id.live_lianmai_manager_bottom_layout).setOnClickListener(this);

        statusView = (ImageView) findViewById(R.id.live_lianmai_manager_status);
        if(enabled){
            statusView.setImageResource(R.drawable.on);
        }else{
            statusView.setImageResource(R.drawable.off);
        }
        statusView.setOnClickListener(this);


        listView = (PullToRefreshListView) findViewById(R.id.live_lianmai_manager_listview);
        // Pull-up loading is disabled and there is never more data, so only pull-down refresh
        // triggers a reload. The pull-up callback is left empty.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setHasMoreData(false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadManageList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        innerListView = listView.getRefreshableView();
        adapter = new LianMaiManagerAdapter(context, manageList, this);
        innerListView.setAdapter(adapter);
        emptyView = findViewById(R.id.live_lianmai_manager_empty);
    }


    @Override
    public void onRemove(int position) {
        // The bean is looked up when the row is tapped and captured by the confirm handler, so a
        // later list reload does not change which uid is denied.
        final LiveManageBean bean = manageList.get(position);
        final LianMaiConfirmDialog dialog = new LianMaiConfirmDialog(context);
        // Both supplied listeners dismiss the confirm dialog themselves, because supplying them
        // replaces its default dismiss behaviour.
        dialog.showConfirm("你确定中断和" + bean.getNickname() + "的语音连麦吗！", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                denyUser(bean.getUid());
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.live_lianmai_manager_bottom_layout:
                this.dismiss();
                break;

            case R.id.live_lianmai_manager_status:
                // Requests the opposite of the current flag. Since enabled changes only when the
                // response arrives, every tap before then requests the same new state.
                updateStatus(!enabled);
                break;
        }
    }





    private void loadManageList(){
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // If setRoomId has not run, string concatenation sends the text null as the room id.
        params.put("roomid", ""+this.roomId);
        ApiClient.post(ServerConfig.getApiUrl("/live/linkmic/mng"), new RequestParams(params), new JsonResponseHandler(LiveManageResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                // Both refresh indicators are completed in the success and the failure handler,
                // before the result is checked.
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
                if(httpBaseResponse.getResult() == 1){
                    // The list is cleared only on a result of 1, so an error keeps the rows shown
                    // before it. The empty view is hidden only when rows arrive; a result of 1
                    // with no rows leaves it as it was.
                    manageList.clear();
                    LiveManageResponse response = (LiveManageResponse) httpBaseResponse;
                    if(response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0){
                        emptyView.setVisibility(View.GONE);
                        List<LiveManageBean> list = response.getData().getList();
                        manageList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    CommonUtils.showToast(context, httpBaseResponse.getMsg());
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                emptyView.setVisibility(View.VISIBLE);
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }
        });
    }


    /**
     * Called only from the confirm button. The uid and room id go as tuid and roomid, and on a
     * result of 1 the local list is trimmed without reloading from the server.
     */
    private void denyUser(final int uid){
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("tuid", ""+uid);
        params.put("roomid", ""+this.roomId);
        ApiClient.post(ServerConfig.getApiUrl("/live/linkmic/deny"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response != null && response.getResult() == 1){
                    CommonUtils.showToast(context, "操作成功");
                    // Removes only the first entry with the uid and breaks out at once, because
                    // continuing the for-each loop after remove would throw
                    // ConcurrentModificationException.
                    for (LiveManageBean bean: manageList) {
                        if(bean.getUid() == uid){
                            manageList.remove(bean);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    // The empty view is shown once the last row is gone; for example, removing the
                    // only one of 1 entries leaves size 0.
                    if(manageList.size() <=0 ){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }else{
                    CommonUtils.showToast(context, response.getMsg());
                }
            }


            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
            }
        });
    }






    private void updateStatus(final boolean isOpen){
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // isOpen true sends status 0 and false sends status 1, alongside type 20.
        params.put("type", "20");
        if(isOpen){
            params.put("status", "0");
        }else{
            params.put("status", "1");
        }
        ApiClient.post(ServerConfig.getApiUrl("/pushsetting/set"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if(httpBaseResponse.getResult() == 1){
                    // The switch takes the requested state only on a result of 1, and the new value
                    // is then saved under "setting_link_mis".
                    enabled = isOpen;
                    if(enabled){
                        statusView.setImageResource(R.drawable.on);
                    }else{
                        statusView.setImageResource(R.drawable.off);
                    }
                    prefs.put("setting_link_mis", enabled);
                }else{
                    CommonUtils.showToast(context, httpBaseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request leaves both the flag and the icon unchanged.
                CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
            }
        });
    }

}
