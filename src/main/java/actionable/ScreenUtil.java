/*
 * Static helpers that apply window brightness, keep-screen-on and requested orientation, reading
 * the night-mode, backlight and orientation preferences. Every method that takes an activity
 * returns early when it is null.
 */
package actionable;

import android.app.Activity;
import android.view.WindowManager;

import app.settings.AppNavigator;
import app.settings.AppPreferences;
import app.settings.BaseActivity;
import app.settings.PreferenceHolder;

public abstract class ScreenUtil {
    public static final AppNavigator settingsKey = AppNavigator.INSTANCE;

    public static int sanitizeOrientation(int orientation) {
        // Only the six listed values pass; anything else, such as 5, becomes -1.
        return (4 == orientation || 0 == orientation || 6 == orientation || 1 == orientation || 7 == orientation || -1 == orientation) ? orientation : -1;
    }

    public static void setBrightness(BaseActivity baseActivity, boolean enabled, int brightness) {
        if (baseActivity == null) {
            return;
        }
        WindowManager.LayoutParams attributes = baseActivity.getWindow().getAttributes();
        // Clamps to 1..100 and scales to 0.01..1.0, so 0 gives 0.01 and 150 gives 1.0. When
        // disabled, -1.0 removes the brightness override.
        if (brightness <= 0) {
            brightness = 1;
        } else if (brightness >= 100) {
            brightness = 100;
        }
        attributes.screenBrightness = enabled ? brightness / 100.0f : -1.0f;
        baseActivity.getWindow().setAttributes(attributes);
    }

    public static void setKeepScreenOn(Activity activity, boolean keepOn) {
        if (activity == null) {
            return;
        }
        // The backlight preference forces flag 128 on regardless of keepOn; the flag is cleared
        // only when both are false.
        if (PreferenceHolder.preferences.alwaysBacklightOn.getValue() || keepOn) {
            activity.getWindow().addFlags(128);
        } else {
            activity.getWindow().clearFlags(128);
        }
    }

    public static void applyScreenSettings() {
        AppPreferences appPreferences = PreferenceHolder.preferences;
        boolean enabled = appPreferences.nightModeEnabled.getValue();
        int brightness = appPreferences.nightModeBrightness.getValue();
        // Applied to both the navigator's stored activity and the current one, either of which may
        // be null.
        setBrightness(settingsKey.activity, enabled, brightness);
        setBrightness(settingsKey.currentActivity(), enabled, brightness);
    }

    public static void setOrientation(Activity activity, int orientation) {
        if (activity == null) {
            return;
        }
        // -1 means use the orientation preference, and setRequestedOrientation is called only when
        // the sanitized value differs from the current one.
        int requested = sanitizeOrientation(orientation == -1 ? PreferenceHolder.preferences.screenOrientation.getValue() : orientation);
        if (activity.getRequestedOrientation() != requested) {
            try {
                activity.setRequestedOrientation(requested);
            } catch (Exception e) {
                // the orientation is left unchanged
            }
        }
    }
}
