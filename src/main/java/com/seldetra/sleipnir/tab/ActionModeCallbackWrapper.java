/*
 * Wraps a WebView's ActionMode.Callback so that every callback still reaches the delegate while
 * the tab's owner is notified around it. With mode 0, the owner's resume runs before the delegate
 * creates the mode, and pause runs after the delegate destroys it, both inline. With any other
 * mode, the owner call is posted to TabWebView.DEFAULT_STATE as an ActionModeRunnable, action 0 on
 * create and 1 on destroy. In that case the action mode title is also blanked before Lollipop.
 */
package com.seldetra.sleipnir.tab;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import app.util2.CommonUtils;

public final class ActionModeCallbackWrapper implements ActionMode.Callback {
    /**
     * Selects the behaviour set: 0 notifies the owner inline, and any other value posts runnables.
     */
    public final int mode;
    public final TabWebView holder;
    public final ActionMode.Callback delegate;

    public ActionModeCallbackWrapper(TabWebView holder, ActionMode.Callback delegate, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.delegate = delegate;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Both branches forward unchanged, so the mode makes no difference for item clicks.
        switch (this.mode) {
            case 0:
                return this.delegate.onActionItemClicked(mode, item);
            default:
                return this.delegate.onActionItemClicked(mode, item);
        }
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        switch (this.mode) {
            case 0:
                ((WebViewHolder) holder.tabListener.owner).owner.resume();
                return this.delegate.onCreateActionMode(mode, menu);
            default: {
                ActionModeRunnable callback = new ActionModeRunnable(this, 0);
                TabWebView.DEFAULT_STATE.post(callback);
                return this.delegate.onCreateActionMode(mode, menu);
            }
        }
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        switch (this.mode) {
            case 0: {
                this.delegate.onDestroyActionMode(mode);
                ((WebViewHolder) holder.tabListener.owner).owner.pause();
                break;
            }
            default: {
                this.delegate.onDestroyActionMode(mode);
                ActionModeRunnable callback = new ActionModeRunnable(this, 1);
                TabWebView.DEFAULT_STATE.post(callback);
                break;
            }
        }
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        switch (this.mode) {
            case 0:
                return this.delegate.onPrepareActionMode(mode, menu);
            default: {
                if (!CommonUtils.isLollipopOrLater()) {
                    mode.setTitle("");
                }

                return this.delegate.onPrepareActionMode(mode, menu);
            }
        }
    }
}
