package androidx.emoji2.text;

import android.webkit.CookieManager;
import android.webkit.WebStorage;

import app.bookmark.SyncMode;
import app.bookmark.SyncTask;
import app.sync.SyncHolder;
import app.ui.LegalStateHolder;
import app.util2.CommonUtils;

import com.seldetra.sleipnir.tab.TabManager;

/**
 * The app's stateless background Runnables, one per kind.
 */
public final class BackgroundRunnable implements Runnable {
    public final int kind;

    public BackgroundRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                // First resume after the app was in the background (BaseActivity.onResume, next to
                // SyncUtils): the automatic bookmark sync, without a progress dialog. BookmarkSyncTask
                // checks the sync setting and skips it within 20 s of the last sync.
                if (SyncHolder.client.isLoggedIn()) {
                    new SyncTask(null, SyncMode.AUTO_SYNC, 0).enqueue(1);
                }
                return;
            case 3:
                // MainActivity resume: the cookie store is written out (guess).
                CookieManager.getInstance().flush();
                return;
            case 4:
                // Clearing browsing data: the service worker caches go with the other caches, then
                // the gate clearBrowsingData acquired is released.
                CommonUtils.deleteDirectoryContents(TabManager.getServiceWorkerCacheDir(), null);
                LegalStateHolder.state.release2();
                return;
            case 5:
                // Clears HTML5 web storage, then releases the gate the caller acquired.
                WebStorage.getInstance().deleteAllData();
                LegalStateHolder.state.release2();
                return;
        }
    }
}
