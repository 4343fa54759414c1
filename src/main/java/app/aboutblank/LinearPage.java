/*
 * Page holder whose container is a new LinearLayout built from the app context.
 */
package app.aboutblank;

import android.widget.LinearLayout;

import app.util2.AppUtils;

public abstract class LinearPage extends ContainerPage {
    public LinearPage()
    {
        super(new LinearLayout(AppUtils.context));
    }
}
