package dialog;

import android.view.View;

import app.settings.AppNavigator;
import app.util2.AppUtils;

import com.seldetra.sleipnir.R;

import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.TabManager;

/**
 * Click listener whose kind picks the branch. Kind 9 is the register button of the pass login
 * pane (target is the PassLoginFragment): the account service's sign-up page opens in a new,
 * activated tab, and the browser comes to the front.
 */
public final class DialogActionListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // The sign-up page sits under the account service's base URL, beside its sync/ calls.
        TabManager.instance.openUrlInNewTab(AppUtils.context.getString(R.string.sync_service_url) + "register/").activate();
        AppNavigator.INSTANCE.openActivity(MainActivity.class);
    }
}
