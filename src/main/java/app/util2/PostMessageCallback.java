package app.util2;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebView;

import com.seldetra.sleipnir.tab.StoragePermissionCallback;
import com.seldetra.sleipnir.tab.TabWebView;

/**
 * Result of a JavaScript evaluation. Only a "success" result opens a message channel to the page.
 */
public final class PostMessageCallback implements ValueCallback {
    public final ResultCallback callback;
    public final String message;
    public final WebView webView;
    private final Uri targetOrigin;

    public PostMessageCallback(TabWebView tabWebView, StoragePermissionCallback permissionCallback, String str) {
        this.webView = tabWebView;
        this.callback = permissionCallback;
        this.message = str;
        this.targetOrigin = originOf(tabWebView.getUrl());
    }

    private static Uri originOf(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        // A page without a host, such as a file: page, keeps Uri.EMPTY, which any origin receives.
        if (uri.getScheme() == null || uri.getAuthority() == null) {
            return Uri.EMPTY;
        }
        return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).build();
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // Script results arrive as JSON text, so the quotes are removed before comparing.
        if (TextUtils.equals(CommonUtils.unquote((String) obj), "success")) {
            WebView webView = this.webView;
            WebMessagePort[] createWebMessageChannel = webView.createWebMessageChannel();
            // Port 0 stays here to receive the reply, and port 1 is sent to the page with the
            // message.
            createWebMessageChannel[0].setWebMessageCallback(new WebMessageListener(this));
            // The origin of the page that ran the script is the target, so only that origin receives the message.
            webView.postWebMessage(new WebMessage(this.message, new WebMessagePort[]{createWebMessageChannel[1]}), this.targetOrigin);
        }
    }
}
