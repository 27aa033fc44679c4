package com.valnezo.api.profile;

/** The user's gender as the server codes it. */
public enum GenderType {
    /**
     * The numbers are the server's codes and must stay the same if constants are added or
     * reordered.
     */
    MALE(1), FEMALE(2);

    private final int value;

    GenderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
