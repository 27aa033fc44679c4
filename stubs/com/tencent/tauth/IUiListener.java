// Stand-in for the Tencent Connect (QQ) open SDK (sign-in and share service, not served): result listener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
