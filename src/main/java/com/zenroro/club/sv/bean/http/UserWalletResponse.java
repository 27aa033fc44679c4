/*
 * Holds a wallet reply: the response wraps one UserWallet. Its fields pair whole-number amounts,
 * kept as int, with three rate values kept as float, and each field is read and written through
 * its own getter and setter.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class UserWalletResponse extends HttpBaseResponse {
    private UserWallet data;

    public UserWallet getData() {
        return data;
    }

    public void setData(UserWallet data) {
        this.data = data;
    }

    /**
     * Non-static inner class; code outside the response creates it with response.new UserWallet().
     */
    public class UserWallet{
        private int _mybean;
        private int _mycoin;
        /**
         * A float keeps about seven significant digits, so a rate of 0.1 is stored as the nearest
         * float, roughly 0.1000000015.
         */
        private float cash_rate;
        private float gold_rate;
        private float rate;
        /**
         * An int field that was never set reads 0, so it cannot be told apart from a real zero
         * amount.
         */
        private int coin;
        private int bean;

        public int get_mybean() {
            return _mybean;
        }

        public void set_mybean(int _mybean) {
            this._mybean = _mybean;
        }

        public int get_mycoin() {
            return _mycoin;
        }

        public void set_mycoin(int _mycoin) {
            this._mycoin = _mycoin;
        }

        public float getCash_rate() {
            return cash_rate;
        }

        public void setCash_rate(float cash_rate) {
            this.cash_rate = cash_rate;
        }

        public float getGold_rate() {
            return gold_rate;
        }

        public void setGold_rate(float gold_rate) {
            this.gold_rate = gold_rate;
        }

        public float getRate() {
            return rate;
        }

        public void setRate(float rate) {
            this.rate = rate;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getBean() {
            return bean;
        }

        public void setBean(int bean) {
            this.bean = bean;
        }
    }
}
