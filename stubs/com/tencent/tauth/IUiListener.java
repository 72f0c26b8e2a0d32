// Stand-in for the Tencent QQ SDK (com.tencent.tauth): IUiListener, the result of a QQ share.
package com.tencent.tauth;

/** Told how a QQ call ended. */
public interface IUiListener {

    /** Done; response is the JSON reply. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
