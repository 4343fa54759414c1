package com.seldetra.sleipnir.main;

import java.util.Locale;

import app.settings.BaseActivity;

/**
 * Storage check of the debug menu. formatSize writes a byte count for the size report, e.g.
 * 1536 gives "1.5 KB".
 */
public class CheckFilesDirActivity extends BaseActivity {
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024.0));
    }
}
