/*
 * Kinds of room chat entries; RoomManager.handleMessage tags cached text messages as Normal.
 */
package com.zenroro.club.sv.room.session;

public enum MessageType {
    System,
    SystemNoble,
    Normal, // 普通信息
    Gift,  // 礼物
    Danmu, // 弹幕
    Thumbsup, // 点赞
    Win,
    Follow,
    Master,
    InRoom,
    Share,
    WheelSurfAward,
    RedBagSended,
    WheelSurfBao
}
