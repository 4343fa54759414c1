/*
 * Builds a request body as a string payload. One constructor form-encodes a list of FormField
 * pairs in UTF-8 as application/x-www-form-urlencoded. The other serializes a Gson JsonElement as
 * application/json.
 */
package app.util2;

import app.form.FormField;
import app.payload.StringPayload;

import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

public final class UrlEncodedBody extends StringPayload {
    public UrlEncodedBody(ArrayList nameValuePairs) throws UnsupportedEncodingException {
        super(encodeForm(nameValuePairs), "utf-8");
        setContentType("application/x-www-form-urlencoded");
    }

    /**
     * Joins the pairs in list order as name=value. URLEncoder turns spaces into + and escapes
     * reserved characters, so name q with value "a b&c" gives q=a+b%26c, and an empty list gives
     * an empty string.
     */
    private static String encodeForm(ArrayList params) throws UnsupportedEncodingException {
        String _v = "";
        String _p = "&";
        String encodedKey;
        String encodedValue;
        StringBuilder sb = new StringBuilder();
        Iterator iterator = params.iterator();
        while (iterator.hasNext()) {
            FormField pair = (FormField) iterator.next();
            String _k = pair.name;
            try {
                encodedKey = URLEncoder.encode(_k, "utf-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(e);
            }
            String _v1 = pair.value;
            // A null value is written as empty, giving "name=" instead of dropping the pair.
            if (_v1 != null) {
                try {
                    encodedValue = URLEncoder.encode(_v1, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalArgumentException(e);
                }
            } else {
                encodedValue = _v;
            }
            // The separator goes before every pair except the first, so no trailing & appears.
            if (sb.length() > 0) {
                sb.append(_p);
            }
            sb.append(encodedKey);
            sb.append("=");
            sb.append(encodedValue);
        }
        return sb.toString();
    }

    public UrlEncodedBody(JsonElement data) throws UnsupportedEncodingException {
        // A null element becomes an empty body; otherwise toString gives the element's JSON text.
        super(data == null ? "" : data.toString(), "UTF-8");
        setContentType("application/json");
    }
}
