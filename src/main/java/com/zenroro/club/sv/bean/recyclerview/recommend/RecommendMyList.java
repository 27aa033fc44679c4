/*
 * Holds a list of RecommendItem entries shown as a single row through the my-list layout and
 * NewLikeTopMyListHolder.
 */
package com.zenroro.club.sv.bean.recyclerview.recommend;

import com.zenroro.club.sv.bean.recyclerview.SimpleVisitable;

import java.util.List;

public class RecommendMyList extends SimpleVisitable {

    private List<RecommendItem> list;

    public List<RecommendItem> getList() {
        return list;
    }

    public void setList(List<RecommendItem> list) {
        this.list = list;
    }
}
