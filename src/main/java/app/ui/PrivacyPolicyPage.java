/*
 * HtmlPage showing the raw privacypolicy resource, titled with the privacypolicy string.
 */
package app.ui;

import com.seldetra.sleipnir.R;

import app.util2.AppUtils;

public class PrivacyPolicyPage extends HtmlPage {
    @Override
    public final String getTitle() {
        return AppUtils.context.getString(R.string.privacypolicy);
    }

    @Override
    public final int getLayoutId() {
        return R.raw.privacypolicy;
    }
}
