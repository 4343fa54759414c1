/*
 * Activity that shows a panel from R.layout.activity_sub_slex, sends taps on its blank area
 * through ClickRouter, and asks the current tab's ElementCollector to submit a selection with a
 * PanelUpdateRunnable bound to this activity. The panel is repositioned on create, on resume and
 * on each focus change, and open and close transitions are turned off.
 */
package com.seldetra.sleipnir.slex;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import settings.actions.BackupHolder;

import app.settings.BaseActivity;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;

import dialog.ClickRouter;

import app.elements.ElementCollector;
import app.elements.PanelUpdateRunnable;

public class SlexPanelActivity extends BaseActivity {

    public LinearLayout panelLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When launchMainIfNeeded returns true the activity closes right away and none of the
        // panel setup below runs.
        if (app.launchMainIfNeeded()) {
            this.finish();
            return;
        }

        setContentView(R.layout.activity_sub_slex);

        final LinearLayout panelView = (LinearLayout) this.findViewById(R.id.slex_root_panel);
        this.panelLayout = panelView;
        // A clickable view consumes the touches it receives, so they do not fall through to views
        // behind it.
        panelView.setClickable(true);

        final FrameLayout blankButton = (FrameLayout) this.findViewById(R.id.slex_blank);
        blankButton.setOnClickListener(new ClickRouter(10, this));

        Tab tab = TabManager.instance.getCurrentTab();
        if (tab != null) {
            ElementCollector collector = tab.listener;
            collector.submitSelection(-1, new PanelUpdateRunnable(collector, 2, this));
        }

        app.activity.positionMenuLayout(this.panelLayout);
        // Passing 0 for both animations removes the opening transition.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public final void onPause() {
        super.onPause();
        BackupHolder.backup.onRestoreDone();
    }

    @Override
    public final void onResume() {
        super.onResume();
        app.activity.positionMenuLayout(this.panelLayout);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // panelLayout stays null when onCreate returned early, so this check skips the relayout in
        // that case.
        View v = this.panelLayout;
        if (v != null) {
            v.requestLayout();
            app.activity.browserLayout.root.invalidate();
            app.activity.positionMenuLayout(this.panelLayout);
        }
    }

    @Override
    public final void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }
}
