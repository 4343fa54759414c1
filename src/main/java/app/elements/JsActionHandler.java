/*
 * A JsCall that serves three page-bridge actions, picked by kind, and always returns null to the
 * page. Kind 0 defers a TaskRunnable with the tab and the "text" value. Kind 1 posts a
 * RunnableDispatcher only when "callback_result" is false or missing. Other kinds split the tab's
 * current URL and post a TaskRunnable with it and the JSON.
 */
package app.elements;

import app.autofill.AutofillStore;
import app.bridge.JsCall;
import app.ui.compat.RunnableDispatcher;
import com.seldetra.sleipnir.tab.Tab;
import anim.AnimUtils;
import font.TaskRunnable;
import com.google.gson.JsonObject;

public final class JsActionHandler extends JsCall {
	public static final int DEFAULT_KIND = 0;
	public final Object payload;
	public final int kind;

	public JsActionHandler(int c, Object payload) {
		this.kind = c;
		this.payload = payload;
	}

	@Override
	public final String handle(Tab m, JsonObject json) {
		switch (kind) {
			case DEFAULT_KIND: String userAction = AnimUtils.getString(json, "text", "");
				if (userAction != null) {
					// The work is deferred by 1 ms through AnimUtils rather than run inside
					// handle.
					AnimUtils.postDelayed(new TaskRunnable(this, m, userAction, 12), 1L);
				}
				return null;
			case 1:if ( ! AnimUtils.getBoolean(json, "callback_result", false)) {
					AnimUtils.post(new RunnableDispatcher(this, 28, m));
				}
				return null;
			default:String[] urlParts = AutofillStore.splitUrl(m.controller.url);
				AnimUtils.post(new TaskRunnable(this, json, urlParts, 8));
				return null;
		}
	}

}
