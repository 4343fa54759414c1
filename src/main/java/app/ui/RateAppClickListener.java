/*
 * On click, sends the user to a page for the app. When isNgpBuild holds, that is a web page in a
 * new browser tab. Otherwise it is the market details page for this package.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.settings.BaseActivity;
import app.util2.AppUtils;

import com.seldetra.sleipnir.tab.TabManager;

public final class RateAppClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (AppUtils.isNgpBuild()) {
            // The new tab is activated at once, so it comes to the front.
            TabManager.instance.openUrlInNewTab("https://www.browser-vendor.example/mobile/android/").activate();
        } else {
            BaseActivity activity = BaseActivity.app.currentActivity();
            // The market URI is built from the running package name, so it matches whatever
            // package the app is installed as.
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + activity.getPackageName()));
            intent.setFlags(268435456);
            activity.startActivity(intent);
        }
    }
}
