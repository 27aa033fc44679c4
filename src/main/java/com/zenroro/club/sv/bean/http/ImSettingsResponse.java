/*
 * Holds five int flags in an ImSettings object returned by getData. They are ints, not booleans,
 * so each accessor passes the raw number through, and the code fixes no meaning for any value.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class ImSettingsResponse extends HttpBaseResponse {

    private ImSettings data;

    public ImSettings getData() {
        return data;
    }

    public void setData(ImSettings data) {
        this.data = data;
    }

    /**
     * Non-static inner class; every flag reads 0 when not set, so an unset flag looks the same as
     * a stored 0.
     */
    public class ImSettings{
        private int isfeed;     //是否可以申请视频
        private int isfollow;   //是否关注
        private int isup;       //是否可以留言
        private int isblack;    //是否拉黑
        private int isnopush;    //是否免打扰

        public int getIsfeed() {
            return isfeed;
        }

        public void setIsfeed(int isfeed) {
            this.isfeed = isfeed;
        }

        public int getIsfollow() {
            return isfollow;
        }

        public void setIsfollow(int isfollow) {
            this.isfollow = isfollow;
        }

        public int getIsup() {
            return isup;
        }

        public void setIsup(int isup) {
            this.isup = isup;
        }

        public int getIsblack() {
            return isblack;
        }

        public void setIsblack(int isblack) {
            this.isblack = isblack;
        }

        public int getIsnopush() {
            return isnopush;
        }

        public void setIsnopush(int isnopush) {
            this.isnopush = isnopush;
        }
    }
}
