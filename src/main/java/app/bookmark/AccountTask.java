/*
 * Runs one of four jobs chosen by kind, with target, secondary and value holding different objects
 * for each: looking up a tab's bookmark to edit or add it (0) or to switch the tab's bookmark icon
 * (1), changing the sync account's mail and password (2), and checking login credentials (3).
 * execute stores the lookup result in value for kinds 0 and 1, and for kinds 2 and 3 posts to the
 * sync API and passes the reply to handleResponse. prepare acts on that stored value or opens the
 * login dialog, and setStatus shows a message in a way that depends on the kind.
 */
package app.bookmark;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import app.autofill.ExtraWriter;
import listeners.CheckedListener;
import app.pass.sync.PassConstants;
import app.pass.sync.SyncActivityHolder;
import app.pass.sync.SyncModeAdapter;
import app.settings.AppNavigator;
import app.settings.BaseActivity;
import app.settings.PreferenceHolder;
import app.sync.SyncHolder;
import app.tabui.TabView;
import app.ui.compat.ActivityRegistry;
import app.util2.AppUtils;
import app.util2.BooleanPref;
import app.util2.FormEncodedStream;
import app.util2.StringPref;
import app.util2.SyncClient;
import app.util2.MediaTypeHolder;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.bookmark.BookmarkItemEditActivity;
import com.seldetra.sleipnir.tab.Tab;


public final class AccountTask extends SyncTask2 {
	
	// 0: add bookmark, 1: update bookmark icon, 2: change account, 3: login
	public final int kind;
	/**
	 * Holds the Runnable for kinds 0 and 3, the TabView for kind 1 and the SyncActivityHolder for
	 * kind 2; secondary holds the Tab for kinds 0 and 1 and the second text for kinds 2 and 3.
	 */
	public final Object target;
	public final Object secondary;
	
	// data repurposed for different call contexts
	
	public Object value;
	
	/**
	 * Login check: value is the user name and secondary the password, both posted by execute; the
	 * runnable is handed to the login dialog's button handler.
	 */
	public AccountTask(String s2, String s3, Runnable runnable) {
		super(R.string.pass_login_progress_message);
		kind = 3;
		value = s2;
		secondary = s3;
		target = runnable;
	}
	
	/**
	 * Account change: value is the new mail and secondary the new password, sent along with the
	 * client's stored credentials.
	 */
	public AccountTask(SyncActivityHolder syncActivityHolder, String s, String s2) {
		super(R.string.sync_change_password_progress_message);
		kind = 2;
		target = syncActivityHolder;
		value = s;
		secondary = s2;
	}
	
	/**
	 * Bookmark add or edit for the tab; the optional runnable runs after a quick add.
	 */
	public AccountTask(Tab tab, Runnable runnable) {
		super(0);
		kind = 0;
		secondary = tab;
		target = runnable;
	}
	
	public AccountTask(TabView tabView, Tab tab) {
		super(0);
		kind = 1;
		target = tabView;
		secondary = tab;
	}
	
	@Override
	public final void execute() {
		switch (kind) {
			case 0:
			case 1: {
				// Both kinds keep the lookup result in value, and prepare treats null as no
				// bookmark for the tab.
				value = (BookmarkItem) ((Tab) secondary).fetchSiteIcon().get();
				break;
			}
			case 2: {
				SyncClient syncClient = SyncHolder.client;
				String s = (String) value;
				String s2 = (String) secondary;
				ActivityRegistry result;
				// A logged-out client gets a local error result without any request, and
				// handleResponse receives it like a server reply.
				if (!syncClient.isLoggedIn()) {
					result = new ActivityRegistry("not logged in");
				}
				else {
					FormEncodedStream form = new FormEncodedStream();
					form.addParam("username", syncClient.username);
					form.addParam("pass", syncClient.password);
					form.addParam("new_mail", s);
					form.addParam("new_pass", s2);
					result = SyncClient.post(SyncClient.SYNC_API_URL + "changeacc/", form);
					// The new password is stored in the preference and the client only when the
					// reply has no error, carries a value and the new password is non-empty, so
					// sending an empty new_pass leaves the saved password as it was.
					if (result.error == null && result.value != null && !TextUtils.isEmpty(s2)) {
						MediaTypeHolder.SHARED_INSTANCE.password.setValue(s2);
						syncClient.password = s2;
					}
				}
				handleResponse(result);
				break;
			}
			default: {
				SyncClient syncClient = SyncHolder.client;
				String s = (String) value;
				String s2 = (String) secondary;
				ActivityRegistry result;
				// Credentials are checked only while logged out; otherwise a local error result is
				// passed on.
				if (syncClient.isLoggedIn()) {
					result = new ActivityRegistry("already logged in");
				}
				else {
					FormEncodedStream form = new FormEncodedStream();
					form.addParam("username", s);
					form.addParam("pass", s2);
					result = SyncClient.post(SyncClient.SYNC_API_URL + "check/", form);
				}
				handleResponse(result);
				break;
			}
		}
	}
	
	@Override
	public final void prepare() {
		switch (kind) {
			case 0: {
				BookmarkItem item = (BookmarkItem) value;
				// An existing bookmark opens in the edit screen; without one, the quick-add
				// preference decides whether the tab is saved at once or handed to the edit screen
				// through ExtraWriter.
				if (item != null) {
					BookmarkItemEditActivity.launch(item);
				}
				else {
					if (PreferenceHolder.preferences.bookmarkAddQuickly.getValue()) {
						String url = ((Tab) secondary).getUrl();
						String name = ((Tab) secondary).controller.url;
						Boolean permanent = Boolean.FALSE;
						BookmarkDatabase database = BookmarkDatabaseHolder.database;
						Long parentId = ((BookmarkFolder) database.loadGroups().get()).rowId;
						final BookmarkItem bookmarkItem =
								new BookmarkItem(
										null, null, url, name, "", null, null, null,
										permanent, parentId, null, null, null, null);
						// The link is queued behind the save, which has set this item's rowId by
						// the time attachTo reads it.
						final Long labelId = ((LabelElement) database.loadUnclassified().get()).rowId;
						bookmarkItem.syncWith(null, true);
						database.taskQueue.post(new Runnable() {
							@Override
							public void run() {
								bookmarkItem.attachTo(labelId);
							}
						});
						// The runnable runs once the label link is posted, without waiting for the
						// queue to run it.
						Runnable runnable = (Runnable) target;
						if (runnable != null) {
							runnable.run();
						}
					}
					else {
						String url = ((Tab) secondary).getUrl();
						String s = ((Tab) secondary).controller.url;
						BaseActivity.app.openActivityWith(
								BookmarkItemEditActivity.class, new ExtraWriter(url, s, 1));
					}
				}
				break;
			}
			case 1: {
				// Only the current tab's button changes: a null value shows the add picker with a
				// dark tint, and a found bookmark shows the bookmark icon in white.
				if (((Tab) secondary).isCurrent()) {
					if (value == null) {
						((TabView) target).iconView
								.setImageResource(R.drawable.bookmark_add_picker);
						((TabView) target).iconView
								.setDefaultColorFilter(R.color.black_dark);
					}
					else {
						((TabView) target).iconView.setImageResource(
								R.drawable.bookmark_icon);
						((TabView) target).iconView
								.setDefaultColorFilter(R.color.original_white);
					}
				}
				break;
			}
			case 2: {
				((SyncActivityHolder) target).activity.finish();
				AppUtils.showToast(R.string.login_success, false);
				break;
			}
			default: {
				String s = (String) value;
				String protocol = (String) secondary;
				final Runnable onSuccess = (Runnable) target;
				AppNavigator navigator = PassConstants.DEFAULT_SERVICE;
				Activity activity = navigator.currentActivity();
				View view = ((LayoutInflater) activity.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.dialog_login, null);
				CheckBox remember = (CheckBox) view.findViewById(R.id.remember);
				Spinner syncMode = (Spinner) view.findViewById(R.id.sync_mode);
				remember.setOnCheckedChangeListener(new CheckedListener(6, syncMode));
				remember.setChecked(MediaTypeHolder.SHARED_INSTANCE.rememberLogin.getValue());
				syncMode.setAdapter(new SyncModeAdapter());
				syncMode.setSelection(0);
				BaseActivity currentActivity = navigator.currentActivity();
				AlertDialog.Builder builder =
						new AlertDialog.Builder(currentActivity);
				builder.setView(view);
				// Not cancelable, so a back press or an outside touch can't dismiss it; the
				// positive button's handler gets the credentials, the remember box, the mode
				// spinner and the success runnable.
				builder.setCancelable(false);
				builder.setPositiveButton(
						R.string.support_launch_download_label,
						new DialogClickHandler(s, protocol, remember, syncMode, onSuccess));
				builder.show();
				break;
			}
		}
	}
	
	@Override
	public final void setStatus(String msg) {
		// Kinds 0 and 1 show nothing, kind 2 shows the message in an error dialog on the current
		// activity, and the login kind goes through SyncTask2.showError.
		switch (kind) {
			case 0:
			case 1: {
				break;
			}
			case 2: {
				AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.app.currentActivity());
				builder.setTitle(R.string.dialog_error);
				builder.setMessage(msg);
				builder.setPositiveButton(R.string.close, null);
				builder.show();
				break;
			}
			default:
				SyncTask2.showError(msg);
				break;
		}
	}
}
