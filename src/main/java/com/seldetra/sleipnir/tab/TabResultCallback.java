/*
 * Applies the results of background work for a tab on the UI side, dispatching on kind. Kinds 0
 * and 2 set a thumbnail on the toolbar view or on the tab item view, and kind 1 loads a returned
 * URL string into the tab's web view. All other kinds store a favicon and show it in both views.
 */
package com.seldetra.sleipnir.tab;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.util2.ThreadSafeCallback;

public final class TabResultCallback extends ThreadSafeCallback {
	public final int kind;
	public final Tab tab;

public TabResultCallback(final Tab tab, final int type) {
	this.kind = type;
	this.tab = tab;
}

@Override
public final void handle(Object result) {
	switch (kind) {
	case 0:applyBitmap((Bitmap) result);return;
	case 1:TabPage webViewWrapper = this.tab.controller.holder;
	// A null result (no autofill entry for the page) loads nothing.
	if (webViewWrapper != null && result != null) {
		webViewWrapper.webView.loadUrl((String) result);
	}return;

	case 2:applyBitmap((Bitmap) result);return;

	default:applyBitmap((Bitmap) result);return;
	}
}

	public final void applyBitmap(final Bitmap value){
    switch(this.kind) {

    	case 0: {
	    final Tab tab = this.tab;
	    final TabView target = tab.toolbarHolder;
	    if (target != null) {
		    // The second argument tells the view whether this tab is the current one.
		    boolean enabled = target.tab.isCurrent();
		    target.tabHolder.setThumbnail(value, enabled);
	    }
    }break;

    	case 2: {
 	    final Tab tab = this.tab;
	    final TabProgressController target = tab.viewHolder;
	    if (target != null) {
		    boolean enabled = target.tab.isCurrent();
		    target.tabView.setThumbnail(value, enabled);
	    } }break;

    	default: {
 	    // A null bitmap leaves the stored favicon and both icons unchanged.
 	    if (value != null) {
	        final Tab tab = this.tab;
	        tab.favicon = value;

	        // Keep the same bitmap reference
	        {
	        	final TabProgressController tabTarget = tab.viewHolder;
	        	if (tabTarget != null) {
			        ImageView target = tabTarget.tabView.iconView;
			        if (target != null) {
			            // Both icon views get the same bitmap, scaled to fill the view; each one
			            // is skipped when its holder or its icon view is absent.
			            target.setScaleType(ImageView.ScaleType.CENTER_CROP);
			            target.setImageBitmap(value);
			        }
				}
	        }
	        {
	        	final TabView tabTarget = tab.toolbarHolder;
	        	if (tabTarget != null) {
			        ImageView target = tabTarget.tabHolder.iconView;
			        if (target != null) {
			            target.setScaleType(ImageView.ScaleType.CENTER_CROP);
			            target.setImageBitmap(tab.favicon);
			        }
				}
			}
	    }
    }break;

    }
}

}
