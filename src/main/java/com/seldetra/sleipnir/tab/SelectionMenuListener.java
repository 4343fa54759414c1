/*
 * Menu-item handler that asks the tab's page for the current text selection as a string, or "" if
 * the script throws, and passes the result to a ScriptResultHandler.
 */
package com.seldetra.sleipnir.tab;

import android.view.MenuItem;

public final class SelectionMenuListener implements MenuItem.OnMenuItemClickListener {
    public final WebViewHolder tab;

    public SelectionMenuListener(WebViewHolder tab) {
        this.tab = tab;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        tab.holder.evaluateJavascript(new ScriptResultHandler(1, this),
        "(function(){try {return '' + window.getSelection();}catch(e){return '';}})();");
        return false;
    }
}
