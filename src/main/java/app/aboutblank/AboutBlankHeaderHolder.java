/*
 * Header row of the start page: wraps a LinearLayoutForAboutBlank with 16dp top and 20dp bottom
 * padding, and has the DalvaTraHolder manager build its contents on every bind.
 */
package app.aboutblank;

import com.seldetra.sleipnir.aboutblank.LinearLayoutForAboutBlank;

import app.dalvatra.DalvaTraHolder;
import app.util2.AppUtils;
import app.util2.ViewUtils;

public final class AboutBlankHeaderHolder extends ContainerPage {

    public AboutBlankHeaderHolder() {
        super(new LinearLayoutForAboutBlank(AppUtils.context));

        ViewUtils.setPaddingDp(this.container, 0, 16, 0, 20);
    }

    @Override
    public final void onPageSelected(final int position) {
        DalvaTraHolder.manager.buildView((LinearLayoutForAboutBlank) this.container);
    }
}
