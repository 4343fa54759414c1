/*
 * Static entry point for bookmark sync. It loads the native syncbookmark library, which backs the
 * merge and validate methods, and routes a sync request either to a settings pane or to a queued
 * SyncTask, depending on login and sync-enabled state. formatTitle builds a display string from a
 * resource prefix and a parenthesised title.
 */
package com.seldetra.sleipnir.bookmark;

import settings.actions.SettingsCategory;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.settings.SettingsActivity;

import app.util2.AppUtils;
import app.util2.BooleanPref;
import app.util2.MediaTypeHolder;
import app.util2.SyncClient;

import app.sync.SyncHolder;

import app.settings.AppNavigator;

import app.bookmark.SyncTask;

public abstract class SyncUtils {
    public static final AppNavigator navigator;

    /**
     * Implemented in the native library loaded by the static block below.
     */
    public static native String nativeMerge(String base, String local, String remote);
    public static native int nativeValidate(String merged);
    static {
        // Runs once when the class is first used; if the library cannot be loaded, class
        // initialisation fails and SyncUtils cannot be used at all.
        System.loadLibrary("syncbookmark");
        navigator = AppNavigator.INSTANCE;
    }

    /**
     * Without a login, this opens a settings pane; when logged in with sync turned off, it opens
     * the sync pane. Only when both checks pass is a SyncTask queued, carrying callback.
     */
    public static void sync(Runnable callback) {
        SyncClient sync = SyncHolder.client;
        if (!sync.isLoggedIn()) {
            int reserved = SettingsActivity.RESERVED;
            SettingsCategory category;
            if (sync.isLoggedIn()) {
                category = SettingsCategory.PASS_POSTLOGIN;
            } else {
                category = SettingsCategory.PASS_PRELOGIN;
            }
            SettingsActivity.openSettingsPane(category, null);
        } else if (!MediaTypeHolder.SHARED_INSTANCE.syncEnabled.getValue()) {
            SettingsActivity.openSettingsPane(SettingsCategory.PASS_SYNC, null);
        } else {
            SyncTask task = new SyncTask(callback);
            task.enqueue(2);
        }
    }

    public static String formatTitle(String title) {
        // For a title "Work" the result is the resource string followed by "(Work)"; a null title
        // is appended as "null".
        String base = AppUtils.context.getString(R.string.ui_str_00b6);
        StringBuilder sb = new StringBuilder();
        sb.append(base);
        sb.append("(");
        sb.append(title);
        sb.append(")");
        return sb.toString();
    }
}
