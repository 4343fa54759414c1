/*
 * Runnable on a TabTouchController's WebViewHolder. Kind 0 needs the holder's owner to be loading
 * and a last touch event and page holder to exist. It then resolves what lies under that touch
 * into an ActivityRegistry and chains a TaskResultHandler to it. Kind 1 only requests the focused
 * node's href, and any other kind unlocks the WebView's haptic feedback.
 */
package com.seldetra.sleipnir.tab;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.WebView;

import app.ui.compat.ActivityRegistry;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.ResultHandler;
import app.aboutblank.TaskResultHandler;

public final class TabTouchTask implements Runnable
{
    public final int kind;
    public final TabTouchController tab;

    public TabTouchTask(TabTouchController tab, int kind)
    {
        this.kind = kind;
        this.tab = tab;
    }

    @Override
    public final void run()
    {
        switch (kind) {
            case 0:
                if (this.tab.tab.owner.isLoading()) {
                    TabTouchController controller = this.tab;
                    MotionEvent event = controller.lastEvent;
                    if (event != null) {
                        WebViewHolder task0 = controller.tab;
                        if (task0.holder != null) {
                            ActivityRegistry helper = new ActivityRegistry(11);
                            // On Lollipop and later, for a non-archived page, the hit-test script
                            // runs at the touch point. Otherwise the WebView's focus-node href is
                            // requested and passed through a ResultHandler into the same registry.
                            if (CommonUtils.isLollipopOrLater() && !task0.archived) {
                                Object[] objectArray = new Object[3];
                                String str;
                                // the hit-test script is read from the assets once and shared
                                synchronized (WebViewHolder.class) {
                                    // A failed read leaves the cache empty, so a later run reads
                                    // the asset again.
                                    if (TextUtils.isEmpty(WebViewHolder.cachedStaticText)) {
                                        try {
                                            WebViewHolder.cachedStaticText = AppUtils.readAsset("hittest.js");
                                        } catch (Exception obj) {
                                            obj.printStackTrace();
                                        }
                                    }
                                    str = WebViewHolder.cachedStaticText;
                                }
                                objectArray[0] = str;
                                objectArray[1] = (int)event.getX();
                                objectArray[2] = (int)event.getY();
                                // The asset text is followed by the truncated coordinates: a touch
                                // at 120.7, 340.2 yields the script text then (120,340), so the
                                // asset is invoked with x and y.
                                String jsUrl = String.format("%s(%d,%d)", objectArray);
                                task0.holder.evaluateJavascript(new ValueReceiver(task0, 2, helper), jsUrl);
                            } else {
                                TabPage state = task0.holder;
                                if (state == null) {
                                    // With no page, the registry is given null at once.
                                    helper.deliver(null);
                                } else {
                                    WebView webView = state.webView;
                                    ActivityRegistry hrefResult = new ActivityRegistry(11);
                                    webView.requestFocusNodeHref(new PageInfoHandler(hrefResult).obtainMessage());
                                    hrefResult.then(new ResultHandler(task0, 9, helper));
                                }
                            }
                            // Chained in every branch, so script, href and null results all go to
                            // the same handler.
                            helper.then(new TaskResultHandler(12, this));
                        }
                    }
                }
                return;

            case 1:
                TabPage task1 = this.tab.tab.holder;
                if (task1 != null) {
                    WebView view = task1.webView;
                    ActivityRegistry obj = new ActivityRegistry(11);
                    view.requestFocusNodeHref(new PageInfoHandler(obj).obtainMessage());
                }
                return;

            default:
                TabPage task = this.tab.tab.holder;
                if (task != null) {
                    task.webView.unlockHapticFeedback();
                }
                return;
        }
    }
}
