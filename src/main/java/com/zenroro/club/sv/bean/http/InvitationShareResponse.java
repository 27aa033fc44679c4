/*
 * Carries an InvitationShare object with money and bean counts, a status flag, a share URL, a
 * qrcode string and a ShareCfg. ShareCfg groups five ShareData entries, one per share target. Each
 * ShareData holds image, title, icon, content and showicon strings plus a sys int. A caller picks
 * a target's ShareData from ShareCfg and reads its strings. Any of the five may be null when
 * absent.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class InvitationShareResponse extends HttpBaseResponse {

    private InvitationShare data;

    public InvitationShare getData() {
        return data;
    }

    public void setData(InvitationShare data) {
        this.data = data;
    }

    /**
     * Non-static inner class; its ints read 0 and its strings null when not set.
     */
    public class InvitationShare{
        private int money;          //可以提现的钱数    以及所得收益
        private int bean;           //当前币数
        private int status;         //是否打开分享链接页面
        /**
         * shareUrl and qrcode are plain strings; nothing here checks them as URLs or image data.
         */
        private String shareUrl;
        private String qrcode;
        /**
         * null when no share configuration is set, so check it before reading a target from it.
         */
        private ShareCfg shareCfg;

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getBean() {
            return bean;
        }

        public void setBean(int bean) {
            this.bean = bean;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public ShareCfg getShareCfg() {
            return shareCfg;
        }

        public void setShareCfg(ShareCfg shareCfg) {
            this.shareCfg = shareCfg;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }
    }

    /**
     * Non-static inner class of the response, like ShareData, so each needs an enclosing
     * InvitationShareResponse when built with new.
     */
    public class ShareCfg{
        /**
         * Each target is its own field; targets share one instance only if the setters are given
         * the same object.
         */
        private ShareData qq;
        private ShareData pengyou;
        private ShareData weibo;
        private ShareData wechat;
        private ShareData qzone;

        public ShareData getQq() {
            return qq;
        }

        public void setQq(ShareData qq) {
            this.qq = qq;
        }

        public ShareData getPengyou() {
            return pengyou;
        }

        public void setPengyou(ShareData pengyou) {
            this.pengyou = pengyou;
        }

        public ShareData getWeibo() {
            return weibo;
        }

        public void setWeibo(ShareData weibo) {
            this.weibo = weibo;
        }

        public ShareData getWechat() {
            return wechat;
        }

        public void setWechat(ShareData wechat) {
            this.wechat = wechat;
        }

        public ShareData getQzone() {
            return qzone;
        }

        public void setQzone(ShareData qzone) {
            this.qzone = qzone;
        }
    }

    public class ShareData{
        private String img;
        private String title;
        private String icon;
        private String content;
        private String showicon;
        /**
         * sys is the only int in ShareData and defaults to 0.
         */
        private int sys;

        public int getSys() {
            return sys;
        }

        public void setSys(int sys) {
            this.sys = sys;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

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

        public String getShowicon() {
            return showicon;
        }

        public void setShowicon(String showicon) {
            this.showicon = showicon;
        }
    }
}
