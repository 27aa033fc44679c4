/*
 * Holds one payload of counts, levels, text prices, a need_verify string, two anti-spam switches,
 * two minimum thresholds and an optional ChatRoomTips, each exposed through a plain getter and
 * setter with no validation or derived values. Three balances start at -1 and the two thresholds
 * start at fixed values, so any field a caller never sets keeps that default rather than zero.
 */
package com.netease.nim.uikit.bean;

public class EnergyQMDBean {
    /**
     * Starts at -1, not 0, so a coin value that was never assigned can be told apart from a real
     * zero; bean and gold below follow the same rule.
     */
    private int coin = -1;
    private int charmLevel;
    private int sexLabel;
    private int sweetLevel;
    private int privateMsg;
    private int bean = -1;
    private int gold = -1;
    private To to;
    /**
     * Both prices and need_verify are kept as strings; nothing here parses them into numbers or
     * booleans.
     */
    private String price_video;
    private String price_voice;
    private String need_verify;

    /**
     * Null until setTips is called, and getTips returns the same object that was set.
     */
    private ChatRoomTips tips;

    public ChatRoomTips getTips() {
        return tips;
    }

    public void setTips(ChatRoomTips tips) {
        this.tips = tips;
    }

    /**
     * Prints only coin, charmLevel, sexLabel, sweetLevel, privateMsg and to; bean, gold, the
     * prices, need_verify, tips, the anti-spam flags and the thresholds do not appear in the
     * output.
     */
    @Override
    public String toString() {
        return "EnergyQMDBean{" +
                "coin=" + coin +
                ", charmLevel=" + charmLevel +
                ", sexLabel=" + sexLabel +
                ", sweetLevel=" + sweetLevel +
                ", privateMsg=" + privateMsg +
                ", to=" + to +
                '}';
    }

    public String getPrice_voice() {
        return price_voice;
    }

    public void setPrice_voice(String price_voice) {
        this.price_voice = price_voice;
    }

    public String getPrice_video() {
        return price_video;
    }

    public void setPrice_video(String price_video) {
        this.price_video = price_video;
    }

    public String getNeed_verify() {
        return need_verify;
    }

    public void setNeed_verify(String need_verify) {
        this.need_verify = need_verify;
    }

    public int getBean() {
        return bean;
    }

    public void setBean(int bean) {
        this.bean = bean;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getSweetLevel() {
        return sweetLevel;
    }

    public void setSweetLevel(int sweetLevel) {
        this.sweetLevel = sweetLevel;
    }

    public int getPrivateMsg() {
        return privateMsg;
    }

    public void setPrivateMsg(int privateMsg) {
        this.privateMsg = privateMsg;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public int getSexLabel() {
        return sexLabel;
    }

    public void setSexLabel(int sexLabel) {
        this.sexLabel = sexLabel;
    }

    public To getTo() {
        return to;
    }

    public void setTo(To to) {
        this.to = to;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }


    /**
     * A non-static inner class, so creating one by hand needs an enclosing EnergyQMDBean instance,
     * as in bean.new ChatRoomTips(); content and icon are plain strings with no checks.
     */
    public class ChatRoomTips {
        private String content;
        private String icon;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * Both default to false, so isNoAntiSpam and isNoVoiceAntiSpam return false unless the setters
     * assign true.
     */
    private boolean noAntiSpam = false;
    private boolean noVoiceAntiSpam = false;

    public boolean isNoAntiSpam() {
        return noAntiSpam;
    }

    public void setNoAntiSpam(boolean noAntiSpam) {
        this.noAntiSpam = noAntiSpam;
    }

    public boolean isNoVoiceAntiSpam() {
        return noVoiceAntiSpam;
    }

    public void setNoVoiceAntiSpam(boolean noVoiceAntiSpam) {
        this.noVoiceAntiSpam = noVoiceAntiSpam;
    }

    private int checkMinBean = 100000; // 默认100000
    private int checkMinSweetLevel = 5; // 默认5

    public int getCheckMinBean() {
        return checkMinBean;
    }

    public void setCheckMinBean(int checkMinBean) {
        this.checkMinBean = checkMinBean;
    }

    public int getCheckMinSweetLevel() {
        return checkMinSweetLevel;
    }

    public void setCheckMinSweetLevel(int checkMinSweetLevel) {
        this.checkMinSweetLevel = checkMinSweetLevel;
    }
}
