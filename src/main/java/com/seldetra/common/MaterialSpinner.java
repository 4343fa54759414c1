/*
 * Wraps a MaterialAutoCompleteTextView inside a TextInputLayout so it acts as a spinner over
 * SpinnerItem entries. setEntries installs a MaterialSpinnerAdapter and selects the first entry.
 * Each selection made through setSelection goes through selectPosition, which stores
 * selectedPosition, shows the matching label and notifies selectionListener. selectedPosition is
 * the only selection state, and getSelectedItem reads the chosen entry's value through it.
 */
package com.seldetra.common;

import android.content.Context;
import com.seldetra.sleipnir.R;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.compat.ItemClickDispatcher;

import app.util2.MaterialSpinnerAdapter;
import app.util2.SpinnerItem;

import dialog.BookmarkRow;

public class MaterialSpinner extends TextInputLayout {
    public final MaterialAutoCompleteTextView autoCompleteView;
    public AdapterView.OnItemSelectedListener selectionListener;
    /**
     * Stays at -1 until something is selected, which lets the first setEntries call pass the
     * change check in selectPosition.
     */
    public int selectedPosition;
    public static final int DEFAULT_POSITION = 0;

    public MaterialSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.selectedPosition = -1;
        // Inflates the spinner layout without a parent and keeps its spinner view, which is then
        // added as this layout's child.
        this.autoCompleteView = (MaterialAutoCompleteTextView) ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.compat_material_spinner, null).findViewById(R.id.spinner);
        this.autoCompleteView.setOnItemClickListener(new ItemClickDispatcher(1, this));
        addView(this.autoCompleteView);
    }

    public final void setEntries(SpinnerItem[] spinnerItemArr) {
        // Resolves to 0 for any non-empty array; an empty array gives -1, and the label lookup
        // below then throws ArrayIndexOutOfBoundsException.
        int last = spinnerItemArr.length - 1;
        int min = Math.min(Math.max(0, 0), last);
        this.autoCompleteView.setAdapter(new MaterialSpinnerAdapter(this, getContext(), spinnerItemArr));
        setSelection(min);
        // Sets the label directly because setSelection does nothing when position 0 is already
        // selected, as on a second setEntries call; false keeps the text change from filtering the
        // dropdown.
        this.autoCompleteView.setText(spinnerItemArr[min].getLabel(), false);
    }

    public final void selectPosition(AdapterView adapterView, View view, int position, long id) {
        // Selecting the same position again is ignored, so neither the text nor the listener is
        // touched.
        if (position != this.selectedPosition) {
            this.selectedPosition = position;
            ListAdapter adapter = getAdapter();
            if (adapter != null && (adapter instanceof MaterialSpinnerAdapter)) {
                CharSequence label;
                // An out-of-range position such as -1, or an item that is neither SpinnerItem nor
                // CharSequence, clears the shown text.
                if (this.selectedPosition < 0 || this.selectedPosition >= adapter.getCount()) {
                    label = "";
                } else {
                    Object item = adapter.getItem(this.selectedPosition);
                    if (item instanceof SpinnerItem) {
                        label = ((SpinnerItem) item).getLabel();
                    } else if (item instanceof CharSequence) {
                        label = (CharSequence) item;
                    } else {
                        label = "";
                    }
                }
                this.autoCompleteView.setText(label, false);
            }
            if (this.selectionListener != null) {
                // When reached through setSelection, adapterView and view are null and id is 0.
                this.selectionListener.onItemSelected(adapterView, view, this.selectedPosition, id);
            }
        }
    }

    public ListAdapter getAdapter() {
        return this.autoCompleteView.getAdapter();
    }

    public int getCount() {
        return getAdapter().getCount();
    }

    public Object getSelectedItem() {
        Object value = null;
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            int selection = getSelection();
            if (selection >= 0 && selection < adapter.getCount() && (adapter instanceof MaterialSpinnerAdapter)) {
                // Returns the entry's value, not the SpinnerItem; null without an adapter or with
                // an out-of-range selection.
                value = ((SpinnerItem) adapter.getItem(selection)).getValue();
            }
        }
        return value;
    }

    public int getSelectedItemPosition() {
        return getSelection();
    }

    public int getSelection() {
        return this.selectedPosition;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.selectionListener = onItemSelectedListener;
        // A null listener only clears selectionListener and keeps the current click listener;
        // otherwise the current click listener and the new one are wrapped together in a
        // BookmarkRow.
        if (this.selectionListener != null) {
            this.autoCompleteView.setOnItemClickListener(new BookmarkRow(this, this.autoCompleteView.getOnItemClickListener(), onItemSelectedListener, 1));
        }
    }

    public void setSelection(int position) {
        selectPosition(null, null, position, 0L);
    }
}
