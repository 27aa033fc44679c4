// Stand-in for the iFlytek MSC speech SDK (native libmsc engine, not served): engine initialisation listener.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
