/*
 * A response whose data is one MsgSystem, a read-only record of fourteen fields whose list holds
 * more MsgSystem records of the same shape. One type serves as both the container and its entries,
 * and each field is null or 0 where the payload omits it.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class MsgSystemOfficiResponse extends HttpBaseResponse implements java.io.Serializable {
    private MsgSystem data;

    public MsgSystem getData() {
        return data;
    }

    public static class MsgSystem implements java.io.Serializable {
        private int age;
        private String appface;
        private int cat;
        private String content;
        private String image;
        private int level;
        /**
         * Self-typed, so nested entries can carry their own list, and code that walks it
         * recursively must stop at null lists. The getter returns this field itself.
         */
        private List<MsgSystem> list;
        private String nickname;
        private int sex;
        /**
         * A long, so it holds values beyond int range; it is 0 when absent.
         */
        private long timeline;
        private String tips;
        private String title;
        private String uid;
        private String url;

        public int getAge() {
            return age;
        }

        public String getAppface() {
            return appface;
        }

        public int getCat() {
            return cat;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public int getLevel() {
            return level;
        }

        public List<MsgSystem> getList() {
            return list;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSex() {
            return sex;
        }

        public long getTimeline() {
            return timeline;
        }

        public String getTips() {
            return tips;
        }

        public String getTitle() {
            return title;
        }

        public String getUid() {
            return uid;
        }

        public String getUrl() {
            return url;
        }
    }
}
