package com.zenroro.club.sv.bean.recyclerview.recommend;

import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.bean.recyclerview.SimpleVisitable;

import java.util.List;

/** The row of skill chips at the top of the recommend list. */
public class RecommendSkill extends SimpleVisitable {

    private List<Skill> list;

    public List<Skill> getList() {
        return list;
    }

    /**
     * The list is stored as given, not copied, so later changes made by the caller show up here.
     */
    public void setList(List<Skill> list) {
        this.list = list;
    }
}
