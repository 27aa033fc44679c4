/*
 * Kinds of call that AVChatLauncher.toCallMode maps numeric modes onto.
 */
package com.zenroro.club.sv.msg.avchat.mode;

public enum CallMode{
	IM,
	Fast,
	Mission
}
