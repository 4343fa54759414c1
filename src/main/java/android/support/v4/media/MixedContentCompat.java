package android.support.v4.media;

import android.webkit.WebSettings;

/**
 * Lollipop WebSettings call of the tab's WebView setup (WebViewHolder.createWebView): pages may
 * load passive mixed content (images, media) the way older WebViews did.
 */
public final class MixedContentCompat {
    private MixedContentCompat() {
    }

    public static void allowCompatibilityMode(WebSettings settings) {
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
