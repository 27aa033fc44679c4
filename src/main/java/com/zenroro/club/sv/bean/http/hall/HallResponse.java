/*
 * Wraps a single list of HallMasterData rooms in an inner holder under the shared base response
 * fields.
 */
package com.zenroro.club.sv.bean.http.hall;

import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class HallResponse extends HttpBaseResponse {

    private HallItemList data;

    public HallItemList getData() {
        return data;
    }

    public void setData(HallItemList data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so building one requires an enclosing HallResponse instance; list is
     * null until setList runs.
     */
    public class HallItemList {

        private List<HallMasterData> list;

        public List<HallMasterData> getList() {
            return list;
        }

        public void setList(List<HallMasterData> list) {
            this.list = list;
        }
    }

}
