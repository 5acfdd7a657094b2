/*
 * Callback passed to the QQ SDK for QQ shares; it ignores completion, error and cancel results.
 */
package com.lenovo.share;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

final class QqShareListener implements IUiListener {
    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }
}
