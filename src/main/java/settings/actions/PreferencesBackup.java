/*
 * Saves all shared preferences as one serialized map and restores them, replacing every stored
 * key. verify writes prefs.getAll() to the given file. restoreTo reads a map back from the content
 * URI on Android 10 and later, or from the file otherwise, and then notifies registered Runnables
 * through onRestoreDone. The restored flag marks a restore whose listeners have not yet run.
 */
package settings.actions;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.net.Uri;

import app.backup.BackupManager;
import app.backup.BackupItem;
import app.settings.AppNavigator;
import app.settings.AppPreferences;
import app.settings.PreferenceHolder;
import app.util2.CommonUtils;
import com.seldetra.sleipnir.main.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PreferencesBackup implements BackupItem {
    public static final int VERSION;
    /**
     * Deserialization allow-list; Number appears because the stream lists it as the superclass of
     * the boxed numeric types.
     */
    private static final Set<String> BACKUP_CLASSES = new HashSet<>(Arrays.asList(
            "java.util.HashMap", "java.util.LinkedHashMap", "java.util.HashSet", "java.util.LinkedHashSet",
            "java.lang.Boolean", "java.lang.Float", "java.lang.Integer", "java.lang.Long",
            "java.lang.Number", "java.lang.String"));
    public final HashSet listeners = new HashSet<>();
    public boolean restored = false;

    static {
        VERSION = 0;
        AppNavigator navigator = AppNavigator.INSTANCE;
    }

    @Override
    public final String getFileName() {
        return "preferences";
    }

    @Override
    public final boolean restoreTo(File file, ContentResolver resolver, Uri uri) {
        AppPreferences preferences = PreferenceHolder.preferences;
        AppNavigator navigator = BackupManager.navigator;
        // The backup holds a serialized map of preference keys to values; any read failure leaves it null.
        Object restoredObject = null;
        try (ObjectInputStream ois = new ObjectInputStream(CommonUtils.isAndroid10OrLater()
                ? resolver.openInputStream(uri)
                : new FileInputStream(file)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Any other class in the stream, including any set or map type not listed, throws
                // InvalidClassException, which the catch below turns into a null result.
                if (!BACKUP_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName());
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("proxy");
            }
        }) {
            restoredObject = ois.readObject();
        } catch (Exception e) {
            restoredObject = null;
        }

        // With a null result no preference is touched, but restoreTo still calls onRestoreDone and
        // returns true.
        Map map = (Map) restoredObject;
        if (map != null) {
            SharedPreferences.Editor editor = preferences.prefs.edit();
            // Clearing first means keys that are missing from the backup are removed, not kept.
            editor.clear();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                // Values are matched by type; values of any other type are skipped, and Set values
                // are stored as string sets.
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Set) {
                    editor.putStringSet(key, (Set<String>) value);
                }
            }
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply();
        }

        this.onRestoreDone();
        return true;
    }

    @Override
    public final boolean verify(File file) {
        CommonUtils.writeObjectToFile(file, PreferenceHolder.preferences.prefs.getAll());
        return true;
    }

    public final void onRestoreDone() {
        this.restored = true;
        // Listeners only run while the main activity is active; otherwise the flag stays set.
        if (MainActivity.isCurrentActiveActivity() && this.restored) {
            this.restored = false;
            // Listeners must be Runnables; each one runs once per delivered restore, in HashSet
            // iteration order, which is unspecified.
            for (Runnable runnable : (HashSet<Runnable>) this.listeners) {
                runnable.run();
            }
        }
    }
}
