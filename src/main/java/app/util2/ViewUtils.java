/*
 * Static view helpers for backgrounds, dp padding, an information message posted to the UI thread,
 * a horizontal slide animation and list dividers.
 */
package app.util2;

import android.graphics.PorterDuff;
import com.seldetra.sleipnir.R;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import app.settings.BaseActivity;
import app.ui.compat.TabWebState;

public abstract class ViewUtils {
    /**
     * Porter-Duff mode for color filters, which keeps the destination's shape and replaces its
     * color with the source.
     */
    public static final PorterDuff.Mode filterMode = PorterDuff.Mode.SRC_IN;

    public static void setBackgroundCompat(View view, Drawable clipDrawable) {
        char[] chars = CommonUtils.ID_CHARS;
        // setBackground exists from API 16; older versions use setBackgroundDrawable, which does
        // the same thing.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(clipDrawable);
        } else {
            view.setBackgroundDrawable(clipDrawable);
        }
    }

    // Negative values keep the current padding on that side
    public static void setPaddingDp(View view, int i, int i2, int i3, int i4) {
        // Example: setPaddingDp(v, 8, -1, 8, -1) sets the left and right padding to dpToPx(8) and
        // keeps the current top and bottom.
        int i5;
        int paddingLeft = i < 0 ? view.getPaddingLeft() : AppUtils.dpToPx(i);
        if (i2 < 0) {
            i5 = view.getPaddingTop();
        } else {
            i5 = AppUtils.dpToPx(i2);
        }
        view.setPadding(paddingLeft, i5, i3 < 0 ? view.getPaddingRight() : AppUtils.dpToPx(i3), i4 < 0 ? view.getPaddingBottom() : AppUtils.dpToPx(i4));
    }

    public static void showMessage(BaseActivity baseActivity, String str) {
        // The TabWebState is built with the activity, the information label and the message, and
        // runOnUiThread runs it at once if called from the UI thread.
        baseActivity.runOnUiThread(new TabWebState(baseActivity, baseActivity.getString(R.string.labelInformation), str));
    }

    public static void slideHorizontally(float f, float f2, View view) {
        // Moves only along x, from f to f2 pixels relative to the view's position; the layout
        // itself does not change.
        TranslateAnimation translateAnimation = new TranslateAnimation(f, f2, 0.0f, 0.0f);
        // Without setFillAfter, the view jumps back to its laid-out position after these 201 ms.
        translateAnimation.setDuration(201);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(translateAnimation);
    }

    /**
     * For lists built in code: no divider lines, since the rows carry their own padding.
     */
    public static void setUpListView(android.widget.ListView listView) {
        listView.setDivider(null);
    }
}
