// Stand-in for the NetEase IM SDK (NIM): result codes that the in-memory hub reports.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    int RES_SUCCESS = 200;
    int RES_EUIDPASS = 302;
    int RES_FORBIDDEN = 403;
    int RES_ENONEXIST = 404;
    int RES_EPARAM = 414;
    int RES_ECONNECTION = 415;
    int RES_ABORTED = 1000;
    int RES_EXCEPTION = 1001;
    int RES_CHATROOM_ROOM_NOT_EXIST = 13002;
}
