package com.zenroro.club.sv.bean;

public class RoomUserBean {
}
