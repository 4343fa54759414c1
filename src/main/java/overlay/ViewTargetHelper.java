package overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ui.action.ActionBase;

/**
 * The action ActionBase.forView creates when the content view holds no ViewActionBinder yet.
 */
public final class ViewTargetHelper extends ActionBase {
    public ViewTargetHelper(Context context, ViewGroup viewGroup, View view) {
        super(context, viewGroup, view);
    }
}
