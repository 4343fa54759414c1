/*
 * Builds a style object by reading insets, colour lists, a stroke size and a shape from a styled
 * attribute set, and also answers for two interfaces with fixed results. The constructor checks
 * that all four insets are non-negative, while createFromStyle does the attribute reading and must
 * be used with a non-zero style resource.
 */
package app.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;

import androidx.lifecycle.M_2;
import androidx.lifecycle.O_2;

import anim.AnimUtils;
import app.menu.ViewState;
import app.menu.ViewStateHandler;
import app.shape.CornerSizeValue;
import app.shape.ShapeModel;
import app.res.StyleableAttrs;
import app.viewmodel.ViewModelExtras;
import app.models.DefaultViewModel;

public final class CalendarItemStyle implements O_2, ViewStateHandler {
	public CalendarItemStyle() {
	}

	public static CalendarItemStyle createFromStyle(Context context, int i) {
		// A style resource id of 0 fails here, before any attributes are read.
		AnimUtils.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", i != 0);
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(i, StyleableAttrs.calendarItem);
		// The attribute indexes are not in rect order: left comes from 0, top from 2, right from 1
		// and bottom from 3, with 0 as the default for each.
		int dimensionPixelOffset = obtainStyledAttributes.getDimensionPixelOffset(0, 0);
		int dimensionPixelOffset2 = obtainStyledAttributes.getDimensionPixelOffset(2, 0);
		int dimensionPixelOffset3 = obtainStyledAttributes.getDimensionPixelOffset(1, 0);
		int dimensionPixelOffset4 = obtainStyledAttributes.getDimensionPixelOffset(3, 0);
		Rect rect = new Rect(dimensionPixelOffset, dimensionPixelOffset2, dimensionPixelOffset3, dimensionPixelOffset4);
		// The colour lists are read from indexes 4, 9 and 7, and the pixel size from index 8.
		ColorStateList colorStateList = AnimUtils.getColorStateList(context, obtainStyledAttributes, 4);
		ColorStateList colorStateList2 = AnimUtils.getColorStateList(context, obtainStyledAttributes, 9);
		ColorStateList colorStateList3 = AnimUtils.getColorStateList(context, obtainStyledAttributes, 7);
		int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(8, 0);
		// The shape is resolved from the resource ids at indexes 5 and 6, with a corner size of 0
		// for corners the spec leaves unset.
		ShapeModel shapeModel = new ShapeModel(ShapeModel.resolveSpec(context, obtainStyledAttributes.getResourceId(5, 0), obtainStyledAttributes.getResourceId(6, 0), new CornerSizeValue(0)));
		// Recycling must come after every read above, because the TypedArray cannot be used once
		// it is recycled.
		obtainStyledAttributes.recycle();
		return new CalendarItemStyle(colorStateList, colorStateList2, colorStateList3, dimensionPixelSize, shapeModel, rect);
	}

	/**
	 * Returns a new DefaultViewModel whatever class is requested.
	 */
	@Override
	public final M_2 a(Class cls) {
		return new DefaultViewModel();
	}

	@Override
	public final void onViewStateChanged(ViewState viewState, boolean z) {
	}

	/**
	 * Ignores the extras and defers to a, so both paths return the same kind of object.
	 */
	@Override
	public final M_2 c(Class cls, ViewModelExtras extras) {
		return a(cls);
	}

	/**
	 * Always refuses, so no view state is restored through this handler.
	 */
	@Override
	public final boolean canRestoreViewState(ViewState viewState) {
		return false;
	}

	/**
	 * Each inset must be non-negative; a negative value in any side fails the check.
	 */
	public CalendarItemStyle(ColorStateList colorStateList, ColorStateList colorStateList2, ColorStateList colorStateList3, int i, ShapeModel shapeModel, Rect rect) {
		AnimUtils.checkNonNegative(rect.left);
		AnimUtils.checkNonNegative(rect.top);
		AnimUtils.checkNonNegative(rect.right);
		AnimUtils.checkNonNegative(rect.bottom);
	}
}
