/*
 * Handles the string result of a page script evaluation; kind decides how the text is read and
 * what owner must be. Kind 0 maps a fullscreen orientation hint to the chrome client, and kind 1
 * runs a web search on the returned text. Kind 2 either releases the legal state or saves a page
 * archive, and any other kind picks a theme colour from JSON. onReceiveValue casts the value to a
 * String and passes it to handleResult for every kind.
 */
package com.seldetra.sleipnir.tab;

import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.websearch.WebSearchActivity;

import anim.AnimUtils;
import com.google.gson.JsonObject;
import app.search2.EngineHolder;
import app.search2.SearchEngine;
import app.search2.SearchEngineRegistry;
import app.settings.AppNavigator;
import app.ui.LegalStateHolder;
import app.util2.CommonUtils;

public final class ScriptResultHandler implements ValueCallback {
    public final int kind;
    /**
     * owner is a FullscreenRunnable for kind 0, a TabNavigationRunnable for kind 2, and a
     * WebViewHolder for kinds above 2; kind 1 does not read it.
     */
    public final Object owner; public ScriptResultHandler(int kind, Object owner) { this.kind = kind; this.owner = owner; }

    public final void handleResult(String result) {
        switch (this.kind) {
            case 0: {
                WebViewHolder.CustomWebChromeClient client =
                        ((FullscreenRunnable) owner).client;
                int orientation = -1;
                if (!TextUtils.isEmpty(result)) {
                    // Quotes are stripped because evaluateJavascript returns JSON text, so
                    // "\"landscape\"" becomes landscape and maps to 6; anything unrecognised keeps
                    // -1.
                    result = result.replaceAll("\"", "").replaceAll("'", "");
                    if (TextUtils.equals(result, "landscape")) {
                        orientation = 6;
                    } else if (TextUtils.equals(result, "portrait")) {
                        orientation = 7;
                    }
                }
                client.setOrientation(orientation);
                break;
            }
            case 1: {
                result = CommonUtils.unquote(result);
                SearchEngine engine = null;
                if (!TextUtils.isEmpty(result)) {
                    AppNavigator log = SearchEngineRegistry.log;
                    SearchEngineRegistry registry = EngineHolder.engines;
                    AppNavigator app = WebViewHolder.app;
                    MainActivity activity = app.activity;

                    // The engine is looked up only under a Japanese locale; otherwise engine stays
                    // null and no search runs.
                    if (CommonUtils.isJapaneseLocale()) {
                        engine = (SearchEngine) registry.engineMap.get(SearchEngineRegistry.regionalEngineKey);
                    }

                    if (engine != null) {
                        WebSearchActivity.performSearch(result, engine, activity);
                    }
                }
                break;
            }
            case 2:
                // Only the exact text true releases the state. Anything else, including an empty
                // or null result, saves the archive using the URL and completion runnable held by
                // the TabNavigationRunnable.
                if (!TextUtils.isEmpty(result) && result.equals("true")) {
                    LegalStateHolder.state.release2();
                } else {
                    TabNavigationRunnable task = (TabNavigationRunnable) owner;
                    final WebViewHolder tab = (WebViewHolder) task.owner;
                    String url = task.url;
                    Runnable onDone = (Runnable) task.payload;
                    WebViewHolder.saveArchive(tab, url, onDone);
                }
                break;
            default: {
                JsonObject json = AnimUtils.parseJson(result);
                int color = 0;
                // Colour sources are tried in the order themeColor, bodyBackground,
                // htmlBackground, moving on while the parsed colour has zero alpha. A transparent
                // body colour therefore yields to an opaque html background.
                if (json != null) {
                    color = CommonUtils.parseCssColor(AnimUtils.getString(json, "themeColor", null));
                    if (Color.alpha(color) == 0) {
                        color = CommonUtils.parseCssColor(AnimUtils.getString(json, "bodyBackground", null));
                        if (Color.alpha(color) == 0) {
                            color = CommonUtils.parseCssColor(AnimUtils.getString(json, "htmlBackground", null));
                        }
                    }
                }

                // -1 is passed when no source gave a colour with nonzero alpha, including when the
                // JSON could not be parsed.
                int themeColor = -1;
                if (Color.alpha(color) != 0) {
                    themeColor = color;
                }

                WebViewHolder tab = (WebViewHolder) owner;
                AppNavigator app = WebViewHolder.app;
                tab.animateThemeColor(themeColor);
                break;
            }
        }

    }

    @Override
    public final void onReceiveValue(Object data) {
        switch (this.kind) {
            case 0:
                String result = (String) data;
                handleResult(result);
                break;
            case 1:
                result = (String) data;
                handleResult(result);
                break;
            case 2:
                result = (String) data;
                handleResult(result);
                break;
            default:
                result = (String) data;
                handleResult(result);
                break;
        }

    }
}
