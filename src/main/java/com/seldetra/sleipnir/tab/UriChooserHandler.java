/*
 * Delivers a chooser activity's result to the stored callback as a one-element Uri array, or as
 * null when cancelled, not OK, or when the result carries no Uri.
 */
package com.seldetra.sleipnir.tab;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import app.settings.ActivityResultLauncher;
import app.settings.AppNavigator;

public final class UriChooserHandler implements ActivityResultLauncher {
    public ValueCallback filePathCallback;
    public static final AppNavigator uiThread = AppNavigator.INSTANCE;

    @Override
    public final void launch(Intent data, int resultCode) {
        Uri[] uris;
        uris = null;

        // resultCode 0 is RESULT_CANCELED; only RESULT_OK (-1) with a data intent can yield a Uri.
        if (resultCode != 0) {
            Uri uri = (data == null || resultCode != -1) ? null : data.getData();
            if (uri != null) {
                uris = new Uri[]{uri};
            }
        }

        filePathCallback.onReceiveValue(uris);
    }
}
