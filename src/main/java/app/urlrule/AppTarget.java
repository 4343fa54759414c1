/*
 * Spinner entry for an app target. The wrapped StringPair's first value is treated as a package
 * name and looked up through the app-wide context's PackageManager to give the entry's label and
 * icon. The pair itself is returned as the entry's value.
 */
package app.urlrule;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.settings.StringPair;
import app.util2.AppUtils;
import app.util2.SpinnerItem;

public final class AppTarget extends SpinnerItem {
    public final StringPair target;

    @Override
    public final String getLabel() {
        PackageManager p = AppUtils.context.getPackageManager();

        try {
            String packageName = this.target.first;
            // A null package name, or one that is not installed, falls through to "<Unknown>" here
            // and to a null icon below, so entries for missing apps still display.
            if (packageName != null) {
                ApplicationInfo ai = p.getApplicationInfo(packageName, 0);
                CharSequence appName = p.getApplicationLabel(ai);
                return appName.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "<Unknown>";
    }

    @Override
    public final Drawable getIcon() {
        PackageManager p = AppUtils.context.getPackageManager();
        try {
            String packageName = this.target.first;
            if (packageName != null) {
                Drawable icon = p.getApplicationIcon(packageName);
                return icon;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;

    }


    @Override
    public final Object getValue() {
        return this.target;
    }

    public AppTarget(StringPair target) {
        this.target = target;
    }

}
