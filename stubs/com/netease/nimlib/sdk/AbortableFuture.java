// Stand-in for the NetEase IM SDK (NIM): a request future that can be cancelled before it completes.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
