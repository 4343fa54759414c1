/*
 * Keeps the autofill entries in memory and in "autofill.json", together with the hash used to
 * encrypt stored form values. Loading is queued on the worker at construction, and the loading
 * step also builds the form-capture script kept in label. Backup restore and verify run as tasks
 * on the same worker, and the calling thread waits for their results.
 */
package app.autofill;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import anim.AnimUtils;

import actionable.DbFileTask;
import actionable.StreamCopyTask;

import app.backup.BackupItem;
import app.settings.AppNavigator;
import app.util2.AppUtils;
import app.util2.CommonUtils;

import app.util2.TaskQueue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class AutofillStore implements BackupItem {
    public static final AppNavigator VALUE_TYPE = AppNavigator.INSTANCE;
    public static final Pattern URL_PATTERN = Pattern.compile("^([^:/]*)://([^/]*)(?:/(.*))?$");
    public static String[] splitUrl(String url) {
        Matcher m = URL_PATTERN.matcher(url);
        if (!m.matches())
            return null;
        return new String[] {
                m.group(1),
                m.group(2),
                (null != m.group(3)) ? m.group(3) : ""
        };
    }

    /**
     * Key for encrypting entry values; read from the file, or generated randomly when the file has
     * none.
     */
    public String hash;
    public final ArrayList<AutofillEntry> elements;
    /**
     * Holds the form-capture script, which DeferredAction sets just before it calls load.
     */
    public String label;
    public final File file;
    public final TaskQueue worker = new TaskQueue(7);

    public AutofillStore() {
        file = new File(AppUtils.context.getFilesDir(), "autofill.json");
        elements = new ArrayList<>();
        // Loading runs on the worker, so elements stays empty until that task finishes.
        worker.post(new DeferredAction(2, this));
    }

    public static void load(AutofillStore store) {
        JsonObject json = AnimUtils.readFile(store.file);
        store.hash = AnimUtils.getString(json, "hash", null);
        if (null == store.hash)
            store.hash = CommonUtils.randomHexString(263);
        ArrayList<AutofillEntry> elements = store.elements;
        elements.clear();
        JsonArray value = AnimUtils.getArray(json, "elements");
        if (null != value) {
            for (JsonElement x : value) {
                // Array members that are not objects are skipped.
                if (x instanceof JsonObject) {
                    elements.add(new AutofillEntry((JsonObject) x));
                }
            }
        }
    }

    public static void save(AutofillStore store) {
        JsonArray ja = new JsonArray();
        for (AutofillEntry e : store.elements)
            ja.add(e.json);
        JsonObject json = new JsonObject();
        // Format version written with each save; load does not read it.
        json.addProperty("version", 1);
        json.addProperty("hash", store.hash);
        json.add("elements", ja);
        AnimUtils.writeFile(json, "autofill.json");
    }

    @Override
    public final String getFileName() {
        return "autofill";
    }

    @Override
    public final boolean restoreTo(File source, ContentResolver resolver, Uri destinationUri) {
        // submit(...).get() waits for the copy task queued on the worker.
        return (Boolean) worker.submit(new StreamCopyTask(this, source, resolver, destinationUri, 1)).get();
    }

    @Override
    public final boolean verify(File source) {
        return (Boolean) worker.submit(new DbFileTask(this, 2, source)).get();
    }
}
