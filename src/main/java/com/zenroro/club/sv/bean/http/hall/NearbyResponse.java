/*
 * Carries nearby_rooms and guess_rooms, two HallMasterData lists, in an inner holder under the
 * shared base response fields.
 */
package com.zenroro.club.sv.bean.http.hall;

import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class NearbyResponse extends HttpBaseResponse {

    private FollowItemData data;

    public FollowItemData getData() {
        return data;
    }

    public void setData(FollowItemData data) {
        this.data = data;
    }

    /**
     * Has the same simple name as FollowResponse.FollowItemData but is a separate type that holds
     * nearby_rooms in place of follow_rooms; being non-static, it needs an enclosing
     * NearbyResponse to be created.
     */
    public class FollowItemData {

        private List<HallMasterData> nearby_rooms;

        private List<HallMasterData> guess_rooms;

        public List<HallMasterData> getNearby_rooms() {
            return nearby_rooms;
        }

        public void setNearby_rooms(List<HallMasterData> nearby_rooms) {
            this.nearby_rooms = nearby_rooms;
        }

        public List<HallMasterData> getGuess_rooms() {
            return guess_rooms;
        }

        public void setGuess_rooms(List<HallMasterData> guess_rooms) {
            this.guess_rooms = guess_rooms;
        }
    }

}
