/*
 * Thin static wrappers over Android framework calls: building accessibility collection, item and
 * range info, querying content providers, switching on WebView debugging and attaching transition
 * listeners. Each method forwards to one platform call and shares no state with the others.
 */
package app.compat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.transition.Transition;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebView;

import java.util.List;

public abstract class AccessibilityCompat {
	/**
	 * Obtains collection info for i rows and i2 columns, marked as non-hierarchical.
	 */
	public static AccessibilityNodeInfo.CollectionInfo createCollectionInfo(int i, int i2) {
		return AccessibilityNodeInfo.CollectionInfo.obtain(i, i2, false);
	}

	/**
	 * Arguments go in the order row index, row span, column index, column span, and the item is
	 * never marked as a heading.
	 */
	public static AccessibilityNodeInfo.CollectionItemInfo createCollectionItemInfo(int i, int i2, int i3, int i4) {
		return AccessibilityNodeInfo.CollectionItemInfo.obtain(i, i2, i3, i4, false);
	}

	/**
	 * Range type 1 is RANGE_TYPE_FLOAT, so f, f2 and f3 are the minimum, maximum and current
	 * values as floats.
	 */
	public static AccessibilityNodeInfo.RangeInfo createRangeInfo(float f, float f2, float f3) {
		return AccessibilityNodeInfo.RangeInfo.obtain(1, f, f2, f3);
	}

	public static List queryContentProviders(PackageManager packageManager, Intent intent) {
		return packageManager.queryIntentContentProviders(intent, 0);
	}

	/**
	 * Turns on debugging for every WebView in the process, not just one instance.
	 */
	public static void enableWebDebugging() {
		WebView.setWebContentsDebuggingEnabled(true);
	}

	public static void addTransitionListener(Transition transition, Transition.TransitionListener t) {
		transition.addListener(t);
	}
}
