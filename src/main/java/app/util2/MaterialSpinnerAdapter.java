/*
 * Adapter for the rows of a MaterialSpinner's drop-down list, built over SpinnerItem entries whose
 * labels ArrayAdapter shows through toString. The constructor derives two color lists from the
 * spinner's autocomplete view. For each row, getView gives the row whose text equals the spinner's
 * current text a selected-color background, optionally tinted and wrapped in a ripple. It also
 * shows the item's icon when there is one.
 */
package app.util2;

import com.seldetra.sleipnir.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import anim.AnimUtils;
import app.compat2.ColorUtils;
import com.seldetra.common.MaterialSpinner;
import com.seldetra.sleipnir.FilteredImageView;

public final class MaterialSpinnerAdapter extends ArrayAdapter {
    /**
     * Null when the autocomplete view has no ripple color; rows then get no ripple.
     */
    public final ColorStateList rippleColors;
    /**
     * Null when the selected color is 0, when there is no ripple color, or below API 21. In each
     * of those cases getView never uses it.
     */
    public final ColorStateList selectedColors;
    public final MaterialSpinner spinner;

    public MaterialSpinnerAdapter(MaterialSpinner materialSpinner, Context context, SpinnerItem[] spinnerItemArr) {
        super(context, R.layout.material_spinner_item, R.id.text, spinnerItemArr);
        this.spinner = materialSpinner;
        // Ripple only shows the pressed-state color
        this.rippleColors = materialSpinner.autoCompleteView.getSimpleItemSelectedRippleColor() == null ? null : new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{materialSpinner.autoCompleteView.getSimpleItemSelectedRippleColor().getColorForState(new int[]{android.R.attr.state_pressed}, 0), 0});
        // Selected and hovered backgrounds blend the ripple color over the selected color
        this.selectedColors = (materialSpinner.autoCompleteView.getSimpleItemSelectedColor() == 0 || materialSpinner.autoCompleteView.getSimpleItemSelectedRippleColor() == null || Build.VERSION.SDK_INT < 21) ? null : new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, new int[]{android.R.attr.state_hovered, -android.R.attr.state_pressed}, new int[0]}, new int[]{ColorUtils.compositeColors(materialSpinner.autoCompleteView.getSimpleItemSelectedRippleColor().getColorForState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, 0), materialSpinner.autoCompleteView.getSimpleItemSelectedColor()), ColorUtils.compositeColors(materialSpinner.autoCompleteView.getSimpleItemSelectedRippleColor().getColorForState(new int[]{android.R.attr.state_hovered, -android.R.attr.state_pressed}, 0), materialSpinner.autoCompleteView.getSimpleItemSelectedColor()), materialSpinner.autoCompleteView.getSimpleItemSelectedColor()});
    }

    @Override 
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2 = super.getView(i, view, viewGroup);
        // The row layout may be the text view itself or a container holding one with the id text.
        TextView textView = view2 instanceof TextView ? (TextView) view2 : (TextView) view2.findViewById(R.id.text);
        if (textView != null) {
            MaterialSpinner materialSpinner = this.spinner;
            Drawable drawable = null;
            // A row is treated as selected when its text matches the spinner's text exactly, so
            // two items with the same label would both be highlighted.
            if (materialSpinner.autoCompleteView.getText().toString().contentEquals(textView.getText()) && materialSpinner.autoCompleteView.getSimpleItemSelectedColor() != 0 && Build.VERSION.SDK_INT >= 21) {
                drawable = new ColorDrawable(materialSpinner.autoCompleteView.getSimpleItemSelectedColor());
                if (this.rippleColors != null) {
                    // The conditions that reach this line (selected color not 0, ripple color
                    // present, API 21 or higher) are the same ones that make selectedColors
                    // non-null. The tint lets the background change when the row is selected or
                    // hovered.
                    AnimUtils.setTintList(drawable, this.selectedColors);
                    // The mask is null, so the ripple is bounded by the ColorDrawable content.
                    drawable = new RippleDrawable(this.rippleColors, drawable, null);
                }
            }
            // Setting the background even when it is null clears the highlight from a recycled row
            // that used to be the selected one.
            textView.setBackground(drawable);
        }
        FilteredImageView filteredImageView = (FilteredImageView) view2.findViewById(R.id.icon_image);
        if (filteredImageView != null) {
            SpinnerItem item = (SpinnerItem) getItem(i);
            Drawable icon = item == null ? null : item.getIcon();
            if (icon != null) {
                filteredImageView.setVisibility(View.VISIBLE);
                filteredImageView.setImageDrawable(icon);
                // Clearing the color filter stops a filter left on a recycled row from recoloring
                // this icon.
                filteredImageView.clearColorFilter();
                return view2;
            }
        }
        // Reached when the item is null or has no icon, so recycled rows do not keep an earlier
        // icon.
        if (filteredImageView != null) {
            filteredImageView.setVisibility(View.GONE);
        }
        return view2;
    }
}
