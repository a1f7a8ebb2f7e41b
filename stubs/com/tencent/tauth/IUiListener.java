// Stands for the QQ open SDK's listener of a share's outcome (com.tencent.tauth.IUiListener), which
// isn't served on Maven Central.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
