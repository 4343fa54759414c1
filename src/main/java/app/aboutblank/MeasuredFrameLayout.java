/*
 * FrameLayout that measures with an exact width of 600 dp on large screens (0x40000000 is
 * MeasureSpec.EXACTLY) and with the parent's spec otherwise.
 */
package app.aboutblank;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.util2.AppUtils;

public final class MeasuredFrameLayout extends FrameLayout {
    public MeasuredFrameLayout(Context context)
    {
        super(context);
    }

    @Override
    public final void onMeasure(int i, int i1)
    {
        if(AppUtils.isLargeScreen())
        {
            i = View.MeasureSpec.makeMeasureSpec(AppUtils.dpToPx(600), 0x40000000);
        }
        super.onMeasure(i, i1);
    }
}
