package com.valnezo.sdk.net.model.ad;

/** The ad platforms a slot can be served from. */
public class PlatformInfo {

    public enum PlatformType {
        GAIT("gait");

        private final String value;

        PlatformType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** Null for an unknown value. */
        public static PlatformType fromValue(String value) {
            for (PlatformType t : values()) {
                if (t.value.equals(value)) {
                    return t;
                }
            }
            return null;
        }
    }
}
