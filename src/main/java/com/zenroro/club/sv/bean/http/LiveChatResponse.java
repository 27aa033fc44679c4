/*
 * Wraps a list of LiveManageBean items in the LiveChatData returned by getData; the list and the
 * data object are both null until set.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.LiveManageBean;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class LiveChatResponse extends HttpBaseResponse {

    private LiveChatData data;

    public LiveChatData getData() {
        return data;
    }

    public void setData(LiveChatData data) {
        this.data = data;
    }

    public class LiveChatData{
        private List<LiveManageBean> list;

        public List<LiveManageBean> getList() {
            return list;
        }

        public void setList(List<LiveManageBean> list) {
            this.list = list;
        }
    }
}
