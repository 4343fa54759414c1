/*
 * Applies window insets to a bottom sheet view. It reads two inset sets from the dispatched
 * insets, writes values onto the sheet's BottomSheetBehavior, and adds insets to the view's
 * padding and margins according to the behavior's boolean flags. Padding is rebuilt from
 * InitialPadding plus the current inset, so repeated dispatches don't pile insets on top of each
 * other. The behavior's I() is called when flag o is set or the holder has a pending update.
 */
package app.sheet;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import dialog.ActivityHolder;

import app.widget.InitialPadding;

import app.compat2.EdgeInsets;

import app.viewinsets.ApplyInsetsListener;
import app.viewinsets.WindowInsetsData;

import anim.AnimUtils;

public final class BottomSheetInsetsListener implements ApplyInsetsListener {

    /**
     * Both fields are typed Object and cast back in onApplyWindowInsets, so they must hold the
     * ActivityHolder and InitialPadding given to the constructor.
     */
    public final Object sheet;
    public final Object padding;

    public BottomSheetInsetsListener(final ActivityHolder sheet, final InitialPadding padding) {
        this.sheet = sheet;
        this.padding = padding;
    }

    @Override
    public final WindowInsetsData onApplyWindowInsets(final View view, final WindowInsetsData windowInsets) {
        final ActivityHolder callback = (ActivityHolder) this.sheet;
        final InitialPadding initialPadding = (InitialPadding) this.padding;
        final int leftPadding = initialPadding.left;
        final int rightPadding = initialPadding.right;
        final int bottomPadding = initialPadding.bottom;
        final EdgeInsets initialMargins = windowInsets.impl.getInsets(7);
        final EdgeInsets initialVisibleInsets = windowInsets.impl.getInsets(32);
        final BottomSheetBehavior<View> sheetBehavior = (BottomSheetBehavior) callback.sheetBehavior;
        sheetBehavior.w = initialMargins.top;
        // In RTL the initial left and right paddings swap sides. With an initial left of 8, a
        // right of 0 and a left inset of 24, paddingLeft is 32 in LTR and 0+24=24 in RTL.
        final boolean isLayoutRtl = AnimUtils.isRtl(view);
        // Each side whose flag is off keeps its current padding.
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        // The bottom inset is written to v first, and then added to the initial bottom padding.
        if (sheetBehavior.o) {
            sheetBehavior.v = windowInsets.getBottomInset();
            paddingBottom = bottomPadding + sheetBehavior.v;
        }
        if (sheetBehavior.p) {
            paddingLeft = (isLayoutRtl ? rightPadding : leftPadding) + initialMargins.left;
        }
        if (sheetBehavior.q) {
            paddingRight = (isLayoutRtl ? leftPadding : rightPadding) + initialMargins.right;
        }
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // layout records whether a side margin changed, so setLayoutParams runs at most once per
        // dispatch.
        boolean layout = false;
        if (sheetBehavior.s && marginLayoutParams.leftMargin != initialMargins.left) {
            marginLayoutParams.leftMargin = initialMargins.left;
            layout = true;
        }
        if (sheetBehavior.t && marginLayoutParams.rightMargin != initialMargins.right) {
            marginLayoutParams.rightMargin = initialMargins.right;
            layout = true;
        }
        // A changed top margin applies the params itself, which also carries any side changes,
        // hence the else.
        if (sheetBehavior.u && marginLayoutParams.topMargin != initialMargins.top) {
            marginLayoutParams.topMargin = initialMargins.top;
            view.setLayoutParams(marginLayoutParams);
        }
        else if (layout) {
            view.setLayoutParams(marginLayoutParams);
        }
        // Top padding is left as it is.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        if (callback.pendingUpdate) {
            sheetBehavior.m = initialVisibleInsets.bottom;
        }
        if (sheetBehavior.o || callback.pendingUpdate) {
            sheetBehavior.I();
        }
        return windowInsets;
    }
}
