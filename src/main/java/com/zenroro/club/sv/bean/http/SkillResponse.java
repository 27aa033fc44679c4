package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;
import com.zenroro.club.sv.bean.Skill;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class SkillResponse extends HttpBaseResponse implements java.io.Serializable {
    /**
     * Same shape as SkillLabelResponse; null when data is absent from the JSON.
     */
    private List<Skill> data;

    public List<Skill> getData() {
        return data;
    }
}
