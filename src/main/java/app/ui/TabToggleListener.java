/*
 * Click handler that shows or hides a text view and swaps which of two views is visible. Mode 0
 * shows the text and view2 and hides view1; any other mode does the reverse.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

public final class TabToggleListener implements View.OnClickListener {
    public final int mode;
    public final View view1;
    public final View view2;
    public final TextView textView;

    public TabToggleListener(TextView textView, View view1, View view2, int mode) {
        this.mode = mode;
        this.textView = textView;
        this.view1 = view1;
        this.view2 = view2;
    }

    @Override
    public void onClick(View v) {
        int mode = this.mode;
        View view2 = this.view2;
        View view1 = this.view1;
        TextView textView = this.textView;
        // After either branch, exactly one of view1 and view2 is visible.
        switch (mode) {
            case 0:
                textView.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                return;
            default:
                textView.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                return;
        }
    }
}
