package com.zenroro.club.sv.bean;

public class _Price {
}
