package overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ui.action.ActionBase;

/**
 * The view that ActionBase(Context, ViewGroup, View) keeps in its target; ActionBase.forView finds
 * it among the content view's children and reuses its action.
 */
public final class ViewActionBinder extends ViewGroup {
    public final ActionBase action;

    public ViewActionBinder(Context context, ViewGroup host, View requesting, ActionBase action) {
        super(context);
        this.action = action;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
