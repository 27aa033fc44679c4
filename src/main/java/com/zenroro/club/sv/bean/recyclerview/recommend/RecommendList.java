/*
 * Holds a list of RecommendItem entries and, like the other SimpleVisitable subclasses, takes its
 * view type from the factory.
 */
package com.zenroro.club.sv.bean.recyclerview.recommend;

import com.zenroro.club.sv.bean.recyclerview.SimpleVisitable;

import java.util.List;

public class RecommendList extends SimpleVisitable {
    private List<RecommendItem> list;

    public List<RecommendItem> getList() {
        return list;
    }

    public void setList(List<RecommendItem> list) {
        this.list = list;
    }
}
