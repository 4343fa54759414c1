/*
 * Settings pane that lists installed extensions. On creation it inflates the list layout and
 * submits a ScriptListCallable kind 1, whose result goes to TopicsResponseHandler. It then adds a
 * footer, attaches a new ElementListAdapter, and routes click and long-click events through
 * listeners that receive the database and the adapter.
 */
package app.elements;

import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.bookmarks.ItemLongClickListener;
import app.feed.TopicsResponseHandler;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.settings.SettingsActivity;

import dialog.SingleChoiceClickListener;

public class ElementSettingsFragment extends SettingsActivity.TitledPaneFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.element_list, viewGroup, false);
        ListView listView = (ListView) view.findViewById(R.id.bookmark_listview);
        ScriptDatabase scriptDatabase = DatabaseHolder.database;
        // Opening the pane asks the feed service for newer versions of the gallery scripts.
        scriptDatabase.taskQueue.submit(new ScriptListCallable(scriptDatabase, 1)).then(new TopicsResponseHandler(scriptDatabase, scriptDatabase.taskQueue, 1));
        // The footer is added before setAdapter, which older ListView versions require for headers
        // and footers.
        listView.addFooterView(ScriptDatabase.activityHolder.inflateView(R.layout.element_footer));
        ElementListAdapter adapter = new ElementListAdapter();
        listView.setAdapter(adapter);
        // The adapter is passed to both listeners so they can reach the row items it loads
        // asynchronously.
        listView.setOnItemClickListener(new SingleChoiceClickListener(scriptDatabase, 3, adapter));
        listView.setOnItemLongClickListener(new ItemLongClickListener(scriptDatabase, 1, adapter));
        return view;
    }

    @Override
    public final int getTitleResId() {
        return R.string.extensions_list_title;
    }

}
