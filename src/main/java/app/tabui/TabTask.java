package app.tabui;

import app.bookmark.AccountTask;
import app.bookmark.DispatchTask;
import androidx.appcompat.app.AlertDialog;
import app.listeners.SingleChoiceListener;
import app.settings.PreferenceHolder;
import app.util2.AppUtils;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabPage;
import com.seldetra.sleipnir.tab.WebViewHolder;

/**
 * Mode picks the action: 0 loads the home URL, 1 asks to add the page's domain to usual sites, 2
 * opens the page URL through Tab.openExternally, 3 shares the page URL and title, and any other
 * value runs an account task.
 */
public final class TabTask implements Runnable {
    public final TabView view;
    public final Tab tab;
    public final int mode;

    public TabTask(int mode, TabView view, Tab tab) {
        this.mode = mode;
        this.view = view;
        this.tab = tab;
    }

    public final void run() {
        switch (mode) {
            case 0:{
                WebViewHolder page = tab.controller;
                String url = PreferenceHolder.preferences.tabHomeUrl.getValue();
                TabPage holder = page.holder;
                // With no tab page, the home URL is not loaded and nothing else happens.
                if (holder != null) {
                    holder.webView.loadUrl(url);
                }
                return;
            }
            case 1: {
                AlertDialog.Builder dlg = new AlertDialog.Builder(
                        TabView.app.currentActivity());
                dlg.setTitle(R.string.dlg_add_dalvatra);
                String url = String.format(
                        AppUtils.context.getString(R.string.q_add_dalvatra),
                        tab.controller.domain);
                dlg.setMessage(url);
                // The OK listener gets this task, so the tab and view are still reachable when the
                // dialog is confirmed.
                dlg.setPositiveButton(android.R.string.ok, new SingleChoiceListener(20, this));
                dlg.setNegativeButton(android.R.string.cancel,  null);
                dlg.show();
                return;
            }
            case 2: {
                // Blank tabs are skipped here and in mode 3.
                if (tab.isBlank())
                    return;
                Tab.openExternally(tab.controller.url);
                return;
            }
            case 3: {
                if (tab.isBlank())
                    return;
                WebViewHolder page = tab.controller;
                TabView.app.shareText(page.url, page.title);
                return;
            }
            default: {
                // Every mode outside 0 to 3 lands here, so any new mode must get its own case
                // above.
                DispatchTask task = new DispatchTask(12, this);
                new AccountTask(tab, task).enqueue(3);
                return ;
            }
        }
    }

}
