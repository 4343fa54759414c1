/*
 * Filename filter that accepts saved web archives by extension, compared in lower case: .mhtml on
 * KitKat and later, .webarchivexml before that. Both kinds apply the same test, so neither kind
 * nor owner changes the result; for example, PAGE.MHTML passes on KitKat.
 */
package com.seldetra.sleipnir.tab;

import java.io.File;
import java.io.FilenameFilter;

import app.settings.AppNavigator;
import app.util2.CommonUtils;

public final class WebArchiveFilter implements FilenameFilter {

	public final int kind;
	public final Object owner;
	
	public WebArchiveFilter(int kind, Object owner) {
        this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final boolean accept(File dir, String name) {
        String req = name.toLowerCase();
        switch (kind) {
            case 0: {
                AppNavigator adr = WebViewHolder.app;
                return req.endsWith(CommonUtils.isKitKatOrLater() ? ".mhtml" : ".webarchivexml");
            }
            default: {
                AppNavigator adr = WebViewHolder.app;
                return req.endsWith(CommonUtils.isKitKatOrLater() ? ".mhtml" : ".webarchivexml");
            }
        }
	}
}
