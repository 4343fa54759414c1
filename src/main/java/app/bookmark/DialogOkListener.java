/*
 * Serves as the OK handler for two dialogs. Kind 0 saves a label edit after checking that the name
 * is not blank and not taken by another label; on failure it shows an error dialog whose button
 * gets this listener back through SingleChoiceListener. Kind 1 answers an HTTP authentication
 * request with the typed user name and password, first saving them for the host and realm when a
 * WebView is given.
 */
package app.bookmark;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.Spinner;

import actionable.MultiModeAdapter;

import androidx.appcompat.app.AlertDialog;
import app.listeners.SingleChoiceListener;
import app.util2.AppUtils;
import app.util2.CommonUtils;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.TabWebViewClient;

import java.util.Objects;

public final class DialogOkListener implements DialogInterface.OnClickListener {
	
	public final int kind;
	public final Object owner;
	public final View view;
	public final ViewGroup container;
	public final Object firstArg;
	public final Object secondArg;
	public final Object callback;
	
	public DialogOkListener(TabWebViewClient tabWebViewClient, View userInput, WebView webView, String host, String realm, HttpAuthHandler handler) {
		super();
		kind = 1;
		owner = tabWebViewClient;
		view = userInput;
		container = webView;
		firstArg = host;
		secondArg = realm;
		callback = handler;
	}
	
	/**
	 * The parent spinner goes to firstArg and its adapter to secondArg, though the adapter comes
	 * first in the parameters.
	 */
	public DialogOkListener(LabelElement labelElement, EditText editText, Spinner spinner, MultiModeAdapter items, Spinner spinner2, Runnable runnable) {
		super();
		kind = 0;
		owner = labelElement;
		view = editText;
		container = spinner;
		secondArg = items;
		firstArg = spinner2;
		callback = runnable;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0: {
				int defaultCode;
				String s = ((EditText) view).getText().toString();
				BookmarkDatabase database = BookmarkDatabaseHolder.database;
				
				ElementQueryTask queryTask = new ElementQueryTask(database, s, 1);
				LabelElement labelObj = (LabelElement) database.taskQueue.submit(queryTask).get();
				if (s.length() == 0) {
					defaultCode = R.string.dialog_input_name_is_blank;
				}
				else {
					// accept a free name or the label's own current name
					if ((labelObj == null) || Objects.equals(labelObj.rowId, ((LabelElement) owner).rowId)) {
						LabelElement label = (LabelElement) owner;
						label.name = s;
						// The color is stored as the spinner position, and the parent as the group
						// at the second spinner's position in the adapter list.
						label.color = ((Spinner) container).getSelectedItemPosition();
						int index = ((Spinner) firstArg).getSelectedItemPosition();
						label.parentId = ((BookmarkGroup) ((MultiModeAdapter) secondArg).items.get(
								index)).rowId;
						label.sync(true);
						Runnable runnable = (Runnable) callback;
						if (runnable != null) {
							runnable.run();
						}
						return;
					}
					// Reached when another label already has the name, for example label 9 already
					// named "Home" while label 5 is being edited.
					defaultCode = R.string.dialog_input_label_duplicate;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(BookmarkNode.defaultScope.currentActivity());
				builder.setTitle(R.string.dialog_error);
				builder.setMessage(defaultCode);
				builder.setPositiveButton(android.R.string.ok,
						new SingleChoiceListener(12, this));
				builder.show();
				break;
			}
			default: {
				String username = ((EditText) view.findViewById(R.id.user)).getText().toString();
				String password =
						((EditText) view.findViewById(R.id.pass)).getText().toString();
				WebView webView = (WebView) container;
				// Without a WebView the credentials are not stored, but the request still proceeds
				// with them.
				if (webView != null) {
					String host = (String) firstArg;
					String realm = (String) secondArg;
					// On Oreo and later the credentials go to the app-wide WebViewDatabase;
					// earlier versions use the WebView's own setter.
					if (CommonUtils.isOreoOrLater()) {
						WebViewDatabase ui = WebViewDatabase.getInstance(AppUtils.context);
						ui.setHttpAuthUsernamePassword(host, realm, username, password);
					}
					else {
						webView.setHttpAuthUsernamePassword(host, realm, username, password);
					}
				}
				((HttpAuthHandler) callback).proceed(username, password);
				break;
			}
		}
	}
}
