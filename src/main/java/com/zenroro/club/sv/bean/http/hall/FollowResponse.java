package com.zenroro.club.sv.bean.http.hall;

import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

/**
 * Carries two lists of HallMasterData rooms, follow_rooms and guess_rooms, inside an inner holder
 * placed under the shared base response fields.
 */
public class FollowResponse extends HttpBaseResponse{

    private FollowItemData data;

    public FollowItemData getData() {
        return data;
    }

    public void setData(FollowItemData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one outside a FollowResponse needs an enclosing
     * instance, as in response.new FollowItemData(); each list stays null until its setter runs.
     */
    public class FollowItemData {

        private List<HallMasterData> follow_rooms;

        private List<HallMasterData> guess_rooms;

        public List<HallMasterData> getFollow_rooms() {
            return follow_rooms;
        }

        public void setFollow_rooms(List<HallMasterData> follow_rooms) {
            this.follow_rooms = follow_rooms;
        }

        public List<HallMasterData> getGuess_rooms() {
            return guess_rooms;
        }

        public void setGuess_rooms(List<HallMasterData> guess_rooms) {
            this.guess_rooms = guess_rooms;
        }
    }

}
