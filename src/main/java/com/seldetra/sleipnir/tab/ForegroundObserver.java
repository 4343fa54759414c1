/*
 * Resumes or pauses the current tab's WebView and its page audio as the app enters or leaves the
 * foreground. Entering resumes JavaScript timers, resumes the page's WebView, and replays audio
 * elements that the pause step marked. Leaving pauses the WebView, pauses any playing audio while
 * marking it, and pauses timers only when the tab is not loading. The marker attribute links the
 * two scripts, so the resume script restarts only audio that the pause script stopped.
 */
package com.seldetra.sleipnir.tab;

import android.webkit.WebView;

import app.settings.BooleanCallback;
import app.util2.CommonUtils;

public final class ForegroundObserver implements BooleanCallback
{
    public final TabManager tabManager;

    public ForegroundObserver( TabManager tabManager )
    {
        this.tabManager = tabManager;
    }

    @Override
    public void onResult( boolean isFront )
    {
        WebViewHolder holder = this.tabManager.getCurrentTab().controller;
        if ( isFront ) {
            TabPage wvHolder = holder.holder;
            // With no page holder, a new WebView is created just to call resumeTimers, which acts
            // on all WebViews in the process rather than one instance.
            WebView webView = wvHolder == null ? new WebView( WebViewHolder.app.activity ) : wvHolder.webView;
            webView.resumeTimers();
            wvHolder = holder.holder;
            if ( wvHolder != null ) {
                webView = wvHolder.webView;
                webView.onResume();
                if ( CommonUtils.isKitKatOrLater() ) {
                    // The script plays only audio that carries the marker attribute, so media the
                    // user paused stays paused.
                    holder.holder.evaluateJavascript( null, "(function() {\n  try {\n    let a = document.getElementsByTagName(\"audio\");\n    if (a && a.length > 0) {\n      for ( let i in a ) {\n        let audio = a[i];\n        let isPausedBySleipnir =  audio.getAttribute( \"audio-paused-by-sleipnir\");\n        if (isPausedBySleipnir == \"true\") {\n          audio.removeAttribute( \"audio-paused-by-sleipnir\");\n          audio.play();\n        }\n      }\n    }\n  } catch (e) {\n  }\n})();" );
                }
            }
        }
        else {
            TabPage wvHolder = holder.holder;
            if ( wvHolder != null ) {
                wvHolder.webView.onPause();
                if ( CommonUtils.isKitKatOrLater() ) {
                    // Only elements that are still playing get the marker that the resume script
                    // looks for.
                    holder.holder.evaluateJavascript( null, "(function() {\n  try {\n    let a = document.getElementsByTagName(\"audio\");\n    if (a && a.length > 0) {\n      for ( let i in a ) {\n        let audio = a[i];\n        if (! audio.paused) {\n          audio.pause();\n          audio.setAttribute( \"audio-paused-by-sleipnir\", \"true\" );\n        }\n      }\n    }\n  } catch (e) {\n  }\n})();" );
                }
            }
            // Timers keep running while the current tab is still loading and are paused only once
            // it is idle.
            if ( ! holder.isLoading() ) {
                wvHolder = holder.holder;
                WebView webView = wvHolder == null ? new WebView( WebViewHolder.app.activity ) : wvHolder.webView;
                webView.pauseTimers();
            }
        }
    }
}
