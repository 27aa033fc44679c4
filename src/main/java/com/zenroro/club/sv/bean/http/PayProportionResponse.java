/*
 * Carries a payment configuration reply. data holds one PayBean with several link strings, a Pay
 * holding an int array named andorid, an Adx with image and link fields, a price list of
 * RechargeRebate items, ads, and a list of BigGift entries. BigGift is Serializable and defines
 * equals and hashCode from its gift id and version, so hash-based sets and maps match gifts by
 * those two fields. Some PayBean fields are declared between accessors, which Java allows without
 * changing behavior.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.MyAds;
import com.zenroro.club.sv.bean.RechargeRebate;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayProportionResponse extends HttpBaseResponse {

    private PayBean data;

    public PayBean getData() {
        return data;
    }

    public void setData(PayBean data) {
        this.data = data;
    }

    public class PayBean{
        private String invite_url;
        private String make_url;
        private String week_top1_url;
        private List<BigGift> biggift;
        private String boy_make_url;
        private String invite_tips;
        /**
         * first_pay is an int and reads 0 until setFirst_pay runs.
         */
        private int first_pay;

        public MyAds getAds() {
            return ads;
        }

        public void setAds(MyAds ads) {
            this.ads = ads;
        }

        public String getInvite_tips() {
            return invite_tips;
        }

        public void setInvite_tips(String invite_tips) {
            this.invite_tips = invite_tips;
        }

        private MyAds ads;

        public String getBoy_make_url() {
            return boy_make_url;
        }

        public void setBoy_make_url(String boy_make_url) {
            this.boy_make_url = boy_make_url;
        }

        public List<BigGift> getBiggift() {
            return biggift;
        }

        public void setBiggift(List<BigGift> biggift) {
            this.biggift = biggift;
        }

        public String getWeek_top1_url() {
            return week_top1_url;
        }

        public void setWeek_top1_url(String week_top1_url) {
            this.week_top1_url = week_top1_url;
        }

        public String getMake_url() {
            return make_url;
        }

        public void setMake_url(String make_url) {
            this.make_url = make_url;
        }

        public String getInvite_url() {
            return invite_url;
        }

        public void setInvite_url(String invite_url) {
            this.invite_url = invite_url;
        }

        private Pay pay;

        public Pay getPay() {
            return pay;
        }

        public void setPay(Pay pay) {
            this.pay = pay;
        }

        public Adx getAdx() {
            return adx;
        }

        public void setAdx(Adx adx) {
            this.adx = adx;
        }

        private Adx adx;

        public int getXiaona() {
            return xiaona;
        }

        public void setXiaona(int xiaona) {
            this.xiaona = xiaona;
        }

        private int xiaona;

        private int rate;

        public int getRate() {
            return rate;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        /**
         * Declared as ArrayList rather than List, so only an ArrayList or a subclass of it can be
         * passed to setPrice_list.
         */
        private ArrayList<RechargeRebate> price_list;

        public ArrayList<RechargeRebate> getPrice_list() {
            return price_list;
        }

        public void setPrice_list(ArrayList<RechargeRebate> price_list) {
            this.price_list = price_list;
        }

        /**
         * 是否是首次支付
         */
        public int getFirst_pay() {
            return first_pay;
        }

        public void setFirst_pay(int first_pay) {
            this.first_pay = first_pay;
        }
    }

    public class Pay{
        /**
         * Held by reference and null until set. The getter returns the same array.
         */
        private int[] andorid;

        public int[] getAndorid() {
            return andorid;
        }

        public void setAndorid(int[] andorid) {
            this.andorid = andorid;
        }
    }

    public class Adx{
        private String img;
        private String uri_type;
        private String uri_param;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUri_type() {
            return uri_type;
        }

        public void setUri_type(String uri_type) {
            this.uri_type = uri_type;
        }

        public String getUri_param() {
            return uri_param;
        }

        public void setUri_param(String uri_param) {
            this.uri_param = uri_param;
        }

    }

    public class BigGift implements Serializable{
        private String giftid;
        private String url;
        private int version;
        /**
         * downloadFilePath, downloadFileName and downloadFileLength are plain stored values.
         * Nothing here derives them from url or checks them against a file on disk.
         */
        private String downloadFilePath;
        private String downloadFileName;

        public String getDownloadFilePath() {
            return downloadFilePath;
        }

        public void setDownloadFilePath(String filePath) {
            this.downloadFilePath = filePath;
        }

        private int downloadFileLength;

        /**
         * setGiftid and setGiftId both assign the same giftid field, so either can be used and the
         * last call wins.
         */
        public void setGiftid(String giftid) {
            this.giftid = giftid;
        }

        public String getDownloadFileName() {
            return downloadFileName;
        }

        public void setDownloadFileName(String downloadFileName) {
            this.downloadFileName = downloadFileName;
        }

        public int getDownloadFileLength() {
            return downloadFileLength;
        }

        public void setDownloadFileLength(int downloadFileLength) {
            this.downloadFileLength = downloadFileLength;
        }

        public String getGiftid() {
            return giftid;
        }

        public void setGiftId(String giftid) {
            this.giftid = giftid;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        /**
         * Two gifts are equal when they are the same object. Otherwise the argument must have a
         * non-null id and a non-zero version, and both id and version must match this one. Only
         * the argument is checked this way. For example, a.equals(b) where a's id is null and b
         * has id "7" at version 1 calls "7".equals(null) and returns false. An argument with
         * version 0 is rejected even against an identical copy, unless the reference is the same.
         */
        @Override
        public boolean equals(Object obj) {
            if(this == obj)
                return true;
            if(!(obj instanceof BigGift))
                return false;
            BigGift g = (BigGift)obj;
            if(g.getGiftid() == null || g.getVersion() == 0)
                return false;
            return (g.getVersion() == getVersion() && g.getGiftid().equals(getGiftid()));
        }

        /**
         * Parses giftid with Integer.valueOf, so the id must be a decimal int string or
         * NumberFormatException is thrown. A null id counts as -1. For version 2 and id "15" the
         * hash is 12*2 + 123*15 = 24 + 1845 = 1869. For a null id at version 2 it is 24 - 123 =
         * -99. Large values wrap around in int arithmetic.
         */
        @Override
        public int hashCode() {
            int giftId = getGiftid() == null ? -1 : Integer.valueOf(getGiftid());

            int result = 12 * version + 123 * giftId;
            return result;
        }
    }

}
