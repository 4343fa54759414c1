/*
 * Dialog preference for the tab home URL. The dialog starts from the stored tabHomeUrl and offers
 * two buttons handled by TabHomeClickListener with codes 0 and 1. The edited text is saved only
 * when setDialogEnabled is called with true.
 */
package com.seldetra.sleipnir.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import app.settings.PreferenceHolder;
import com.seldetra.sleipnir.CustomDialogPreference;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.TabManager;
import settings.actions.TabHomeClickListener;

public class TabHomeDialogPreference extends CustomDialogPreference {

    public EditText editText;

    public TabHomeDialogPreference(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public final View createCustomDialogView() {
        View view = NAVIGATOR.inflateView(R.layout.tab_home_dialog);
        editText = (EditText) view.findViewById(R.id.tab_home_welcome_message_edittext);
        editText.setText(PreferenceHolder.preferences.tabHomeUrl.getValue());

        final View current =
                view.findViewById( R.id.cookie_s );
        current.setOnClickListener( new TabHomeClickListener(this,0) );
        // The second button is enabled only when the current tab is not blank; TabManager must
        // have a current tab, or this call fails.
        final boolean enabled = !TabManager.instance.getCurrentTab().isBlank();
        final View blank =
                view.findViewById( R.id.s_progress_webview );
        blank.setEnabled( enabled );
        blank.setOnClickListener( new TabHomeClickListener(this,1) );

        return view;
    }

    @Override
    public final void setDialogEnabled( boolean enabled ) {
        if ( enabled ) {
            // The text is stored as typed with no checks, so an empty field saves an empty URL.
            PreferenceHolder.preferences.tabHomeUrl.setValue(editText.getText().toString());
        }
    }
}
