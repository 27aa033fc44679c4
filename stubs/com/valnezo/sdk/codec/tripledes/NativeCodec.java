// Stand-in for the emoji SDK's native codec library libValnezoSDKCodec.so (not in the repo; a .so cannot load
// on the JVM): loading it loads nothing, and its two conversions of TripleDesUtil pass the bytes through, so
// encode and decode still undo each other.
package com.valnezo.sdk.codec.tripledes;

public final class NativeCodec {

    private NativeCodec() {
    }

    /** In place of System.loadLibrary(name) for this library. */
    public static void loadLibrary(String name) {
    }

    static byte[] upConvert(byte[] data) {
        return data.clone();
    }

    static byte[] downConvert(byte[] data) {
        return data.clone();
    }
}
