package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class TopicResponse extends HttpBaseResponse implements java.io.Serializable {
    private List<Topic> data;

    public List<Topic> getData() {
        return data;
    }

    /**
     * Read-only entry: id and topic are set only by parsing, and id reads 0 when the key is
     * missing.
     */
    public static class Topic implements java.io.Serializable {
        private int id;
        private String topic;

        public int getId() {
            return id;
        }

        public String getTopic() {
            return topic;
        }
    }
}
