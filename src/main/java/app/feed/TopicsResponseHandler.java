/*
 * Handler whose mode picks one of two jobs. Mode 0 runs after a refresh: it submits a mode 0
 * TopicsFileCallable to the store's topic queue and chains a new TopicsLoadCallback with the same
 * registry, so loading repeats. Any other mode posts the given string to the feed store URL and
 * parses the reply as a JSON object. Then, for each element of the ScriptDatabase held in state,
 * it records the version and download URL found under that element's path and syncs the element.
 */
package app.feed;

import anim.AnimUtils;
import app.elements.Element;
import app.elements.ScriptDatabase;
import app.form.FormField;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.http.HttpPostRequest;
import app.util2.TaskQueue;
import app.util2.AppUtils;
import app.util2.HandlerCallback;
import app.util2.HttpResponse;
import app.util2.UrlEncodedBody;
import com.seldetra.sleipnir.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class TopicsResponseHandler extends HandlerCallback {
    public final Object state;
    public final int mode;

    public TopicsResponseHandler(Object state, TaskQueue queue, int mode) {
        super(queue);
        this.mode = mode;
        this.state = state;
    }

    public final void handle(Object o) {
        switch (this.mode) {
            case 0: {
                Void arg = (Void) o;
                // In mode 0, state is the TopicsLoadCallback that chained this handler; it
                // supplies the store and the registry.
                TopicsLoadCallback load = (TopicsLoadCallback) state;
                FeedStore store = load.owner;
                TaskQueue queue = store.topicCache;
                queue.submit(new TopicsFileCallable(store, 0)).then(new TopicsLoadCallback(store, queue, load.callback));
                return;
            }
            default: {
                String arg = (String) o;
                String str = AppUtils.context.getString(R.string.sleipnir_feedstore_url);
                ArrayList arrayList = new ArrayList(1);
                // The code does not give the field's name; "data" is a guess.
                arrayList.add(new FormField("data", arg));
                HttpPostRequest httpPostRequest = new HttpPostRequest(str);
                try {
                    // If encoding fails, the body stays unset and the request is still sent.
                    httpPostRequest.body = new UrlEncodedBody(arrayList);
                } catch (UnsupportedEncodingException unused) {
                }
                HttpResponse response = AnimUtils.execute(httpPostRequest, AppUtils.getSleipnirUserAgent());
                if (response.isSuccess()) {
                    JsonElement jsonArrayItem = null;
                    // Parsing runs only when the response carries no error message; a parse
                    // failure is recorded with setError and leaves jsonArrayItem null.
                    if (response.errorMessage == null) {
                        BufferedReader bufferedReader = null;
                        try {
                            bufferedReader = new BufferedReader(new InputStreamReader(response.stream, response.charset));
                            jsonArrayItem = JsonParser.parseReader(bufferedReader);
                        } catch (Exception e) {
                            response.setError(e.getLocalizedMessage());
                        } finally {
                            if (bufferedReader != null) {
                                try {
                                    bufferedReader.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                    JsonObject jsonObject;
                    // A reply that is an array, a primitive or absent yields null here, so no
                    // element is updated.
                    if (jsonArrayItem instanceof JsonObject) {
                        jsonObject = jsonArrayItem.getAsJsonObject();
                    } else {
                        jsonObject = null;
                    }
                    if (jsonObject != null) {
                        // In this mode state must be a ScriptDatabase, or the cast fails.
                        for (Element element : ScriptDatabase.queryAllElements((ScriptDatabase) state)) {
                            String str2 = element.path;
                            if (str2 != null) {
                                // The element's entry is looked up by its path; version and
                                // download-url are read from it with null as the default.
                                JsonObject jSONObject3 = AnimUtils.getObject(jsonObject, str2);
                                element.extraTagsText = AnimUtils.getString(jSONObject3, "version", null);
                                element.extraCategory = AnimUtils.getString(jSONObject3, "download-url", null);
                                String str3 = element.extraTagsText;
                                // A version equal to the element's author field counts as no
                                // update, so both extras are cleared; version "1.2" with author
                                // "1.2" stores nulls.
                                if (str3 != null && str3.equals(element.author)) {
                                    element.extraTagsText = null;
                                    element.extraCategory = null;
                                }
                                // sync runs for every element that has a path, including those
                                // whose extras were just cleared.
                                element.sync();
                            }
                        }
                    }
                }
                return;
            }
        }

    }
}
