// Stand-in for the iFlytek MSC speech SDK (native libmsc engine, not served): error codes.
package com.iflytek.cloud;

public final class ErrorCode {
    public static final int SUCCESS = 0;
    /** No speech component (engine) is installed. */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
    /** The microphone could not be opened, or the recording not be written. */
    public static final int ERROR_AUDIO_RECORD = 20006;

    private ErrorCode() {
    }
}
