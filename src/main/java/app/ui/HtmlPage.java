/*
 * Fragment that shows a bundled HTML document in a WebView with JavaScript on. Subclasses supply a
 * raw resource id and a title, and onCreateView reads that resource as text and loads it.
 */
package app.ui;

import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seldetra.sleipnir.R;

import app.compat.AccessibilityCompat;
import app.settings.StubFragment;
import app.util2.AppUtils;
import app.util2.CommonUtils;

public abstract class HtmlPage extends StubFragment {

    public abstract int getLayoutId();

    public abstract String getTitle();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.eula_page, null);
        WebView webView = (WebView) root.findViewById(R.id.eulatext);
        // EulaWebViewClient consumes every link, so clicks never replace this page.
        webView.setWebViewClient(new EulaWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        String data = CommonUtils.readStreamAsString(AppUtils.context.getResources().openRawResource(getLayoutId()));
        // The asset base URL makes relative links and images in the HTML resolve against the app's
        // assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // WebView debugging is switched on only for debug builds running KitKat or later.
        if (CommonUtils.isKitKatOrLater() && AppUtils.isDebugBuild()) {
            AccessibilityCompat.enableWebDebugging();
        }
        return root;
    }
}
