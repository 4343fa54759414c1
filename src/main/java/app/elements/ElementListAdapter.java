/*
 * List adapter for the extension settings pane. Its items are filled in asynchronously: the
 * constructor starts a ScriptQueryCallable, and its result is passed to ResultHandler kind 7 with
 * a fresh list and this adapter. Until that completes, getCount is 0. Every item must be a
 * ListRow, because getView casts to ListRow and delegates to it.
 */
package app.elements;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.settings.AppNavigator;
import app.util2.ResultHandler;

import java.util.ArrayList;

public final class ElementListAdapter extends BaseAdapter {
    public static final AppNavigator resources = AppNavigator.INSTANCE;
    public ArrayList items = new ArrayList();

    public ElementListAdapter() {
        reload();
    }

    public final void reload() {
        ArrayList<Object> newList = new ArrayList<>();
        ScriptDatabase scriptDatabase = DatabaseHolder.database;
        scriptDatabase.taskQueue.submit(new ScriptQueryCallable(scriptDatabase, true)).then(new ResultHandler(newList, 7, this));
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int i) {
        return this.items.get(i);
    }

    /**
     * The position is used as the id, so ids change whenever a reload reorders the items.
     */
    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        return ((ListRow) this.items.get(i)).bindView(view, viewGroup);
    }
}
