package app.settings;

/**
 * A callback kept in BaseActivity.pendingActivityCallbacks under its request code, waiting for
 * onActivityResult.
 */
public interface ActivityCallback {
}
