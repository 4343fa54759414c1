package settings.actions;

import com.seldetra.sleipnir.R;
import android.view.View;

import com.seldetra.sleipnir.settings.TabHomeDialogPreference;
import com.seldetra.sleipnir.tab.TabManager;

/**
 * A kind of 0 sets the home page field to a fixed string resource (the blank page). Any other kind
 * copies the current tab's URL.
 */
public final class TabHomeClickListener implements View.OnClickListener {
    public final int kind;
    public final TabHomeDialogPreference preference;

    public TabHomeClickListener(TabHomeDialogPreference p, int kind) {
        this.kind = kind;
        this.preference = p;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                this.preference.editText.setText(R.string.default_home_url);
                return;
            default:
                TabHomeDialogPreference tabHomeDialogPreference = this.preference;
                // The URL is read at click time, so it reflects whichever tab is current when
                // tapped.
                tabHomeDialogPreference.editText.setText(TabManager.instance.getCurrentTab().getUrl());
                return;
        }
    }
}
