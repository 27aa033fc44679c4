/*
 * Reads a red-bag configuration under data as one RedBagPrice whose price list nests more
 * RedBagPrice objects and whose task list holds RedBagTask entries. The same type thus serves as
 * both the config root and each price option, and all fields are read-only after parsing.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class RedBagCfgResponse extends HttpBaseResponse implements java.io.Serializable {
    private RedBagPrice data;

    public RedBagPrice getData() {
        return data;
    }

    public static class RedBagPrice implements java.io.Serializable {
        /**
         * Items are RedBagPrice too; their own price and task lists are null unless the JSON nests
         * them.
         */
        private List<RedBagPrice> price;
        private int priceid;
        private List<RedBagTask> task;
        private String tips;
        private String title;

        public List<RedBagPrice> getPrice() {
            return price;
        }

        public int getPriceid() {
            return priceid;
        }

        public List<RedBagTask> getTask() {
            return task;
        }

        public String getTips() {
            return tips;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Pairs a taskid with a title; RedBagListResponse.RedBag carries the same two values as taskid
     * and tasktitle.
     */
    public static class RedBagTask implements java.io.Serializable {
        private int taskid;
        private String title;

        public int getTaskid() {
            return taskid;
        }

        public String getTitle() {
            return title;
        }
    }
}
