package app.settings;

/**
 * Hears whether the app is in the foreground (true) or went to the background (false); the
 * entries of AppNavigator.listeners implement it.
 */
public interface BooleanCallback {
    void onResult(boolean value);
}
