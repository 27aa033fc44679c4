/*
 * Single-method contract; each implementer decides what isEmpty means.
 */
package com.zenroro.club.sv.bean;

public interface Card {

	boolean isEmpty();
	
}
