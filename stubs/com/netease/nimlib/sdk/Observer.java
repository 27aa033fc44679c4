// Stand-in for the NetEase IM SDK (NIM): callback that the in-memory hub invokes for each event.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
