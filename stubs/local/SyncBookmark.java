/*
 * STAND-IN for the work of the native "syncbookmark" library: stubs/syncbookmark.c implements
 * SyncUtils.nativeMerge and nativeValidate by calling merge and validate here.
 * merge is a plain three-way JSON merge that prefers local: objects merge key by key; an array keeps
 * the local elements and adds the remote ones found neither locally nor in base (new on the server);
 * any other value is the local one. validate gives 0 for a JSON object and 1 for anything else.
 */
package local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public final class SyncBookmark {
    public static String merge(String base, String local, String remote) {
        return merge(parse(base), parse(local), parse(remote)).toString();
    }

    public static int validate(String merged) {
        return parse(merged) instanceof JsonObject ? 0 : 1;
    }

    private static JsonElement merge(JsonElement base, JsonElement local, JsonElement remote) {
        if (local instanceof JsonObject && remote instanceof JsonObject) {
            JsonObject merged = new JsonObject();
            JsonObject baseObject = base instanceof JsonObject ? (JsonObject) base : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) local).entrySet()) {
                JsonElement theirs = ((JsonObject) remote).get(entry.getKey());
                merged.add(entry.getKey(), theirs == null ? entry.getValue()
                        : merge(baseObject.get(entry.getKey()), entry.getValue(), theirs));
            }
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) remote).entrySet()) {
                if (!merged.has(entry.getKey()) && !baseObject.has(entry.getKey())) {
                    merged.add(entry.getKey(), entry.getValue());
                }
            }
            return merged;
        }
        if (local instanceof JsonArray && remote instanceof JsonArray) {
            JsonArray merged = ((JsonArray) local).deepCopy();
            for (JsonElement element : (JsonArray) remote) {
                if (!merged.contains(element) && !(base instanceof JsonArray && ((JsonArray) base).contains(element))) {
                    merged.add(element);
                }
            }
            return merged;
        }
        return local == null ? remote : local;
    }

    private static JsonElement parse(String text) {
        try {
            return text == null ? null : JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
