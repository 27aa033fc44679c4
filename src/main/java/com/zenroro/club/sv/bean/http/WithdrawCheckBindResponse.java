/*
 * Holds the reply to a withdrawal binding check: the response wraps one WithdrawCheckBindData with
 * three int fields and one float rate, each exposed by a getter and setter.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class WithdrawCheckBindResponse extends HttpBaseResponse {
    private WithdrawCheckBindData data;

    public WithdrawCheckBindData getData() {
        return data;
    }

    public void setData(WithdrawCheckBindData data) {
        this.data = data;
    }

    /**
     * Non-static inner class; outside code creates it as response.new WithdrawCheckBindData().
     */
    public class WithdrawCheckBindData {
        private int bindStatus;
        /**
         * cashRate is a float while bean and canMoney are ints; nothing here converts between
         * them, and a float keeps only about seven significant digits.
         */
        private float cashRate;
        private int bean;
        private int canMoney;

        public int getBean() {
            return bean;
        }

        public void setBean(int bean) {
            this.bean = bean;
        }

        public int getBindStatus() {
            return bindStatus;
        }

        public void setBindStatus(int bindStatus) {
            this.bindStatus = bindStatus;
        }

        public int getCanMoney() {
            return canMoney;
        }

        public void setCanMoney(int canMoney) {
            this.canMoney = canMoney;
        }

        public float getCashRate() {
            return cashRate;
        }

        public void setCashRate(float cashRate) {
            this.cashRate = cashRate;
        }
    }

}
