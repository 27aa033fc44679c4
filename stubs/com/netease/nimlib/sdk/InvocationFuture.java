// Stand-in for the NetEase IM SDK (NIM): pending result of a request; the callback gets it once it is known.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
