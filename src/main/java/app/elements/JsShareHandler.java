package app.elements;

import app.bridge.AsyncJsCall;

/**
 * Handles the SLEX_shareUrl and SLEX_shareText bridge calls.
 */
public final class JsShareHandler extends AsyncJsCall {
	public static final int DEFAULT_KIND = 0;
	public final int kind;

	public JsShareHandler(int c) {
		this.kind = c;
	}

}
