package app.aboutblank;

import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.AppUtils;
import app.util2.CommonUtils;


/**
 * Shows or hides the two scroll buttons of the start page as the list moves vertically.
 */
public final class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    public final View firstView;
    public final View secondView;
    public final LinearLayoutManager layoutManager;

    public ScrollVisibilityListener(View firstview, View secondview, LinearLayoutManager layoutManager)
    {
        this.firstView = firstview;
        this.secondView = secondview;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrolled(RecyclerView recycler, int i, int i1)
    {
        // Outside a Japanese locale, both views are animated to hidden on every scroll.
        if(!CommonUtils.isJapaneseLocale())
        {
            HistoryPanelController.animateVisibility(this.firstView, true, false);
            HistoryPanelController.animateVisibility(this.secondView, false, false);
            return;
        }
        // Small scroll steps do not toggle the buttons.
        if(Math.abs(i1) <= ViewConfiguration.get(AppUtils.context).getScaledTouchSlop() / 2)
            return;
        boolean showSecond = false;
        View view = this.firstView;
        boolean showFirst;
        // The first view shows only on an upward scroll (negative dy) while the first visible row
        // is past the header. The second shows only on a downward scroll while the header is the
        // first completely visible row.
        if(i1 < 0 && this.layoutManager.findFirstVisibleItemPosition() > 0)
        {
            showFirst = true;
        }
        else
        {
            showFirst = false;
        }
        HistoryPanelController.animateVisibility(view, true, showFirst);
        View view1 = this.secondView;
        if(i1 > 0 && this.layoutManager.findFirstCompletelyVisibleItemPosition() == 0)
        {
            showSecond = true;
        }
        HistoryPanelController.animateVisibility(view1, false, showSecond);
    }
}
