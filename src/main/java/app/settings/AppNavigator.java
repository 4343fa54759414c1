/*
 * Holds process-wide navigation and UI state in one shared instance: a list of open activities
 * whose head is treated as the current one, a main-thread handler, and an in-memory log.
 * Inflation, sharing and activity launches all go through currentActivity(), so any method that
 * starts an activity needs a non-empty activityStack, and post and postDelayed need mainHandler to
 * be assigned first. The static logging helpers write each message both to Android's log under the
 * "Browser" tag and to the logs list. createSharedImageFile chooses a unique file path under the
 * cache directory for the images that ImageSaveTask saves.
 */
package app.settings;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ShareCompat;

import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.ResultCallback;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.GroupActivity;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppNavigator {

    /**
     * Single shared instance; the static helpers and ScriptCache.navigator refer to this object.
     */
    public static final AppNavigator INSTANCE = new AppNavigator();

    public MainActivity activity;
    public GroupActivity groupActivity;
    public Boolean cachedFlag;
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    /**
     * The head of the list is the current activity; peek returns null when the list is empty, and
     * inflateView falls back on that case.
     */
    public final LinkedList activityStack = new LinkedList();
    public final LinkedList pendingTasks = new LinkedList();
    public boolean paused = false;
    public boolean destroyed = false;
    /**
     * Null until it is assigned; post and postDelayed call it directly.
     */
    public Handler mainHandler;
    public long lastTime = 0L;
    public String lastUrl = null;
    public final androidx.activity.PayloadRunnable clearAction = new androidx.activity.PayloadRunnable(15, this);
    /**
     * App log lines, oldest first; CrashReporter copies them into crashreport.json.
     */
    public final LinkedList logs = new LinkedList();

    /**
     * Each message goes to logcat and is also kept in logs with a "W " prefix, so a warning "x" is
     * stored as "W x".
     */
    public static void warn(String msg) {
        Log.w("Browser", msg);
        INSTANCE.logs.add("W " + msg);
    }

    public static void wtf(String msg) {
        Log.wtf("Browser", msg);
        INSTANCE.logs.add("F " + msg);
    }

    /**
     * In release builds this returns without effect, so callers must still handle the condition
     * themselves; in debug builds it throws so the problem surfaces at once.
     */
    public static void throwIfDebug(String msg) {
        if (AppUtils.isDebugBuild()) {
            throw new RuntimeException(msg);
        }
    }

    /**
     * The name is built from the URL, the Content-Disposition header and the MIME type, then made
     * unique within cacheDir/shared_images so that an earlier saved image is not overwritten.
     */
    public static File createSharedImageFile(AppNavigator appNavigator, String url, String contentDisposition, String contentType) {
        String mimeType = CommonUtils.extractMimeType(contentType);
        String guessedFilename = CommonUtils.guessFileName(url, contentDisposition, mimeType, "image");
        File dir = new File(AppUtils.context.getCacheDir(), "shared_images");
        // If the directory already exists, mkdir just returns false and the method goes on.
        dir.mkdir();
        String uniqueName = CommonUtils.makeUniqueFileName(new File(dir, guessedFilename).getPath());
        return new File(uniqueName);
    }

    /**
     * Returns true only when MainActivity had to be started because activity is null; the launch
     * goes through currentActivity(), so the stack must not be empty.
     */
    public final boolean launchMainIfNeeded() {
        if (this.activity == null) {
            openActivity(MainActivity.class);
            return true;
        }
        return false;
    }

    public final BaseActivity currentActivity() {
        return (BaseActivity) this.activityStack.peek();
    }

    public final View inflateView(int resId) {
        LayoutInflater inflater;
        // With no current activity, the application context's inflater is used instead of an
        // activity's.
        if (currentActivity() == null) {
            inflater = (LayoutInflater) AppUtils.context.getSystemService("layout_inflater");
        } else {
            inflater = currentActivity().getLayoutInflater();
        }
        // With a null root, the layout's own layout_* attributes are dropped because there is no
        // parent to build layout params from.
        return inflater.inflate(resId, null);
    }

    public final View inflateViewInGroup(int resId, ViewGroup root) {
        LayoutInflater inflater;
        if (currentActivity() == null) {
            inflater = (LayoutInflater) AppUtils.context.getSystemService("layout_inflater");
        } else {
            inflater = currentActivity().getLayoutInflater();
        }
        // attachToRoot is false: root only supplies the layout params, and the caller must add the
        // returned view itself.
        return inflater.inflate(resId, root, false);
    }

    public final void post(Runnable r) {
        this.mainHandler.post(r);
    }

    public final void postDelayed(Runnable r, long delay) {
        this.mainHandler.postDelayed(r, delay);
    }

    public final void shareText(String text, String subject) {
        // Android 10 and later build the share intent with ShareCompat; older versions build an
        // equivalent ACTION_SEND intent by hand.
        if (CommonUtils.isAndroid10OrLater()) {
            ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(currentActivity());
            builder.setType("text/plain");
            builder.setText(text);
            // A null or empty subject leaves the extra out rather than sending a blank subject.
            if (!TextUtils.isEmpty(subject)) {
                builder.setSubject(subject);
            }
            Intent intent = builder.getIntent();
            intent.setFlags(268435456);
            currentActivity().startActivity(intent);
            return;
        }
        Intent compatIntent = new Intent("android.intent.action.SEND");
        compatIntent.setType("text/plain");
        compatIntent.putExtra("android.intent.extra.TEXT", text);
        if (!TextUtils.isEmpty(subject)) {
            compatIntent.putExtra("android.intent.extra.SUBJECT", subject);
        }
        compatIntent.setFlags(268435456);
        currentActivity().startActivity(compatIntent);
    }

    /**
     * Needs a current activity, which serves as both the Intent's context and the launcher.
     */
    public final void openActivity(Class activityClass) {
        currentActivity().startActivity(new Intent(currentActivity(), activityClass));
    }

    /**
     * intentSetup receives the intent before launch, so it can add extras or flags.
     */
    public final void openActivityWith(Class activityClass, ResultCallback intentSetup) {
        Intent intent = new Intent(currentActivity(), activityClass);
        intentSetup.receive(intent);
        currentActivity().startActivity(intent);
    }
}
