/*
 * Returns null to the page for each kind. Kind 0 defers a TaskRunnable with the whole JSON and the
 * tab. Other kinds read their fields from the JSON; the default kind shows "text" in a message on
 * the current activity.
 */
package app.elements;

import app.bridge.JsCall;
import app.util2.ViewUtils;
import com.seldetra.sleipnir.tab.Tab;
import anim.AnimUtils;
import font.TaskRunnable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Handles the SLEX_download and SLEX_downloadBundle bridge calls.
 */
public final class JsDownloadHandler extends JsCall {
	public static final int DEFAULT_KIND = 0;
	public final int kind;

	public JsDownloadHandler(int c) {
		this.kind = c;
	}

	@Override
	public final String handle(Tab m, JsonObject json) {
		switch (kind) {
			// The JSON is passed whole, so the deferred task reads url and filename itself.
			case DEFAULT_KIND: AnimUtils.postDelayed(new TaskRunnable(this, json, m, 13), 1L);
				return null;
			case 1:JsonElement urls = AnimUtils.getArray(json, "urlsJson");
				AnimUtils.getString(json, "foldername", null);
				if (urls != null) {
					urls.toString();
				}
				return null;
			// A missing "text" yields null, which is passed on to showMessage.
			default:String notification = AnimUtils.getString(json, "text", null);
				ViewUtils.showMessage(JsCall.navigator.currentActivity(), notification);
				return null;
		}
	}

}
