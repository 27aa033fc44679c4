/*
 * Maps indexes 1 through 5 to fixed code strings; every other index, including 0 and negatives,
 * returns an empty string.
 */
package com.zenroro.club.sv.room.session;

public class RegionCodes {
    public static String getRegionCode(int index)
    {
        switch (index)
        {
            default:
                return "";
            case 1:
                return "ziyouxia";
            case 2:
                return "kemailuo";
            case 3:
                return "aodiTTlan";
            case 4:
                return "falali";

            case 5:
                return "lanbojini";
        }
    }
}
