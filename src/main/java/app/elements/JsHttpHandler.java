/*
 * Performs the request inside handle and returns the response body as the bridge result, which
 * SLEX_httpGet and SLEX_httpPost return to the page. Kind 0 sends a GET to "urlWithParam"; any
 * other kind POSTs "param" to "url" as a form body. A missing or empty URL, or a response that is
 * not a success, returns null.
 */
package app.elements;

import android.text.TextUtils;

import app.bridge.JsCall;
import app.util2.HttpResponse;
import com.seldetra.sleipnir.tab.Tab;
import anim.AnimUtils;
import app.http.HttpBody;
import app.payload.StringPayload;
import com.google.gson.JsonObject;
import app.http.HttpGetRequest;
import app.http.HttpPostRequest;

import java.io.UnsupportedEncodingException;

/**
 * Handles the SLEX_httpGet and SLEX_httpPost bridge calls.
 */
public final class JsHttpHandler extends JsCall {
	public final int kind;

	public JsHttpHandler(int c) {
		this.kind = c;
	}

	@Override
	public final String handle(Tab m, JsonObject json) {
		switch (kind) {
			case 0:String encodedBody;
				String url = AnimUtils.getString(json, "urlWithParam", null);
				if (!TextUtils.isEmpty(url)) {
					// The query string was already built and encoded by SLEX_httpGet, so the URL
					// is used as is.
					HttpResponse response = AnimUtils.execute(new HttpGetRequest(url, 0), null);
					if (response.isSuccess()) {
						encodedBody = response.readBody();
						return encodedBody;
					}
				}
				return null;
			default:// parameters
				String url1 = AnimUtils.getString(json, "url", null);
				String param = AnimUtils.getString(json, "param", null);
				if (!TextUtils.isEmpty(url1)) {
					HttpBody entity;
					try {
						// A null param becomes an empty body; an encoding failure returns null
						// instead of sending anything.
						entity = new StringPayload(param == null ? "" : param, null);
					} catch (UnsupportedEncodingException e) {
						return null;
					}
					// The form content type matches the key=value&... text that SLEX_httpPost
					// builds with encodeURIComponent.
					entity.setContentType("application/x-www-form-urlencoded;charset=UTF-8");

					// send post request
					HttpPostRequest request = new HttpPostRequest(url1);
					request.body = entity;
					HttpResponse response = AnimUtils.execute(request, null);
					if (response.isSuccess()) {
						return response.readBody();
					}
				}
				return null;
		}
	}

}
