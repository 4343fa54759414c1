/*
 * Intercepts every navigation in an HtmlPage's WebView, so the WebView never leaves the loaded
 * page. A link ending in privacypolicy.html moves the host EulaActivity's pager to item 1, and any
 * other URL is opened outside through Tab.openExternally.
 */
package app.ui;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldetra.sleipnir.main.EulaActivity;
import com.seldetra.sleipnir.tab.Tab;

import androidx.fragment.app.FragmentActivity;

public final class EulaWebViewClient extends WebViewClient {

    public final HtmlPage eulaPage;

    public EulaWebViewClient(HtmlPage eulaPage) {
        super();
        this.eulaPage = eulaPage;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Forwards the URL to the string overload so both paths follow one rule.
        this.shouldOverrideUrlLoading(view, request.getUrl().toString());
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // getActivity is null when the fragment is detached. In that case, and for a null URL, the
        // link is dropped but still consumed. The host must be an EulaActivity, as the cast
        // requires.
        FragmentActivity target = eulaPage.getActivity();
        if (target != null) {
            if (url != null) {
                if (url.endsWith("privacypolicy.html")) {
                    ((EulaActivity) target).viewPager.setCurrentItem(1);
                } else {
                    Tab.openExternally(url);
                }
            }
        }
        return true;
    }
}
