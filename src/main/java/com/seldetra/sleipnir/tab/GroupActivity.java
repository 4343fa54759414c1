/*
 * Builds the group list screen. For each group in TabManager it inflates a row, wires the edit and
 * add buttons, and fills the row's strip with one toolbar view per tab. It also queues a one-shot
 * layout listener that scrolls the active tab into view. onDestroy clears the view fields that
 * onCreate set on every group and cancels pending strip scrolls. onPause hides the tab popup and
 * reactivates the current group's active tab. Small landscape screens use a separate layout and
 * extra scroll runnables.
 */
package com.seldetra.sleipnir.tab;

import com.seldetra.sleipnir.R;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.settings.BaseActivity;
import app.settings.PreferenceHolder;
import app.util2.AppUtils;
import app.util2.CommonUtils;

import com.seldetra.sleipnir.FilteredImageView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * タブ一覧画面
 */
public class GroupActivity extends BaseActivity {

  public ScrollView scrollView;
  /**
   * Created only on small landscape screens and stays null otherwise.
   */
  public TabScrollRunnable pendingRunnable;
  public float scale;
  public long timestamp;

  /**
   * 生成
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 終了が進行中の場合、即座に復帰
    if (BaseActivity.app.paused) {
      // Returning here skips all view setup, and onDestroy still runs afterwards. Its null checks
      // on tabStrip, toolbarHolder and scrollHelper cover groups that were never wired.
      finish();
      return;
    }

    // ハードウェアアクセラレーションを無効化
    if (!CommonUtils.isAndroid10OrLater()) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    // 画面モード
    boolean onLandscape = AppUtils.isLandscape() && !AppUtils.isLargeScreen();

    // レイアウト
    setContentView(onLandscape ? R.layout.group_list_landscape : R.layout.group_list);
    getContentView().setOnClickListener(new TabActionClickListener2(0, this));

    // スクロールビュー
    scrollView = findViewById(R.id.group_scroll);

    // グループを追加し、アクティブなタブを選択する
    for (TabGroup group : TabManager.instance.groups) {

      // タブ用スクロールを初期化
      group.initView();

      // タブバー
      group.rootLayout = (FrameLayout) TabGroup.resources.inflateView(R.layout.group_row);
      group.rootLayout.findViewById(R.id.group_color).setBackgroundResource(group.getColor());

      // スクロールコンテナ
      HorizontalScrollView scrollContainer = group.rootLayout.findViewById(R.id.group_scroll_strip);
      group.scrollHelper = new TabScrollState(scrollContainer);

      // ツールバー
      group.tabStrip = group.rootLayout.findViewById(R.id.tab_strip);

      // 編集ボタン
      FilteredImageView editButton = group.rootLayout.findViewById(R.id.edit_button);
      editButton.setDefaultColorFilter(TabGroup.tabColors[group.colorIndex]);
      // Must come after rootLayout is assigned, because updateEmptyState looks up the padding view
      // and edit button inside rootLayout.
      group.updateEmptyState();
      editButton.setOnClickListener(new TabActionClickListener(group, editButton, 0));

      // 追加ボタン
      FilteredImageView addButton = group.rootLayout.findViewById(R.id.add_button);
      addButton.setDefaultColorFilter(TabGroup.tabColors[group.colorIndex]);
      addButton.setBackgroundResource(TabGroup.tabBackgrounds[group.colorIndex]);
      addButton.setOnClickListener(new TabActionClickListener(group, this, 1));

      // 紐付け
      LinearLayout groupLayout = findViewById(R.id.group_rows);
      FrameLayout e = group.rootLayout;
      int margin = AppUtils.getDimensionPixelSize(R.dimen.group_row_spacing);
      // Row height is the tab row height, large or normal depending on the largeTabs preference,
      // plus the row spacing, which gives the space between rows.
      int tabHeight = AppUtils.getDimensionPixelSize(PreferenceHolder.preferences.largeTabs.getValue() ? R.dimen.tab_row_height_large : R.dimen.tab_row_height) + margin;
      // Inserting at index 0 places each later group above the earlier ones, so the rows appear in
      // reverse order of TabManager.groups.
      groupLayout.addView(e, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight));

      // タブリストを初期化
      int i = 0;
      for (Tab item : (LinkedList<Tab>) group.tabs) {
        // The running index gives each toolbar its position in the strip, matching the order of
        // group.tabs.
        item.createToolbar(group.tabStrip, i++);
      }

      // アクティブなタブを中央へスクロール
      e.getViewTreeObserver().addOnGlobalLayoutListener(
        new ScrollToActiveTabListener(group)
      );
    }

    // 横画面処理
    if (onLandscape) {

      // アクティブなタブへスクロール
      scrollView.postDelayed(new TabScrollRunnable(this, 0), 400L);

      // 保留中のスクロール処理
      pendingRunnable = new TabScrollRunnable(this, 1);
    }
  }

  /**
   * 終了
   */
  @Override
  public final void onDestroy() {
    super.onDestroy();

    // マネージャ
    for (TabGroup item : TabManager.instance.groups) {

      // レイアウト
      if (item.tabStrip != null) {
        for (Tab tab : (LinkedList<Tab>) item.tabs) {
          LinearLayout tabStrip = item.tabStrip;
          TabView toolbarHolder = tab.toolbarHolder;
          if (toolbarHolder != null) {
            // The holder is marked detached before it leaves the strip, which is the same sequence
            // removeTab uses for a single tab. The tab's reference is then dropped so later code
            // sees no toolbar.
            toolbarHolder.detached = true;
            toolbarHolder.tabHolder.removeFromLayout(0, tabStrip, false);
            tab.toolbarHolder = null;
          }
        }

        // レイアウト消去
        item.tabStrip = null;
      }

      // ルート
      item.rootLayout = null;

      // スクロールヘルパー
      TabScrollState scrollHelper = item.scrollHelper;
      if (scrollHelper != null) {

        // スクロールタスク
        View view = scrollHelper.scrollView;
        if (view != null) {
          // The queued scroll task is removed, so it cannot run once this screen's views are gone.
          // The flag is reset together with it.
          view.removeCallbacks(scrollHelper.scrollTask);

          // スクロール状態をリセット
          scrollHelper.scheduled = false;
        }

        // ハンドラー消去
        item.scrollHelper = null;
      }
    }
  }

  /**
   * 一時停止
   */
  @Override
  public final void onPause() {
    super.onPause();

    TabManager manager = TabManager.instance;

    // ポップアップを隠す
    if (manager.popupShown) {
      // The highlight is reset even when popup is null, and popupShown is cleared in both cases.
      TabManager.setButtonHighlight(false);
      if (manager.popup != null) {
        manager.popup.dismiss();
      }
      manager.popupShown = false;
    }

    // アクティブなタブを選択
    if (manager.currentGroup != null) {
      // selectActiveTab returns at once when this group is already current and has an active tab.
      // Otherwise it activates, or creates, a tab.
      manager.currentGroup.selectActiveTab();
    }
  }
}
