package app.ui.compat;

import android.webkit.WebSettings;

import app.util2.ResultCallback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * The result of work done elsewhere (a task queue, the common executor, a server call). It is
 * resolved once, with a value or with an error message; get() waits for it, and then() hands the
 * value to a callback, at once when it has already arrived.
 */
public final class ActivityRegistry {
    public Object value;
    public String error;
    public boolean done;
    public final ArrayList<ResultCallback> callbacks = new ArrayList();

    /**
     * An unresolved future. Every caller passes 11; the number selects nothing here.
     */
    public ActivityRegistry(int kind) {
    }

    /**
     * Already resolved with the value.
     */
    public ActivityRegistry(Object value) {
        this.value = value;
        this.done = true;
    }

    /**
     * Already resolved with an error and no value (a failed server call).
     */
    public ActivityRegistry(String error) {
        this.error = error;
        this.done = true;
    }

    /**
     * Resolves with the value, wakes the waiting get() calls and passes the value to the callbacks
     * added so far, on this thread. Each callback type moves the call to its own thread.
     */
    public final void deliver(Object obj) {
        ArrayList<ResultCallback> pending;
        synchronized (this) {
            this.value = obj;
            this.done = true;
            notifyAll();
            pending = new ArrayList(this.callbacks);
            this.callbacks.clear();
        }
        for (ResultCallback callback : pending) {
            callback.receive(obj);
        }
    }

    /**
     * A callback added after the value arrived gets it at once, on the calling thread.
     */
    public final void then(ResultCallback callback) {
        synchronized (this) {
            if (!this.done) {
                this.callbacks.add(callback);
                return;
            }
        }
        callback.receive(this.value);
    }

    /**
     * Blocks until the value arrives and returns it.
     */
    public final synchronized Object get() {
        while (!this.done) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
        return this.value;
    }

    /**
     * For a sync-server response: the bookmark tree under "bookmarks_data", sent as a JSON string
     * (as the upload sends it) or as an object. Null when it is missing or does not parse (the
     * caller reports it as too large). Guess from the callers.
     */
    public final JsonObject json() {
        try {
            JsonElement data = ((JsonObject) this.value).get("bookmarks_data");
            return (data.isJsonPrimitive() ? JsonParser.parseString(data.getAsString()) : data).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Applies the resolved value, the new LOAD_WITH_OVERVIEW preference value (DispatchHolder type
     * 3), to one tab's settings (TabManager.applySettingsToTabs).
     */
    public final void applySettings(WebSettings settings) {
        settings.setLoadWithOverviewMode((Boolean) this.value);
    }
}
