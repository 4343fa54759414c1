/*
 * Builds the suggestion panel of the web search screen: a container inside a scroll view that
 * shows either a spinner or the suggested words wrapped into rows, each word clickable. container,
 * scroll and maxHeight are not set here and must be assigned before showLoading or showSuggestions
 * runs. runWithConfirm puts a SuggestRefresher behind a dialog unless the pickupSearchAccepted
 * preference was already set.
 */
package app.search2;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import actionable.DialogClickListener;
import actionable.LongClickHandler;

import androidx.appcompat.app.AlertDialog;

import anim.AnimUtils;

import app.bookmark.ActionClickListener;
import app.settings.AppNavigator;
import app.settings.PreferenceHolder;
import app.util2.AppUtils;
import app.util2.ViewUtils;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.websearch.WebSearchActivity;


import java.util.ArrayList;

import app.listeners.SingleChoiceListener;

public final class SuggestPanel {
    public static final AppNavigator engineConfig = AppNavigator.INSTANCE;
    public static final String encodedPrefix = "d" + new StringBuilder("EWM9gnJ0VmcjV2cyVWb1NnbvNWPzZSLtEUT582Rj1WU65UTaBzYux2RllzaXlVPkZiZkRnZQpUMCp0brRUPpZiaz0j").reverse() + "-";
    public static final int padding = AppUtils.dpToPx(12);
    public final WebSearchActivity activity;
    public LinearLayout container;
    public ArrayList loadedWords;
    public int maxHeight;
    public ArrayList pendingWords;
    public String query;
    public ScrollView scroll;
    /**
     * Read once at construction; later changes to the preference don't reach this panel.
     */
    public boolean skipConfirm = PreferenceHolder.preferences.pickupSearchAccepted.getValue();
    public Boolean confirmed = null;

    public SuggestPanel(WebSearchActivity activity, String str) {
        this.activity = activity;
        // Trimmed, then capped at 10000 characters; a 12000-character text keeps its first 10000.
        this.query = str.trim();
        if (this.query.length() > 10000) {
            this.query = this.query.substring(0, 10000);
        }
    }

    public final void showLoading() {
        this.container.removeAllViews();
        // 17 is Gravity.CENTER, so the spinner sits in the middle.
        this.container.setGravity(17);
        ViewUtils.setBackgroundCompat(this.container, null);
        ProgressBar progressBar = new ProgressBar(AppUtils.context);
        progressBar.setIndeterminate(true);
        this.container.addView(progressBar, AnimUtils.layoutParams(17));
    }

    public final void showSuggestions(ArrayList arrayList, EditText editText) {
        this.container.removeAllViews();
        this.container.setGravity(48);
        // Room left for words inside the padding. Before layout, getWidth is 0, so each word then
        // gets its own row.
        int measuredWidth2 = (this.container.getWidth() - this.container.getPaddingLeft()) - this.container.getPaddingRight();
        LinearLayout linearLayout = null;
        int i2 = 0;
        for (String str : (ArrayList<String>) arrayList) {
            TextView textView = new TextView(AppUtils.context);
            textView.setBackgroundResource(R.drawable.ripple_light);
            textView.setTextColor(-16777216);
            textView.setTextSize(14.0f);
            textView.setGravity(17);
            textView.setText(str);
            textView.setSingleLine();
            int measuredHeight = padding;
            textView.setPadding(measuredHeight, 0, measuredHeight, 0);
            textView.setOnClickListener(new ActionClickListener(this, str, editText, 5));
            textView.setOnLongClickListener(new LongClickHandler(this, 4, str));
            // Both specs 0 mean UNSPECIFIED, which gives the word's natural width.
            textView.measure(0, 0);
            int measuredWidth3 = textView.getMeasuredWidth() + 1;
            // i2 is the running width of the current row. Example with 300 px of room: widths 101
            // and 151 share a row (252); a third word of 81 would make 333, so it starts a new row
            // and i2 restarts at 81.
            i2 += measuredWidth3;
            // Starts a new row when the word no longer fits into the current one
            if (linearLayout == null || i2 > measuredWidth2) {
                LinearLayout linearLayout2 = new LinearLayout(AppUtils.context);
                linearLayout2.setOrientation(0);
                // Each new row is followed in the container by a 1dp divider view.
                this.container.addView(linearLayout2, AnimUtils.createLayoutParams());
                View view = new View(AppUtils.context);
                view.setBackgroundColor(-3026479);
                this.container.addView(view, -1, AppUtils.dpToPx(1));
                i2 = measuredWidth3;
                linearLayout = linearLayout2;
            }
            if (linearLayout.getChildCount() > 0) {
                View view2 = new View(AppUtils.context);
                view2.setBackgroundColor(-3026479);
                linearLayout.addView(view2, AppUtils.dpToPx(1), -1);
            }
            // A width of 0 with a weight equal to the natural width spreads the row's leftover
            // space in proportion to each word's width.
            linearLayout.addView(textView, new LinearLayout.LayoutParams(0, AppUtils.dpToPx(42), (float) measuredWidth3));
        }
        this.container.measure(0, 0);
        // The scroll view grows with the rows up to maxHeight; beyond that, the rows scroll.
        this.scroll.getLayoutParams().height = Math.min(this.maxHeight, this.container.getMeasuredHeight());
        this.scroll.requestLayout();
    }

    public final void runWithConfirm(SuggestRefresher suggestRefresher) {
        if (this.skipConfirm) {
            suggestRefresher.run();
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(engineConfig.currentActivity());
        alertDialogBuilder.setTitle(android.R.string.dialog_alert_title);
        alertDialogBuilder.setMessage(R.string.bookmark_trash_confirm_message);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.alert_dialog_yes, new DialogClickListener(this, 9, suggestRefresher));
        alertDialogBuilder.setNegativeButton(R.string.dialog_single_choice_checkbox_alert_message, new SingleChoiceListener(28, this));
        alertDialogBuilder.show();
    }
}
