/*
 * A checked exception with no message or cause and only the default constructor.
 */
package com.ksyun.media.player.exception;

public class PlayerException extends Exception {
	
	private static final long serialVersionUID = 7234796519009099506L;

}
