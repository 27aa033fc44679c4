/*
 * Declares the fixed vocabulary of analytics action names as enum constants, grouped by screen:
 * keyboard tabs and emoji taps, shop page, package detail page, my-emojis page, emoji preview
 * page, Unicode emoji, GIF and landing page, and the collection keyboard with its setting page.
 * The nested enum holds only constants, with no fields or behaviour.
 */
package com.ixdetec.bqmmsdk.event.analytics;

public class EventActions {

    /**
     * Constants take ordinals in source order, so inserting or reordering them changes ordinal()
     * and the order of values(), while appending at the end keeps existing ordinals.
     */
    public static enum EventAction {
        clickTabAt, clickSendButton, openKeyboard, closeKeyboard,

        clickShopTab, clickDefaultTab, clickRecommendTab,clickPreloadTab,
        clickDownloadedPackage,
        initializeKeyboardSuccess,initializeKeyboardFail,visitTimeOnKeyboard,downloadPreloadPackage,
        clickBigEmojiOnKeyboard,clickSmallEmojiOnKeyboard,longPressBigEmojiOnKeyboard,longPressSmallEmojiOnKeyboard,
        clickPopupEmoji, showEmojiPopup,
        downloadRecommendPackage, clickBackButtonOnShopPage,
        clickSettingButtonOnShopPage, downloadPackageOnShopPage,
        clickPackageItemOnShopPage,
        clickShopBanner,loadShopPageSuccess,loadShopPageFail,visitTimeOnShopPage,

        downloadPackageOnPackageDetailPage,longPressEmojiOnPackageDetailPage,clickBackOnPackageDetailPage,
        loadPackageDetailPageSuccess, loadPackageDetailPageFail,visitTimeOnPackageDetailPage,

        removePackageOnMyEmojisPage,clickBackOnMyEmojisPage,clickSortOnMyEmojisPage, clickPackageItemOnEmojisPage,

        clickBackOnEmojiPreviewPage,downloadPackageOnEmojiPreviewPage,clickPackageItemOnEmojiPreviewPage,
        loadEmojiPreviewPageSuccess,loadPackageEmojiPreviewPageFail, visitTimeOnEmojiPreviewPage,

        clickUnicodeEmojiOnKeyboard,longPressUnicodeEmojiOnKeyboard,

        clickGIFButton,
        openLandingPageSuccess,openLandingPageFail,viewEmoji,

        clickCollectionTab, clickSettingButtonOnCollectionKeyboard, clickBigEmojiOnCollectionKeyboard, clickGifOnCollectionKeyboard,
        clickMoveButtonOnCollectionSettingPage, clickRemoveButtonOnCollectionSettingPage,
    }
}
