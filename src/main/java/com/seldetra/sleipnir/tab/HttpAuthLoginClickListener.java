/*
 * Handles the login button of an HTTP authentication dialog. It reads the username and password
 * typed into the dialog's fields and saves them for the host and realm when a WebView is given. It
 * then answers the pending request with those credentials through the auth handler.
 */
package com.seldetra.sleipnir.tab;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.EditText;

import app.util2.AppUtils;
import app.util2.CommonUtils;
import com.seldetra.sleipnir.R;

public final class HttpAuthLoginClickListener implements DialogInterface.OnClickListener {
    public final View dialogView;
    public final WebView webView;
    public final String host;
    public final String realm;
    public final HttpAuthHandler handler;
    public HttpAuthLoginClickListener(View dialogView, WebView webView, String host, String realm, HttpAuthHandler handler) {
        this.dialogView = dialogView;
        this.webView = webView;
        this.host = host;
        this.realm = realm;
        this.handler = handler;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both values are read from the dialog's view when the button is clicked, so that view
        // must contain these two EditText ids.
        String username = ((EditText) dialogView.findViewById(R.id.username_edit)).getText().toString();
        String password = ((EditText) dialogView.findViewById(R.id.password_edit)).getText().toString();
        // With no WebView the credentials are not saved, but the request below still proceeds with
        // them.
        if (webView != null) {
            // Stores the credentials in WebViewDatabase where supported, else through the WebView
            if (CommonUtils.isOreoOrLater()) {
                WebViewDatabase.getInstance(AppUtils.context).setHttpAuthUsernamePassword(host, realm, username, password);
            } else {
                webView.setHttpAuthUsernamePassword(host, realm, username, password);
            }
        }
        handler.proceed(username, password);
    }
}
