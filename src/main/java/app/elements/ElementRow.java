/*
 * Row for one Element in ElementListAdapter. bindView fills the title, author, footnote and
 * enabled switch, and loads the icon asynchronously. A long press offers gallery, update and
 * remove actions, each depending on the element's fields. A click opens a detail dialog whose icon
 * and include and exclude lists are filled in later by ElementViewBinder callbacks.
 */
package app.elements;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import app.pass.sync.ActionRunnable;
import app.util2.ChoiceDialogHelper;
import actionable.DialogClickListener;
import com.seldetra.sleipnir.R;
import com.google.android.material.materialswitch.MaterialSwitch;

import listeners.CheckedListener;

import java.util.ArrayList;

public final class ElementRow implements ListRow {
    public final Element element;

    public ElementRow(Element e) {
        this.element = e;
    }

    @Override
    public final View bindView(View view, ViewGroup viewGroup) {
        // Only a ViewGroup is reused. A header TextView from TextRow is not a ViewGroup, so
        // recycling it would inflate a fresh row instead.
        if ((view == null) ||  ! (view instanceof ViewGroup)) {
            view = ElementListAdapter.resources.inflateViewInGroup(R.layout.element_row, viewGroup);
        }
        Element e = this.element;
        // The icon is set later by binder kind 3, possibly after the text fields below have been
        // filled.
        e.loadBitmap(new ElementViewBinder(e, view, 3));
        ((TextView) view.findViewById(R.id.element_detail_title)).setText(e.title);
        ((TextView) view.findViewById(R.id.element_detail_meta)).setText(e.author);
        ((TextView) view.findViewById(R.id.element_detail_footnote)).setText(e.footnote);
        MaterialSwitch materialSwitch = (MaterialSwitch) view.findViewById(R.id.element_toggle);
        // The old listener is detached first. Otherwise setChecked on a recycled view would fire
        // the listener of whichever element used this view before.
        materialSwitch.setOnCheckedChangeListener(null);
        materialSwitch.setChecked(e.enabled);
        materialSwitch.setOnCheckedChangeListener(new CheckedListener(7, e));
        return view;
    }

    @Override
    public final void onLongPress(ElementListAdapter listener) {
        Element e = this.element;
        ChoiceDialogHelper choiceDialog = new ChoiceDialogHelper(Element.appContext.currentActivity(), e.title);
        // The third argument is each item's condition: gallery when path is set, update when
        // extraTagsText is set, and remove always.
        choiceDialog.addItem(R.string.open_in_gallery, new ActionRunnable(4, e), e.path != null);
        choiceDialog.addItem(R.string.update, new ElementActionRunnable(e, listener, 1), e.extraTagsText != null);
        choiceDialog.addItem(R.string.remove_extension, new ElementActionRunnable(e, listener, 0), true);
        choiceDialog.show();
    }

    @Override
    public final void onClick(ElementListAdapter listener) {
        Element e = this.element;
        String tags = TextUtils.join("\n", e.tags);
        // Arguments map as follows: author goes to the meta line, the joined tags to the source
        // text, and category into the code WebView. A null icon shows the fallback until
        // loadBitmap answers, and the empty lists show "none" until the queries below return.
        View view = Element.buildDetailView(
                e.title,
                e.subtitle,
                e.footnote,
                e.author,
                tags,
                null,
                e.category,
                new ArrayList(),
                new ArrayList());
        e.loadBitmap(new ElementViewBinder(e, view, 0));
        ScriptDatabase scriptDatabase = DatabaseHolder.database;
        // Load task kinds 0 and 1 return the include and exclude patterns. Binder kinds 1 and 2
        // write them into the matching views, leaving "none" if a list is empty.
        scriptDatabase.taskQueue.submit(new ElementLoadTask(scriptDatabase, e.elementId, 0)).then(new ElementViewBinder(e, view, 1));
        scriptDatabase.taskQueue.submit(new ElementLoadTask(scriptDatabase, e.elementId, 1)).then(new ElementViewBinder(e, view, 2));
        AlertDialog.Builder builder = new AlertDialog.Builder(Element.appContext.currentActivity());
        builder.setPositiveButton(R.string.close_button, null);
        builder.setView(view);
        // This is the same condition that enables Update in the long-press menu.
        if (e.extraTagsText != null) {
            builder.setNeutralButton(R.string.update, new DialogClickListener(e, 7, listener));
        }
        builder.show();
    }

}
