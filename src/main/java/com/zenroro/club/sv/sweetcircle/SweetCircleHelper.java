/*
 * Declares an empty class in the sweetcircle package with no members.
 */
package com.zenroro.club.sv.sweetcircle;

public class SweetCircleHelper {
}
