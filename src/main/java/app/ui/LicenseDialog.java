/*
 * Shows the third-party license text in an alert dialog that has two tab views. The lines of the
 * raw license file are split at a marker line into a main text and an extra text. Each text is
 * rendered from HTML, and the tabs toggle whether the extra text is visible.
 */
package app.ui;

import android.os.Build;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldetra.sleipnir.R;

import java.util.ArrayList;

import app.settings.AppNavigator;
import app.util2.AppUtils;
import app.util2.CommonUtils;

public abstract class LicenseDialog {

    public static final AppNavigator context = AppNavigator.INSTANCE;

    public static void show(int titleId) {
        ScrollView scrollView = (ScrollView) LicenseDialog.context.inflateView(R.layout.license_dialog);
        TextView extratextView = (TextView) scrollView.findViewById(R.id.extralicensetext);
        View tab1 = scrollView.findViewById(R.id.firsttab);
        View tab2 = scrollView.findViewById(R.id.secondtab);
        TextView textView = (TextView) scrollView.findViewById(R.id.licensetext);

        StringBuilder str1 = new StringBuilder();
        StringBuilder str2 = new StringBuilder();
        boolean flag = false;
        // Every kept line gets a trailing <br/>, because HTML rendering would otherwise join the
        // lines together.
        for (String line : CommonUtils.readLines(AppUtils.context.getResources().openRawResource(R.raw.thirdpartylicense))) {
            // After the first marker line, all later lines go to the extra text, and each marker
            // adds one break. Without a marker, the extra text stays empty. For example, lines A,
            // B, marker, C give a main text of A<br/>B<br/> and an extra text of <br/>C<br/>.
            if (line.endsWith("====================-->")) {
                str2.append("<br/>");
                flag = true;
            } else if (flag) {
                str2.append(line).append("<br/>");
            } else {
                str1.append(line).append("<br/>");
            }
        }
        String html1 = str1.toString();
        // API 24 and later use the overload that takes flags; older systems only have the
        // single-argument form.
        textView.setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html1, 0) : Html.fromHtml(html1));
        String html2 = str2.toString();
        extratextView.setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html2, 0) : Html.fromHtml(html2));

        // The tab1 listener shows the extra text and swaps to tab2; the tab2 listener hides it and
        // swaps back.
        tab1.setOnClickListener(new TabToggleListener(extratextView, tab1, tab2, 0));
        tab2.setOnClickListener(new TabToggleListener(extratextView, tab1, tab2, 1));

        // Built on the navigator's current activity. The OK button has no listener, so it only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(LicenseDialog.context.currentActivity());
        builder.setTitle(titleId);
        builder.setView(scrollView);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }
}
