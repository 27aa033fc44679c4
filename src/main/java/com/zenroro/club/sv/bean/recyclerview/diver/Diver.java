package com.zenroro.club.sv.bean.recyclerview.diver;

import com.zenroro.club.sv.bean.recyclerview.SimpleVisitable;

/** A full-width divider row of the hall list. */
public class Diver extends SimpleVisitable {
}
