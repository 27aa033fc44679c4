/*
 * Holds fixed Chinese display texts as final instance fields, read through the one shared
 * instance, for example LocalizedStrings.text.download. Nothing is looked up from Android
 * resources, so these texts do not follow the device language.
 */
package com.ixdetec.bqmmsdk.resourceutil;

/** The texts of the store and keyboard screens. */
public class LocalizedStrings {
    public static final LocalizedStrings text = new LocalizedStrings();

    public final String download = "下载";
    public final String downloading = "下载中";
    public final String downloadWaiting = "等待下载";
    public final String downloadComplete = "下载完成";
    public final String downloaded = "已下载";
    public final String storageUnavailable = "存储空间不可用";
    public final String networkUnavailable = "网络不可用";
    public final String deleteText = "删除";
    public final String deletingPackageText = "正在删除表情包…";
    /**
     * Holds the same text as noPackageTip.
     */
    public final String emptyPackagesText = "还没有下载表情包";
    public final String myPackagesText = "我的表情";
    public final String shopPageTitleText = "表情商店";
    public final String sortTitle = "排序";
    public final String sortFinish = "完成";
    public final String sortTip = "按住右侧拖动排序";
    public final String noPackageTip = "还没有下载表情包";
    public final String declarationTitle = "服务声明";
}
