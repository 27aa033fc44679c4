/*
 * Integer result codes for the SDK: 0 is SUCCESS, and the other values are negative codes or codes
 * from 2001 upward. The constants are not in numeric order, so refer to them by name.
 */
package com.qiniu.pili.droid.rtcstreaming;

public class RTCErrorCode {
    public static final int ERROR_ENGINE_START_FAILED  = -101;
    public static final int ERROR_ENGINE_STOP_FAILED   = -102;
    public static final int ERROR_OUT_OF_MEMORY        = -100;
    public static final int ERROR_SERVER_INVALID       = -104;
    public static final int ERROR_ILLEGAL_SDK          = -103;
    public static final int ERROR_NETWORK_ERROR        = -105;
    public static final int ERROR_SERVER_INNER_ERROR   = -106;
    public static final int ERROR_ALREADY_INITIALIZED  = -3;
    /**
     * startConference passes this to the callback, without joining, when the SDK has not been
     * initialised.
     */
    public static final int ERROR_NOT_INITIALIZED      = -4;
    public static final int ERROR_UNEXPECTED           = -1000;
    public static final int ERROR_INVALID_ALG          = -2;
    public static final int ERROR_WRONG_STATE          = -7;
    public static final int ERROR_ROOM_TOKEN           = -11;

    public static final int SUCCESS                    = 0;
    public static final int ERROR_UNKNOWN              = 2001;
    public static final int ERROR_NOT_JOIN_ROOM        = 2002;
    /**
     * Separate from RTCFrameCapturedCallback.ERROR_CODE_CAMERA_NOT_READY, which is 1 and is the
     * code that captureFrame reports.
     */
    public static final int ERROR_CAMERA_NOT_READY     = 2003;

    /**
     * This group of codes, 2004 through 2012, is named for failures in the authentication request
     * and in parsing its response.
     */
    public static final int ERROR_AUTH_DNSLOOKUP_FAILED = 2004;
    public static final int ERROR_AUTH_CONNECT_FAILED   = 2005;
    public static final int ERROR_AUTH_HTTP_BAD_REQUEST = 2006;
    public static final int ERROR_AUTH_HTTP_UNAUTHORIZED = 2007;
    public static final int ERROR_AUTH_HTTP_NOT_FOUND    = 2008;
    public static final int ERROR_MALFORMEDURL_EXCEPTION = 2009;
    public static final int ERROR_JSON_EXCEPTION         = 2010;
    public static final int ERROR_IO_EXCEPTION           = 2011;
    public static final int ERROR_SERVER_TIMEOUT         = 2012;
}
