/*
 * Holds the gift lists shared by every caller through one lazily created instance. setGiftList
 * stores both lists. getGiftList marks the first gift checked before returning the list, and clear
 * resets the selection so only the first gift stays checked.
 */
package com.netease.nim.uikit.impl.cache;

import com.netease.nim.uikit.bean.IMGiftBean;

import java.util.List;

public class GiftCache {

    private static GiftCache cache;
    /**
     * Both lists are static, so every GiftCache reference sees the same data.
     */
    private static List<IMGiftBean.IMGift> giftList ;
    private static List<IMGiftBean.IMGift>  offGiftList;

    public final static int GIFT_RED_BAG_ID = 999;

    private GiftCache(){

    }

    public static GiftCache getInstance(){
        if (cache == null){
            cache = new GiftCache();
        }
        return cache;
    }


    /**
     * Unchecks every gift and then checks index 0, so the next reader starts on the first gift;
     * does nothing while the list is null.
     */
    public void clear(){
        if(giftList != null){
            for (IMGiftBean.IMGift gift: giftList){
                gift.setChecked(false);
            }
            if(giftList != null && giftList.size() > 0){
                giftList.get(0).setChecked(true);
            }
        }
    }

    /**
     * Only sets index 0 checked and never unchecks the others.
     */
    public List<IMGiftBean.IMGift> getGiftList() {
        if(giftList != null && giftList.size() > 0){
            giftList.get(0).setChecked(true);
        }
        return giftList;
    }

    public List<IMGiftBean.IMGift> getOffGiftList() {
        return offGiftList;
    }

    /**
     * Keeps the given references directly; either may be null.
     */
    public void setGiftList(List<IMGiftBean.IMGift> giftList,List<IMGiftBean.IMGift> offGiftList) {
        this.giftList = giftList;
        this.offGiftList = offGiftList;
    }
}
