package com.zenroro.club.sv.room.session;

/**
 * Fixed settings of the room's effects.
 */
public class RoomSessionConfig {
    /** The flash animations in assets/flashAnims, by effect number. */
    private static final String[] FLASH_ANIMS = {"", "flash1", "flash2", "flash3", "flash4", "flash5"};

    /** The name of flash animation index, or null when there is none. */
    public static String getFlashAnimPath(int index) {
        // Index 0 maps to the empty entry and gives null, as does any index out of range; 1 to 5
        // give names.
        return index > 0 && index < FLASH_ANIMS.length ? FLASH_ANIMS[index] : null;
    }
}
