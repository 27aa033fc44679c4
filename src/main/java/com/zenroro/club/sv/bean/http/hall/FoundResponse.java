/*
 * Wraps two HallMasterData room lists, room_list and new_room, in an inner holder placed under the
 * shared base response fields.
 */
package com.zenroro.club.sv.bean.http.hall;

import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class FoundResponse extends HttpBaseResponse {

    private NearbyInfoData data;

    public NearbyInfoData getData() {
        return data;
    }

    public void setData(NearbyInfoData data) {
        this.data = data;
    }

    /**
     * Non-static inner class: each instance keeps a reference to its enclosing FoundResponse and
     * needs one to be built, as in found.new NearbyInfoData(); both lists are null until set.
     */
    public class NearbyInfoData {

        private List<HallMasterData> room_list;

        private List<HallMasterData> new_room;

        public List<HallMasterData> getRoom_list() {
            return room_list;
        }

        public void setRoom_list(List<HallMasterData> room_list) {
            this.room_list = room_list;
        }

        public List<HallMasterData> getNew_room() {
            return new_room;
        }

        public void setNew_room(List<HallMasterData> new_room) {
            this.new_room = new_room;
        }
    }

}
