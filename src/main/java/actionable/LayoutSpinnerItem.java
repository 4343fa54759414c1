package actionable;

import android.view.View;
import android.widget.LinearLayout;

import com.seldetra.common.MaterialSpinner;
import com.seldetra.sleipnir.R;
import com.google.gson.JsonObject;
import support.AppResources;
import anim.AnimUtils;
import widget.TextHelper;

import java.util.List;

/**
 * The two layout choices are stored as entries of DEFAULT_ORDER and ALTERNATE_ORDER, not as
 * spinner positions.
 */
public final class LayoutSpinnerItem implements ActionItem {
    public MaterialSpinner topSpinner;
    public MaterialSpinner bottomSpinner;

    @Override
    public final void applyTo(JsonObject json) {
        // Any failure, such as a selection outside an order list, is swallowed. A failure on the
        // second put still keeps the first.
        try {
            json.addProperty("CB_LAYOUT_TB", (Number) ToolbarItem.DEFAULT_ORDER.get(topSpinner.getSelection()));
            json.addProperty("CB_LAYOUT_FS", (Number) ToolbarItem.ALTERNATE_ORDER.get(bottomSpinner.getSelection()));
        } catch (Exception ignored) {
        }
    }

    @Override
    public final View createView(JsonObject json, ActionableFragment fragment) {
        LinearLayout view = (LinearLayout) TabItem.DEFAULT_STYLE.inflate(R.layout.item_for_layout);
        MaterialSpinner spinner = (MaterialSpinner) view.findViewById(R.id.spinner_layouts_top);
        // When the keys are unset, the top spinner defaults to layout 1 and the bottom to layout
        // 2.
        setupSpinner(spinner, ToolbarItem.DEFAULT_TITLE_IDS, ToolbarItem.DEFAULT_ORDER, AnimUtils.getInt(json, "CB_LAYOUT_TB", 1));
        topSpinner = spinner;

        MaterialSpinner bottom = (MaterialSpinner) view.findViewById(R.id.spinner_layouts_bottom);
        setupSpinner(bottom, ToolbarItem.ALTERNATE_TITLE_IDS, ToolbarItem.ALTERNATE_ORDER, AnimUtils.getInt(json, "CB_LAYOUT_FS", 2));
        bottomSpinner = bottom;
        return view;
    }

    public static void setupSpinner(MaterialSpinner spinner, List titles, List layouts, int selection) {
        int size = titles.size();
        String[] titlesString = new String[size];

        for (int j = 0; j < titles.size(); ++j) {
            // Titles are string resource ids, resolved in list order.
            titlesString[j] = AppResources.context.getString(((Integer) titles.get(j)).intValue());
        }

        // An unknown stored value gives index -1 and falls back to position 0. The result is
        // clamped to both list lengths, so index 5 with 3 titles gives position 2.
        int index = layouts.indexOf(selection);
        int clamped = Math.min(Math.max(0, index), layouts.size() - 1);
        int position = Math.min(Math.max(0, clamped), size - 1);

        spinner.autoCompleteView.setSimpleItems(titlesString);
        spinner.setSelection(position);
        TextHelper.setText(spinner.autoCompleteView, titlesString[position]);
    }

    @Override
    public final void reset() {
    }

}
