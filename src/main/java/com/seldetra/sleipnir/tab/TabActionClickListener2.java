/*
 * Click handler with two actions chosen by type: 0 closes a GroupActivity, and any other value
 * treats the owner as a TabGroup and opens a new tab on the home page.
 */
package com.seldetra.sleipnir.tab;

import android.view.View;

public final class TabActionClickListener2 implements View.OnClickListener {

    public final int type;
    public final Object owner;

    public TabActionClickListener2(int i, Object obj) {
        this.type = i;
        this.owner = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        Object obj = this.owner;
        switch (i) {
            case 0:
                ((GroupActivity) obj).finish();
                return;
            default:
                TabGroup tabGroup = (TabGroup) obj;
                // Index tabs.size() places the new tab after every existing one before it loads
                // the home page and becomes active.
                Tab child = tabGroup.createTab(tabGroup.tabs.size());
                child.loadHomePage();
                child.activate();
        }
    }
}
