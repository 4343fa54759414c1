/*
 * Base for the app's activities that keeps the shared AppNavigator in step with their lifecycle.
 * onCreate puts each activity at the front of activityStack and fills the navigator's activity or
 * groupActivity slot, onResume moves it back to the front, and onDestroy removes it and clears its
 * slot. Permission requests and activity results are matched to callbacks by request code:
 * permissions through list indexes in pendingPermissionCallbacks, activity results through keys in
 * pendingActivityCallbacks. onPause posts the navigator's clearAction after 500 ms and any later
 * onResume cancels it.
 */
package app.settings;

import com.seldetra.sleipnir.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import actionable.ScreenUtil;
import anim.AnimUtils;
import app.backup.FolderPickerListener;
import app.backup.PendingResultCallback;
import app.compat.PermissionCompat;
import app.search2.DatabaseHolder;
import app.search2.SearchHistoryDatabase;
import app.search2.WebSearchClickListener;
import app.util2.AppUtils;
import app.util2.CommonExecutorHolder;
import app.util2.CommonThreadPoolExecutor;
import app.util2.CommonUtils;
import com.seldetra.sleipnir.bookmark.SyncUtils;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.GroupActivity;
import com.seldetra.sleipnir.tab.PermissionGrant;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.websearch.WebSearchActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Shared navigator singleton that every lifecycle hook here reads and updates.
     */
    public static final AppNavigator app = AppNavigator.INSTANCE;
    /**
     * A listener's index in this list is its permission request code. Answered slots are set to
     * null, so later listeners keep their indexes until trailing nulls are trimmed.
     */
    public final ArrayList pendingPermissionCallbacks = new ArrayList();
    /**
     * Maps request code to callback; onActivityResult removes the entry before dispatching, so
     * each callback runs at most once.
     */
    public final HashMap pendingActivityCallbacks = new HashMap();

    /**
     * Calls the listener with true at once if the permission is already held, if the check throws,
     * or for either storage permission on API 33+. Otherwise the listener is queued and answered
     * later from onRequestPermissionsResult.
     */
    public final void requestPermission(String str, ToggleListener toggleListener) {
        char[] idChars = CommonUtils.ID_CHARS;
        // Storage permissions are treated as granted on API 33 and later
        boolean skipCheck = Build.VERSION.SDK_INT >= 33
                && (TextUtils.equals(str, "android.permission.WRITE_EXTERNAL_STORAGE")
                || TextUtils.equals(str, "android.permission.READ_EXTERNAL_STORAGE"));
        if (!skipCheck) {
            boolean granted;
            try {
                // 0 is PackageManager.PERMISSION_GRANTED.
                granted = ContextCompat.checkSelfPermission(this, str) == 0;
            } catch (Exception e) {
                // A failing check is treated as granted, so the listener still hears true rather
                // than never hearing back.
                granted = true;
            }
            if (!granted) {
                ArrayList arrayList = this.pendingPermissionCallbacks;
                arrayList.add(toggleListener);
                // The request code is the index just appended. For example, with two listeners
                // pending, the new one is at index 2 and is requested with code 2.
                PermissionCompat.requestPermissions(this, new String[]{str}, arrayList.size() - 1);
                return;
            }
        }
        toggleListener.onChanged(true);
    }

    @Override
    public final void startActivity(Intent intent) {
        AppNavigator appNavigator = app;
        appNavigator.getClass();
        if (CommonUtils.isLollipopOrLater() && intent != null && "android.intent.action.WEB_SEARCH".equals(intent.getAction())) {
            String stringExtra = intent.getStringExtra("query");
            String[] strArr = SearchHistoryDatabase.columns;
            MainActivity.pendingResultTask = DatabaseHolder.database.search(stringExtra, false);
            MainActivity.pendingResumeFlag = true;
            appNavigator.openActivity(MainActivity.class);
            return;
        }
        super.startActivity(intent);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        ActivityCallback activityCallback = (ActivityCallback) this.pendingActivityCallbacks.remove(Integer.valueOf(i));
        if (activityCallback != null) {
            PendingResultCallback resultCallback = (PendingResultCallback) activityCallback;
            switch (resultCallback.kind) {
                case 0:
                    if (i == 1021 && i2 == -1) {
                        Uri data = intent.getData();
                        if (data != null) {
                            ((FolderPickerListener) resultCallback.target).callback.receive(data);
                            // Stores the picked folder as the last backup folder, after the
                            // listener has received it.
                            PreferenceHolder.preferences.lastBackupFolderUri.setValue(data.toString());
                        }
                    }
                    break;
                case 1:
                    if (i == 524 && i2 == -1) {
                        Uri data2 = intent.getData();
                        if (data2 != null) {
                            TabManager.instance.openUrlInNewTab(data2.toString()).activate();
                            // Masking with 3 keeps only the read (1) and write (2) grant flags,
                            // the only bits takePersistableUriPermission accepts.
                            int flags = intent.getFlags() & 3;
                            AppUtils.context.getContentResolver().takePersistableUriPermission(data2, flags);
                        }
                    }
                    break;
                default:
                    if (i == 208 && i2 == -1) {
                        Iterable<String> stringArrayListExtra = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
                        if (stringArrayListExtra != null) {
                            StringBuilder sb = new StringBuilder();
                            // Joins the recognizer's candidates with single spaces, so ["open",
                            // "maps"] becomes "open maps".
                            Iterator<String> it = stringArrayListExtra.iterator();
                            if (it.hasNext()) {
                                while (true) {
                                    sb.append((CharSequence) it.next());
                                    if (!it.hasNext()) {
                                        break;
                                    }
                                    sb.append((CharSequence) " ");
                                }
                            }
                            String sb2 = sb.toString();
                            if (!TextUtils.isEmpty(sb2)) {
                                sb2 = sb2.trim();
                            }
                            // This second check drops results that were only whitespace and became
                            // empty after trimming.
                            if (!TextUtils.isEmpty(sb2)) {
                                WebSearchActivity.search(sb2, false, false);
                                ((WebSearchClickListener) resultCallback.target).activity.finish();
                            }
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        String.format(": %s: %s  flag=0x%X", intent.getAction(), intent.getDataString(),
                Integer.valueOf(intent.getFlags()));
        super.onNewIntent(intent);
        // Only a MainActivity forwards the new intent to MainActivity.receiveIntent.
        if (this instanceof MainActivity) MainActivity.receiveIntent(intent);
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        ArrayList arrayList = this.pendingPermissionCallbacks;
        if (i < arrayList.size()) {
            ToggleListener toggleListener = (ToggleListener) arrayList.get(i);
            boolean z = true;
            if (strArr != null && strArr.length > 0) {
                for (int i2 = 0; i2 < strArr.length; i2++) {
                    // Assumes iArr has an entry for each permission in strArr.
                    boolean z2 = iArr[i2] == 0;
                    String str = strArr[i2];
                    toggleListener.onChanged(z2);
                    z &= z2;
                }
                if (z && (toggleListener instanceof PermissionGrant)) {
                    PermissionGrant permissionGrant = (PermissionGrant) toggleListener;
                    permissionGrant.request.grant(permissionGrant.resources);
                }
            }
            arrayList.set(i, null);
            // Drop trailing slots that no longer hold a pending callback
            for (int size = arrayList.size() - 1; size >= 0 && arrayList.get(size) == null; size--) {
                arrayList.remove(size);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppNavigator appNavigator = app;
        appNavigator.mainHandler.postDelayed(appNavigator.clearAction, 500);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppNavigator appNavigator = app;
        LinkedList linkedList = appNavigator.activityStack;
        linkedList.remove(this);
        linkedList.addFirst(this);
        ScreenUtil.setOrientation(this, -1);
        MainActivity mainActivity = appNavigator.activity;
        boolean z = this == mainActivity;
        if (z) {
            ScreenUtil.setKeepScreenOn(mainActivity, mainActivity.customViewCallback != null);
        } else {
            ScreenUtil.setKeepScreenOn(this, false);
        }
        ScreenUtil.applyScreenSettings();
        appNavigator.mainHandler.removeCallbacks(appNavigator.clearAction);
        // Runs only while the navigator's destroyed flag is false and sets it at once, so later
        // resumes skip this block. Each listener gets true. If paused is set, a non-cancelable
        // indeterminate dialog is shown and the background task is not queued.
        if (!appNavigator.destroyed) {
            appNavigator.destroyed = true;
            Iterator it = appNavigator.listeners.iterator();
            while (it.hasNext()) {
                ((BooleanCallback) it.next()).onResult(true);
            }
            if (appNavigator.paused) {
                ProgressDialog progressDialog = new ProgressDialog(appNavigator.currentActivity());
                progressDialog.setMessage(AppUtils.context.getString(R.string.exiting));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                return;
            }
            AppNavigator syncNavigator = SyncUtils.navigator;
            int poolSize = CommonThreadPoolExecutor.NONE;
            CommonExecutorHolder.EXECUTOR.execute(new androidx.emoji2.text.BackgroundRunnable(2));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppNavigator appNavigator = app;
        appNavigator.activityStack.remove(this);
        if (this == appNavigator.activity) {
            appNavigator.activity = null;
        } else if (this == appNavigator.groupActivity) {
            appNavigator.groupActivity = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle bundle) {
        String.format(": %s: %s  flag=0x%X", getIntent().getAction(), getIntent().getDataString(),
                Integer.valueOf(getIntent().getFlags()));
        super.onCreate(bundle);
        AppUtils.init(this);
        if (AnimUtils.mainThread == null) {
            AnimUtils.mainThread = Thread.currentThread();
            AnimUtils.handler = new Handler();
        }
        AppNavigator appNavigator = app;
        appNavigator.activityStack.addFirst(this);
        if (appNavigator.mainHandler == null) {
            appNavigator.mainHandler = new Handler();
        }
        if (this instanceof MainActivity) {
            // Only the first MainActivity is kept; a later instance leaves the slot alone. Each
            // GroupActivity replaces the previous one.
            if (appNavigator.activity == null) {
                appNavigator.activity = (MainActivity) this;
            }
        } else if (this instanceof GroupActivity) {
            appNavigator.groupActivity = (GroupActivity) this;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    /**
     * 16908290 is android.R.id.content, the frame that holds the activity's layout.
     */
    public final FrameLayout getContentView() {
        return (FrameLayout) findViewById(16908290);
    }
}
