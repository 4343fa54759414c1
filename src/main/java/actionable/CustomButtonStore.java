/*
 * Keeps the custom buttons in memory as a list of CustomButton and stores them as a JSON object
 * with an ACTIONABLES array. The file is custombutton.json under the app's files directory. Work
 * runs on the store's own TaskQueue, and backup restore and verify submit tasks there and block
 * until they return.
 */
package actionable;

import android.content.ContentResolver;
import android.net.Uri;

import app.backup.BackupItem;
import app.settings.AppNavigator;
import anim.AnimUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.util2.TaskQueue;
import app.util2.AppUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

public final class CustomButtonStore implements BackupItem {
    public static final AppNavigator DEFAULT_CATEGORY = AppNavigator.INSTANCE;
    public LinkedList buttons;
    public final TaskQueue executor;
    public final File file;

    public CustomButtonStore() {
        File file = new File(AppUtils.context.getFilesDir(), "custombutton.json");
        this.file = file;
        TaskQueue taskQueue = new TaskQueue(7);
        this.executor = taskQueue;
        this.buttons = new LinkedList();
        // The list is empty when the constructor returns; the queued task runs later on the queue.
        taskQueue.post(new androidx.activity.PayloadRunnable(20, this));
    }

    /**
     * Serialises the whole list each time, in list order, under ACTIONABLES.
     */
    public static void saveButtons(CustomButtonStore customButtonStore) {
        customButtonStore.getClass();
        JsonArray jsonArray = new JsonArray();
        Iterator it = customButtonStore.buttons.iterator();
        while (it.hasNext()) {
            jsonArray.add(((CustomButton) it.next()).json);
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("ACTIONABLES", jsonArray);
        AnimUtils.writeFile(jsonObject, "custombutton.json");
    }

    @Override
    public final String getFileName() {
        return "custombuttons";
    }

    @Override
    public final boolean restoreTo(File file, ContentResolver contentResolver, Uri uri) {
        // Blocks the caller on get() until the queued task yields its Boolean result.
        return ((Boolean) this.executor.submit(new StreamCopyTask(this, file, contentResolver, uri, 0)).get()).booleanValue();
    }

    @Override
    public final boolean verify(File file) {
        // Uses the same blocking pattern to check a backup file.
        return ((Boolean) this.executor.submit(new DbFileTask(this, 0, file)).get()).booleanValue();
    }

    public final void loadButtons() {
        this.buttons.clear();
        // A missing file or array falls back to the default buttons; otherwise entries that fail
        // isValid are skipped.
        JsonArray jsonArray = AnimUtils.getArray(AnimUtils.readFile(this.file), "ACTIONABLES");
        if (jsonArray == null) {
            CustomButton.addDefaultButtons(this.buttons);
            return;
        }
        boolean hasTabBar = false;
        for (int i = 0; i < jsonArray.size(); i++) {
            CustomButton customButton = new CustomButton(AnimUtils.getObject(jsonArray, i));
            if (customButton.isValid()) {
                this.buttons.add(customButton);
                // Example: entries A valid, B invalid and C valid, with no tab bar button among
                // them. A and C are added, hasTabBar stays false, and the list is then replaced by
                // the defaults.
                hasTabBar = hasTabBar || customButton.isTabBar();
            }
        }
        // a list without a tab bar button falls back to the defaults
        if (!hasTabBar) {
            this.buttons.clear();
            CustomButton.addDefaultButtons(this.buttons);
        }
    }
}
