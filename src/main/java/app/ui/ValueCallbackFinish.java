/*
 * Ignores the Boolean it receives and releases the shared legal state through release2.
 */
package app.ui;

import android.webkit.ValueCallback;

public final class ValueCallbackFinish implements ValueCallback<Boolean> {
    @Override
    public void onReceiveValue(Boolean value) {
        LegalStateHolder.state.release2();
    }
}
