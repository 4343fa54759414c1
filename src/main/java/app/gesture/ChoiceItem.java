/*
 * Settings row that pairs an on/off preference with a string preference chosen from fixed options.
 * The constructor reads the string once into currentValue. bind shows the label at that key's
 * position and makes the row clickable.
 */
package app.gesture;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.ui.compat.ClickListener;
import app.util2.BooleanPref;
import app.util2.StringPref;

import com.google.android.material.materialswitch.MaterialSwitch;

public final class ChoiceItem extends SettingItem {
    public final int[] valueResIds;
    public final String[] valueKeys;
    public final StringPref setting2;

    public String currentValue;

    public ChoiceItem(
            @DrawableRes int iconResId, @StringRes int titleResId,
            BooleanPref setting1, int[] valueResIds, String[] valueKeys, StringPref setting2
    ) {
        // Summary resource 0 makes SettingItem.bind skip the summary, which bind below fills with
        // the chosen label.
        super(iconResId, titleResId, 0, setting1);
        this.valueResIds = valueResIds;
        this.valueKeys = valueKeys;
        this.setting2 = setting2;
        currentValue = setting2.getValue();
    }


    @Override
    public final void bind(View view, ImageView icon, TextView title, TextView summary, View arrow, MaterialSwitch simpleSwitch) {
        super.bind(view, icon, title, summary, arrow, simpleSwitch);

        // Falls back to the first entry when no key matches
        int index = valueResIds.length;
        // Keys are scanned from the end down to index 1, and index 0 is never compared. E.g. with
        // keys {A, B, C} and value B, index goes 3, then 2, then 1, which matches.
        while (--index > 0) {
            if (currentValue.equals(valueKeys[index])) {
                break;
            }
        }
        summary.setText(valueResIds[index]);
        arrow.setVisibility(View.VISIBLE);
        view.setOnClickListener(new ClickListener(this, 11, summary));
    }
}
