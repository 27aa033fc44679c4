/*
 * Returns one int, need_level, in a LianMaiSweetTipsData object. It reads 0 when never set, and no
 * range is enforced here.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class LianMaiSweetTipsResponse extends HttpBaseResponse {

    private LianMaiSweetTipsData data;

    public LianMaiSweetTipsData getData() {
        return data;
    }

    public void setData(LianMaiSweetTipsData data) {
        this.data = data;
    }

    public class LianMaiSweetTipsData{
        private int need_level;

        public int getNeed_level() {
            return need_level;
        }

        public void setNeed_level(int need_level) {
            this.need_level = need_level;
        }
    }
}
