package com.valnezo.sdk.codec.gif;

/** What a GIF frame asks to be done with its area before the next frame is drawn. */
public final class GifFrameInfo {
    public enum DisposalMethod { UNSPECIFIED, DO_NOT_DISPOSE, RESTORE_TO_BACKGROUND_COLOR, RESTORE_TO_PREVIOUS }

    private GifFrameInfo() {
    }

    /** The disposal method of a GIF graphic control block (bits 2-4 of its packed byte). */
    public static DisposalMethod fromCode(int code) {
        DisposalMethod[] values = DisposalMethod.values();
        // Codes 0 to 3 follow the enum order, so reordering the enum changes the mapping. Negative
        // codes and codes 4 to 7 give UNSPECIFIED.
        return code >= 0 && code < values.length ? values[code] : DisposalMethod.UNSPECIFIED;
    }
}
