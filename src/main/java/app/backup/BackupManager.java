/*
 * Controls backing up and restoring app data. init lazily creates the backup and temp directories
 * and groups the stores to be saved into one BackupManager2 per BackupCategory; getCategory and
 * exportAll call it first, so categories is filled before use. The UI side chains dialogs:
 * confirmDialog leads to a folder picker, and showOptions lets the user toggle which categories to
 * include, storing each choice in preferences through SettingToggleListener. exportAll later reads
 * those same preferences to decide what to write.
 */
package app.backup;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.TabManager;

import java.io.File;
import java.util.EnumMap;

import androidx.appcompat.app.AlertDialog;
import app.settings.AppNavigator;
import app.settings.AppPreferences;
import app.settings.PreferenceHolder;
import app.ui.compat.IntentBuilder;
import app.ui.compat.RunnableDispatcher;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.ResultCallback;

/**
 * データ退避・復元の管理を行う.
 */
public final class BackupManager {

    /**
     * ディレクトリあるかテスト. 存在しなければディレクトリを作成.
     */
    public final void init() {
        // The flag is set before any work, so every later call skips all of the setup below.
        if (initialized) {
            return;
        }
        else {
            initialized = true;
        }

        backupDir = backupDirFor(AppUtils.getPackageSuffix());
        // A non-directory at the path is deleted first so mkdirs can create the directory there;
        // an existing directory is left as is.
        if (!backupDir.isDirectory()) {
            backupDir.delete();
        }
        backupDir.mkdirs();

        tempDir = new File(backupDir, "_temp");
        if (!tempDir.isDirectory()) {
            tempDir.delete();
        }
        tempDir.mkdirs();

        // Each category gets one BackupManager2 whose entries are saved and restored together; the
        // same thumbnail cache store appears in both SETTINGS and TABS.
        BackupManager2 s = new BackupManager2(BackupCategory.SETTINGS);
        s.entries.add(settings.actions.BackupHolder.backup);
        s.entries.add(actionable.CustomButtonHolder.store);
        s.entries.add(app.thumbnail.CacheHolder.cache);
        s.entries.add(app.dalvatra.DalvaTraHolder.manager);
        s.entries.add(app.urlrule.RuleStoreHolder.ruleStore);
        categories.put(s.type, s);

        BackupManager2 b = new BackupManager2(BackupCategory.BOOKMARKS);
        b.entries.add(app.bookmark.BookmarkDatabaseHolder.database);
        categories.put(b.type, b);

        BackupManager2 t = new BackupManager2(BackupCategory.TABS);
        t.entries.add(app.thumbnail.CacheHolder.cache);
        t.entries.add(TabManager.instance);
        categories.put(t.type, t);

        BackupManager2 e = new BackupManager2(BackupCategory.EXTENSIONS);
        e.entries.add(app.elements.DatabaseHolder.database);
        categories.put(e.type, e);

        BackupManager2 a = new BackupManager2(BackupCategory.AUTOFILL);
        a.entries.add(app.autofill.AutofillRegistry.autofill);
        categories.put(a.type, a);
    }

    /**
     * 初期化してから返す.
     *
     * @param category バックアップ種類
     * @return {@link #categories}[{@code category}]
     */
    public final BackupManager2 getCategory(BackupCategory category) {
        init();
            return categories.get(category);
    }

    /**
     * Empty until init runs, which fills it with one manager for each of the five categories.
     */
    public final EnumMap<BackupCategory, BackupManager2> categories =
            new EnumMap<>(BackupCategory.class);

    // true if backupDir, tempDir were set.
    public boolean initialized = false;
    public File backupDir;
    public File tempDir;

    /**
     * Calls init first, so categories is filled. Checked categories are
     * exported in a fixed order: settings, bookmarks, tabs, extensions, autofill. resolver is null
     * before Android 10.
     */
    public static void exportAll(BackupManager manager, Uri baseUri) {
        final ContentResolver resolver = CommonUtils.isAndroid10OrLater() ?
                AppUtils.context.getContentResolver() : null;
        // When external storage is not mounted, nothing is exported and only throwIfDebug is
        // called; this check runs on every Android version.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            AppNavigator.throwIfDebug("getBackupDir() == null");
        }
        else {
            final AppPreferences prefs = PreferenceHolder.preferences;
            manager.init();
            final EnumMap<BackupCategory, BackupManager2> categories = manager.categories;
            // Each checked preference triggers createBackup for its category into the same
            // baseUri, passing the resolver, which is non-null only on Android 10 and later.
            if (prefs.backupSettingsChecked.getValue()) {
                categories.get(BackupCategory.SETTINGS).createBackup(resolver, baseUri);
            }
            if (prefs.backupBookmarksChecked.getValue()) {
                categories.get(BackupCategory.BOOKMARKS).createBackup(resolver, baseUri);
            }
            if (prefs.backupTabsChecked.getValue()) {
                categories.get(BackupCategory.TABS).createBackup(resolver, baseUri);
            }
            if (prefs.backupExtensionsChecked.getValue()) {
                categories.get(BackupCategory.EXTENSIONS).createBackup(resolver, baseUri);
            }
            if (prefs.backupAutofillChecked.getValue()) {
                categories.get(BackupCategory.AUTOFILL).createBackup(resolver, baseUri);
            }
        }
    }

    /**
     * 保存先. sleipnir/backup{@code packageSuffix}.
     */
    public static File backupDirFor(String packageSuffix) {
        // Android 10 and later use the app's internal files directory as the base, older versions
        // the external storage root.
        return new File(CommonUtils.isAndroid10OrLater() ? AppUtils.context.getFilesDir() : Environment.getExternalStorageDirectory(), "sleipnir/backup" + packageSuffix);
    }

    public static final AppNavigator navigator = AppNavigator.INSTANCE;

    /**
     * 確認ダイアログを出し, OK でフォルダ選択を開く.
     *
     * @param title    タイトル
     * @param message  詳細
     * @param callback コールバック
     * @see FolderPickerListener フォルダ選択
     */
    public static void confirmDialog(int title, int message, ResultCallback callback) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(navigator.currentActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Only OK continues, to FolderPickerListener with the same title; cancel closes without
        // calling callback.
        dialog.setPositiveButton(android.R.string.ok,
                new FolderPickerListener(title, callback));
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.show();
    }

    /**
     * 以下選択メニューを出す.
     *
     * <ul>
     * <li>設定</li>
     * <li>ブックマーク</li>
     * <li>タブ</li>
     * <li>スクリプト</li>
     * <li>自動入力</li>
     * </ul>
     */
    public final void showOptions(final Uri destination) {
        // Each option's initial check state comes from its preference, and its
        // SettingToggleListener kind (4 down to 0) selects which preference applyToggle writes
        // back.
        final IntentBuilder dialog = new IntentBuilder(navigator.currentActivity(), R.string.data_backup_options_title, 4);
        final AppPreferences prefs = PreferenceHolder.preferences;
        dialog.addOption(R.string.action_preference_backup_settings,
                prefs.backupSettingsChecked.getValue(), new SettingToggleListener(this, 4));
        dialog.addOption(R.string.list_bookmarks_title,
                prefs.backupBookmarksChecked.getValue(), new SettingToggleListener(this, 3));
        dialog.addOption(R.string.options_tabs,
                prefs.backupTabsChecked.getValue(), new SettingToggleListener(this, 2));
        dialog.addOption(R.string.options_system_resources,
                prefs.backupExtensionsChecked.getValue(), new SettingToggleListener(this, 1));
        dialog.addOption(R.string.options_autofill,
                prefs.backupAutofillChecked.getValue(), new SettingToggleListener(this, 0));
        // Carries this manager as host and destination as argument, the two fields ScriptLoadTask
        // kind 0 casts back to pass to exportAll.
        dialog.onDone = new RunnableDispatcher(this, 14, destination);
        ((AlertDialog.Builder) dialog.dialog).setNegativeButton(android.R.string.cancel, null);
        // Both style branches create and show the dialog the same way.
        switch (dialog.style) {
        case 3:
            dialog.create().show();
            break;
        default:
            dialog.create().show();
            break;
        }
    }
}
