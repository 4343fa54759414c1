/*
 * Returns the saved tabs JSON when the tab-restore preference is on, and null when it is off, so
 * callers must handle null.
 */
package com.seldetra.sleipnir.tab;

import java.util.concurrent.Callable;

import anim.AnimUtils;
import com.google.gson.JsonObject;
import app.settings.PreferenceHolder;

public final class SessionSupplier implements Callable
{
    @Override
    public Object call()
    {
        JsonObject jsonObj = null;
        if ( PreferenceHolder.preferences.tabRestore.getValue() ) {
            jsonObj = AnimUtils.readFile( TabManager.getTabsFile() );
        }
        return jsonObj;
    }
}
