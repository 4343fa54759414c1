/*
 * Editor row with two spinners that pick the CB_LAYOUT_TB and CB_LAYOUT_FS values of a
 * CustomButton. createView fills each spinner from a list of title resource ids and a matching
 * list of layout values, then preselects the stored value. applyTo maps each selected position
 * back through the same value list and writes both keys.
 */
package actionable;

import android.view.View;
import android.widget.LinearLayout;

import com.seldetra.common.MaterialSpinner;
import com.seldetra.sleipnir.R;
import com.google.gson.JsonObject;
import app.util2.AppUtils;
import anim.AnimUtils;

import java.util.List;

public final class LayoutSpinnerItem implements ActionItem {
    public MaterialSpinner topSpinner;
    public MaterialSpinner bottomSpinner;

    @Override
    public final void applyTo(JsonObject json) {
        // An exception on the first key also skips the second, so neither key changes in that
        // case.
        try {
            json.addProperty("CB_LAYOUT_TB", (Number) CustomButton.DEFAULT_ORDER.get(topSpinner.getSelection()));
            json.addProperty("CB_LAYOUT_FS", (Number) CustomButton.ALTERNATE_ORDER.get(bottomSpinner.getSelection()));
        } catch (Exception ignored) {
        }
    }

    @Override
    public final View createView(JsonObject json, ActionableFragment fragment) {
        LinearLayout view = (LinearLayout) TabItem.DEFAULT_STYLE.inflateView(R.layout.item_for_layout);
        MaterialSpinner spinner = (MaterialSpinner) view.findViewById(R.id.spinner_layouts_top);
        // Missing keys default to layout value 1 for the top spinner and 2 for the bottom one.
        setupSpinner(spinner, CustomButton.DEFAULT_TITLE_IDS, CustomButton.DEFAULT_ORDER, AnimUtils.getInt(json, "CB_LAYOUT_TB", 1));
        topSpinner = spinner;

        MaterialSpinner bottom = (MaterialSpinner) view.findViewById(R.id.spinner_layouts_bottom);
        setupSpinner(bottom, CustomButton.ALTERNATE_TITLE_IDS, CustomButton.ALTERNATE_ORDER, AnimUtils.getInt(json, "CB_LAYOUT_FS", 2));
        bottomSpinner = bottom;
        return view;
    }

    /**
     * Turns title resource ids into label strings, then maps the stored layout value to a spinner
     * position.
     */
    public static void setupSpinner(MaterialSpinner spinner, List titles, List layouts, int selection) {
        int size = titles.size();
        String[] titlesString = new String[size];

        for (int j = 0; j < titles.size(); ++j) {
            titlesString[j] = AppUtils.context.getString(((Integer) titles.get(j)).intValue());
        }

        // Example with layouts [1,2,3]: selection 2 gives index 1 and position 1, while an unknown
        // selection 9 gives −1 and is clamped to 0. The second clamp keeps the position inside the
        // title list.
        int index = layouts.indexOf(selection);
        int clamped = Math.min(Math.max(0, index), layouts.size() - 1);
        int position = Math.min(Math.max(0, clamped), size - 1);

        spinner.autoCompleteView.setSimpleItems(titlesString);
        spinner.setSelection(position);
        // Passing false suppresses filtering, so setting the label does not pop up the dropdown.
        spinner.autoCompleteView.setText(titlesString[position], false);
    }

    @Override
    public final void reset() {
    }

}
