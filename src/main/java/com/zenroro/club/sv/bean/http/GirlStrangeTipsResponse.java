/*
 * Holds two ints, costlevel and layer, in a GirlStrangeTips object reached through getData. Both
 * default to 0, and nothing here checks their range.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class GirlStrangeTipsResponse extends HttpBaseResponse {

    private GirlStrangeTips data;

    public GirlStrangeTips getData() {
        return data;
    }

    public void setData(GirlStrangeTips data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so new needs an enclosing response instance.
     */
    public class GirlStrangeTips{

        private int costlevel;
        private int layer;

        public int getCostlevel() {
            return costlevel;
        }

        public void setCostlevel(int costlevel) {
            this.costlevel = costlevel;
        }

        public int getLayer() {
            return layer;
        }

        public void setLayer(int layer) {
            this.layer = layer;
        }
    }
}
