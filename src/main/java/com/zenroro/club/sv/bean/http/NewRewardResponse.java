/*
 * Carries one reply whose data is a NewRea. A NewRea groups a Dialog holding icon, content and tip
 * text, a NewReward and a RegCfg that each hold a coin amount and a coin type, an invite link and
 * a tips string. All four nested types are non-static inner classes, so each instance keeps a
 * reference to an enclosing NewRewardResponse. The accessors only store and return values.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class NewRewardResponse extends HttpBaseResponse {
    private NewRea data;

    public NewRea getData() {
        return data;
    }

    public void setData(NewRea data) {
        this.data = data;
    }

    public class NewRea{
        private Dialog dialog;
        /**
         * rewardCfg and regCfg are separate objects of different types, even though both carry
         * coin and coin_type. RegCfg adds its own tips, distinct from NewRea.tips and Dialog.tips.
         */
        private NewReward rewardCfg;
        private RegCfg regCfg;
        private String inviteUrl;
        private String tips;

        public Dialog getDialog() {
            return dialog;
        }

        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        public NewReward getRewardCfg() {
            return rewardCfg;
        }

        public void setRewardCfg(NewReward rewardCfg) {
            this.rewardCfg = rewardCfg;
        }

        public RegCfg getRegCfg() {
            return regCfg;
        }

        public void setRegCfg(RegCfg regCfg) {
            this.regCfg = regCfg;
        }

        public String getInviteUrl() {
            return inviteUrl;
        }

        public void setInviteUrl(String inviteUrl) {
            this.inviteUrl = inviteUrl;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }


    }

    public class NewReward{
        /**
         * coin and coin_type are ints that read 0 until set. No mapping from coin_type to any
         * currency is made here.
         */
        private int coin;
        private int coin_type;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getCoin_type() {
            return coin_type;
        }

        public void setCoin_type(int coin_type) {
            this.coin_type = coin_type;
        }
    }

    public class RegCfg{
        private int coin;
        private int coin_type;
        private String tips;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getCoin_type() {
            return coin_type;
        }

        public void setCoin_type(int coin_type) {
            this.coin_type = coin_type;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

    /**
     * Dialog keeps its three strings exactly as given, with no checks on their content.
     */
    public class Dialog{
        private String icon;
        private String content;
        private String tips;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }
}
