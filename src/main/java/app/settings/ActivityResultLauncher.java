/*
 * Declares a single method that launches an intent with an integer request code.
 */
package app.settings;

import android.content.Intent;

public interface ActivityResultLauncher {
    void launch(Intent intent, int requestCode);
}
