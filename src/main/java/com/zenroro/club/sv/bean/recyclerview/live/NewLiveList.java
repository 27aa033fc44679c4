/*
 * A list row holding several HallMasterData entries, which the factory maps to the live hall top
 * layout and LiveTopNewListHolder.
 */
package com.zenroro.club.sv.bean.recyclerview.live;

import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.recyclerview.SimpleVisitable;

import java.util.List;

public class NewLiveList extends SimpleVisitable {

    private List<HallMasterData> list;

    public List<HallMasterData> getList() {
        return list;
    }

    public void setList(List<HallMasterData> list) {
        this.list = list;
    }
}
