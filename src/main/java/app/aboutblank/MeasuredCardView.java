/*
 * CardView that measures with an exact width of 568 dp on large screens; elsewhere the parent's
 * width spec passes through unchanged.
 */
package app.aboutblank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

import app.util2.AppUtils;

public final class MeasuredCardView extends CardView {
    public MeasuredCardView(Context context)
    {
        super(context, ((AttributeSet) (null)));
    }

    @Override
    public final void onMeasure(int i, int j)
    {
        if(AppUtils.isLargeScreen())
        {
            // 0x40000000 is MeasureSpec.EXACTLY; the height spec is never changed.
            i = View.MeasureSpec.makeMeasureSpec(AppUtils.dpToPx(568), 0x40000000);
        }
        super.onMeasure(i, j);
    }
}
