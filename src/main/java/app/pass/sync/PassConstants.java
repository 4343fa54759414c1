/*
 * Holds the shared AppNavigator that other classes, such as SyncModeAdapter, use to inflate views.
 */
package app.pass.sync;

import app.settings.AppNavigator;

public abstract class PassConstants {
	public static final AppNavigator DEFAULT_SERVICE;

	static {
		DEFAULT_SERVICE = AppNavigator.INSTANCE;
	}
}
