/*
 * HtmlPage showing the raw licensepage resource, titled with the licensepage_title string.
 */
package app.ui;

import com.seldetra.sleipnir.R;

import app.util2.AppUtils;

public class LicensePage extends HtmlPage {
    @Override
    public final String getTitle() {
        return AppUtils.context.getString(R.string.licensepage_title);
    }

    @Override
    public final int getLayoutId() {
        return R.raw.licensepage;
    }
}
