/*
 * Carries one GoldContent with history totals and daily figures as ints, plus three detail
 * strings. Values only pass through getters and setters, and none is derived from another. Any
 * figure a caller needs to combine, such as a difference between two totals, must be computed
 * outside.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class GoldResponse extends HttpBaseResponse{

    private GoldContent data;

    public GoldContent getData() {
        return data;
    }

    public void setData(GoldContent data) {
        this.data = data;
    }

    /**
     * Non-static inner class; all ints read 0 and all strings null when not set.
     */
    public class GoldContent{

        /**
         * Spellings such as histroy and Glod are kept as they stand; renaming a field also renames
         * the public accessors other code calls.
         */
        private int histroyBeanToMoney;
        private int histroyGoldToMoney;
        private int dailyBeanMax;
        private int dailyCanGold;
        /**
         * The three detail fields are plain strings with no parsing here; null until set.
         */
        private String goldDetails;
        private String beanDetails;
        private int histroyGlodCanMoney;
        private String withdrawDetails;

        public int getHistroyBeanToMoney() {
            return histroyBeanToMoney;
        }

        public void setHistroyBeanToMoney(int histroyBeanToMoney) {
            this.histroyBeanToMoney = histroyBeanToMoney;
        }

        public int getHistroyGoldToMoney() {
            return histroyGoldToMoney;
        }

        public void setHistroyGoldToMoney(int histroyGoldToMoney) {
            this.histroyGoldToMoney = histroyGoldToMoney;
        }

        public int getDailyBeanMax() {
            return dailyBeanMax;
        }

        public void setDailyBeanMax(int dailyBeanMax) {
            this.dailyBeanMax = dailyBeanMax;
        }

        public int getDailyCanGold() {
            return dailyCanGold;
        }

        public void setDailyCanGold(int dailyCanGold) {
            this.dailyCanGold = dailyCanGold;
        }

        public String getGoldDetails() {
            return goldDetails;
        }

        public void setGoldDetails(String goldDetails) {
            this.goldDetails = goldDetails;
        }

        public String getBeanDetails() {
            return beanDetails;
        }

        public void setBeanDetails(String beanDetails) {
            this.beanDetails = beanDetails;
        }

        public int getHistroyGlodCanMoney() {
            return histroyGlodCanMoney;
        }

        public void setHistroyGlodCanMoney(int histroyGlodCanMoney) {
            this.histroyGlodCanMoney = histroyGlodCanMoney;
        }

        public String getWithdrawDetails() {
            return withdrawDetails;
        }

        public void setWithdrawDetails(String withdrawDetails) {
            this.withdrawDetails = withdrawDetails;
        }
    }
}
