/*
 * One settings row: an icon, a title, an optional summary and a switch tied to a BooleanPref. bind
 * fills the given views, and ChoiceItem builds on it.
 */
package app.gesture;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.util2.BooleanPref;

import listeners.CheckedListener;

import com.google.android.material.materialswitch.MaterialSwitch;

public class SettingItem {
    public final int iconRes, titleRes, summaryRes;
    public final BooleanPref setting;

    public SettingItem(@DrawableRes int iconResId, @StringRes int titleResId, @StringRes int summaryResId, BooleanPref setting) {
        this.iconRes = iconResId;
        this.titleRes = titleResId;
        this.summaryRes = summaryResId;
        this.setting = setting;
    }


    public void bind(View parent, ImageView icon, TextView title, TextView summary, View arrow, MaterialSwitch simpleSwitch) {
        icon.setImageResource(iconRes);
        title.setText(titleRes);

        if (summaryRes != 0) {
            summary.setText(summaryRes);
        }

        // The old listener is removed before setChecked, so loading the stored value does not fire
        // it and write a preference back.
        simpleSwitch.setOnCheckedChangeListener(null);
        simpleSwitch.setChecked(setting.getValue());
        simpleSwitch.setOnCheckedChangeListener(new CheckedListener(5, this));
        // A focusable child in a ListView row would take focus and item clicks away from the row.
        simpleSwitch.setFocusable(false);
        simpleSwitch.setFocusableInTouchMode(false);

        arrow.setVisibility(View.GONE);
        // ChoiceItem sets a click listener after calling this, which makes its row clickable
        // again.
        parent.setClickable(false);
    }
}
