/*
 * Sets two fixed properties on an accessibility node: it is visible to the user, and a view is its
 * parent.
 */
package app.compat;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class AccessibilityNodes {
	public static void makeVisibleToUser(AccessibilityNodeInfo accessibilityNodeInfo) {
		accessibilityNodeInfo.setVisibleToUser(true);
	}

	public static void setParentView(AccessibilityNodeInfo accessibilityNodeInfo, View view) {
		// Passing -1 (View.NO_ID) as the virtual descendant id makes the view itself the parent,
		// not one of its virtual children.
		accessibilityNodeInfo.setParent(view, -1);
	}
}
