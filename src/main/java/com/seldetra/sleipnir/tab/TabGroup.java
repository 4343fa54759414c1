/*
 * Holds one group's tabs, its recently active tabs and its active position, together with the
 * views of its tab strip. It keeps these consistent as tabs are removed, activated or restored.
 * The constructor calls loadState, which rebuilds tabs from JSON and resolves the saved recent
 * list by guid. initView inflates the strip once and adds each tab's views. removeTab takes scroll
 * offsets from computeScrollTarget before any view is removed, then slides the remaining tabs with
 * animateTabs. tabColors and tabBackgrounds are both indexed by colorIndex, so the two arrays need
 * the same length.
 */
package com.seldetra.sleipnir.tab;

import com.seldetra.sleipnir.R;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import anim.AnimUtils;
import settings.actions.BackupHolder;
import settings.actions.PreferencesBackup;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.scroll.ScrollOffsets;
import app.settings.AppNavigator;
import app.settings.PreferenceHolder;
import androidx.appcompat.app.AlertDialog;
import app.util2.AppUtils;
import app.util2.ViewUtils;

import com.seldetra.sleipnir.FilteredImageView;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * タブの集合用エンティティ
 */
public final class TabGroup {

  public static final AppNavigator resources = AppNavigator.INSTANCE;
  /**
   * Six entries, so colorIndex must lie between 0 and 5 wherever it indexes this array or
   * tabBackgrounds.
   */
  public static final int[] tabColors = new int[]{
    R.color.group_blue,
    R.color.group_green,
    R.color.group_red,
    R.color.group_orange,
    R.color.group_purple,
    R.color.group_teal
  };
  public static final int[] tabBackgrounds = new int[]{
    R.color.group_blue_bg,
    R.color.group_green_bg,
    R.color.group_red_bg,
    R.color.group_orange_bg,
    R.color.group_purple_bg,
    R.color.group_teal_bg
  };
  /**
   * Read once when the class loads. It is added as extra border width only while the tabOverlap
   * preference is on.
   */
  public static final int overlapWidth = AppUtils.getDimensionPixelSize(R.dimen.tab_overlap);

  /**
   * タブ用デリゲート
   */
  public final TabDelegate tabListener;

  /**
   * 最近アクティブになったタブの履歴
   */
  public final LinkedList recentTabs;

  /**
   * 親
   */
  public final CacheCleaner owner;

  /**
   * タブ一覧
   */
  public final LinkedList tabs;

  /**
   * アクティブなタブの位置
   */
  public int activeIndex;

  //表示項目関連

  /**
   * 配色用
   */
  public final int colorIndex;
  /**
   * ビュー
   */
  public FrameLayout rootLayout;
  /**
   * タブスクロール用
   */
  public HorizontalScrollView scrollView;
  /**
   * ツールバー
   */
  public LinearLayout tabStrip;
  /**
   * タブ用コンテナ先
   */
  public LinearLayout tabContainer;
  /**
   * スクロールシャドウ用コンテナ
   */
  public LinearLayout scrollShadow;
  /**
   * スクロール位置を制御
   */
  public TabScrollState scrollHelper;
  /**
   * アクティブなタブ
   */
  public Tab activeTab;

  public TabGroup(CacheCleaner owner, int colorIndex, JsonObject serialized) {
    this.tabListener = new TabDelegate(1, this);
    this.recentTabs = new LinkedList();

    // タブ
    this.tabs = new LinkedList();
    // Both lists are created before loadState runs, because closeTabs and loadState read and fill
    // them.
    this.activeIndex = 0;

    // マネージャ
    this.owner = owner;
    this.colorIndex = colorIndex;

    // 状態を復元
    this.loadState(serialized);
  }

  /**
   * タブをグループから外す
   */
  public static void removeTab(TabGroup tabGroup, Tab item, boolean animate) {
    // The index is taken before removal, so animateTabs can split tabs into those before and after
    // the gap. Every occurrence of the tab in recentTabs is removed as well, because
    // LinkedList.remove drops only the first match per call.
    LinkedList tabs = tabGroup.tabs;

    // 削除前の位置
    int index = tabs.indexOf(item);

    // タブ一覧から解除
    if (!tabs.remove(item)) {
      // Removal of views and state continues even when the tab was not in the list.
      AppNavigator.throwIfDebug("An unknown tab is being unjoined from a group");
    }

    // 最近の一覧から同じアイテムをすべて削除
    LinkedList recentTabs = tabGroup.recentTabs;
    while (recentTabs.remove(item)) ;

    // 現在のタブを閉じた場合
    Tab activeTab = tabGroup.activeTab;

    // 選択項目を更新
    if (item == activeTab) {
      tabGroup.activeTab = null;

      // アクティブなタブの位置を更新
      String focus = PreferenceHolder.preferences.whenClosingCurrentTab.getValue();
      // FOCUS_LEFT_TAB moves the index left, for example 3 to 2, and 0 stays 0. Any other
      // preference value leaves activeIndex unchanged, so it then names the tab that shifted into
      // the closed slot.
      if ("FOCUS_LEFT_TAB".equals(focus)) {

        // 左のタブを選択
        tabGroup.activeIndex = Math.max(0, tabGroup.activeIndex - 1);
      } else if ("FOCUS_PREVIOUS_TAB".equals(focus)) {

        // 存在する場合は、前のタブが選択される
        Tab nextTab = recentTabs.size() > 0 ? (Tab) recentTabs.getLast() : null;
        if (nextTab != null) {
          // The closed tab has already been purged from recentTabs, so the last entry is always
          // another tab. If that tab is not in tabs, indexOf gives -1, which selectActiveTab later
          // clamps to 0.
          tabGroup.activeIndex = tabs.indexOf(nextTab);
        } else {
          tabGroup.activeIndex = Math.max(0, tabGroup.activeIndex - 1);
        }
      }
    } else {
      // Positions after the removed tab have shifted. Example: active at 4 and tab 1 removed gives
      // activeIndex 3.
      tabGroup.activeIndex = tabs.indexOf(activeTab);
    }

    // スクロール位置を先に計算
    boolean doScroll = !tabs.isEmpty() && animate;
    TabProgressController viewHolder = item.viewHolder;
    // Computed while the removed tab's view is still in the container. It is passed as the child
    // to exclude, so the widths describe the strip as it will be after removal.
    ScrollOffsets offsets = tabGroup.computeScrollTarget(viewHolder != null ? viewHolder.tabView.root : null, false);

    // ビューから削除
    LinearLayout tabContainer = tabGroup.tabContainer;
    LinearLayout scrollShadow = tabGroup.scrollShadow;
    int scrollOffset = offsets.scrollOffset;
    if (item.viewHolder != null) {
      TabItemView tabView = item.viewHolder.tabView;
      tabView.root.setOnTouchListener(null);
      tabView.removeFromLayout(scrollOffset, tabContainer, doScroll);

      // 内部ビューをクリア
      item.viewHolder = null;
    }

    // シャドウビューから削除
    if (scrollShadow != null) {
      scrollShadow.removeView(item.stateIcon);
    }

    // ツールバーを削除
    LinearLayout tabStrip = tabGroup.tabStrip;
    if (tabStrip != null) {
      TabView toolbarHolder = item.toolbarHolder;
      if (toolbarHolder != null) {
        toolbarHolder.detached = true;
        toolbarHolder.tabHolder.removeFromLayout(0, tabStrip, false);
        item.toolbarHolder = null;
      }

      // 空の情報を更新
      tabGroup.updateEmptyState();
    }

    // アニメーション
    if (doScroll) {
      // Tabs before the old index slide by leftOffset, and the rest, including the add buttons,
      // slide by rightOffset.
      tabGroup.animateTabs(index, offsets.leftOffset, offsets.rightOffset);
    }
  }

  /**
   * アクティブなタブを表示。タブがない場合は生成
   */
  public void selectActiveTab() {
    // 一致する場合は早期リターン
    if (this.owner.tabManager.currentGroup == this && this.activeTab != null) {
      return;
    }

    LinkedList tabs = this.tabs;

    // まだ項目がない場合は生成
    Tab filteredList;
    if (tabs.isEmpty()) {
      filteredList = this.createTab(0);
      filteredList.loadHomePage();
    }

    // 存在しない場合は位置から選ぶ
    else if (!tabs.contains(this.activeTab)) {
      // The stale index is clamped and written back. Example: activeIndex 7 with 3 tabs selects
      // index 2.
      filteredList = (Tab) tabs.get(
        this.activeIndex = Math.max(0, Math.min(this.activeIndex, tabs.size() - 1))
      );
    }

    // アクティブなタブ
    else {
      filteredList = this.activeTab;
    }

    // アクティブなタブを表示
    filteredList.activate();
  }

  /**
   * タブを作成
   */
  public Tab createTab(int loadDelay) {
    return new Tab(this.tabListener, loadDelay, null, null);
  }

  /**
   * 分割したタブバーを更新
   */
  public void updatePadding(int targetWidth, int scrollY, int offset) {
    // Does nothing until initView has created the container.
    if (this.tabContainer == null) {
      return;
    }

    // 最後のタブのパディングを設定
    int borderOffsets = PreferenceHolder.preferences.tabOverlap.getValue() ? TabGroup.overlapWidth : 0;
    // Total width of all tabs, plus the overlap width when that preference is on.
    int childWidths = TabItemView.computeWidth() * this.tabs.size() + borderOffsets;
    int pageWidth = targetWidth - offset - scrollY;

    // スクロール幅を計算
    int paddingLeft = offset + borderOffsets;
    if (scrollY < paddingLeft) {
      int durationDiff = Math.max(0, paddingLeft - scrollY);
      // Example: offset 10, no overlap, scrollY 4 gives a deficit of 6. With children 300 and
      // pageWidth 400 - 10 - 4 = 386, the overflow cw is 0, so the left padding is 6. Padding is
      // unchanged when scrollY equals paddingLeft.
      int cw = Math.max(0, childWidths + durationDiff - pageWidth);
      durationDiff = Math.max(0, durationDiff - cw);
      this.tabContainer.setPadding(durationDiff, 0, 0, 0);
    } else if (scrollY > paddingLeft) {
      int cw = Math.max(0, scrollY - offset - borderOffsets);
      int cwRemaining = Math.max(0, childWidths + cw - pageWidth);
      // The right padding shrinks by any amount that would push the tabs past the page width, and
      // never goes below 0.
      cw = Math.max(0, cw - cwRemaining);
      this.tabContainer.setPadding(0, 0, cw, 0);
    }
  }

  /**
   * スクロールアニメーションを実行
   */
  public void animateTabs(int lastIndex, int scrollXOffset, int incScrollX) {
    // Returns before touching any view when initView has not run.
    if (this.scrollView == null) {
      return;
    }

    LinkedList tabs = this.tabs;

    // 位置より前と後で移動量を変える
    for (int i = 0; i < tabs.size(); i++) {
      Tab item = (Tab) tabs.get(i);
      int xOffset = i < lastIndex ? scrollXOffset : incScrollX;

      // タブ
      if (item.viewHolder != null) {
        ViewUtils.slideHorizontally(xOffset, 0, item.viewHolder.tabView.root);
      }

      // ツールバー
      if (item.toolbarHolder != null) {
        ViewUtils.slideHorizontally(xOffset, 0, item.toolbarHolder.tabHolder.root);
      }
    }

    // スクロールコンテナの追加ボタンを移動
    View addButton = this.tabContainer.findViewById(R.id.add_button);
    if (addButton != null && addButton.getVisibility() == View.VISIBLE) {
      // The add button inside the scroll container moves only while visible. The one in the row
      // layout moves whenever rootLayout has one.
      ViewUtils.slideHorizontally(incScrollX, 0, addButton);
    }

    // スクロールバーの追加ボタンを移動
    View rootLayout = this.rootLayout == null ? null : this.rootLayout.findViewById(R.id.add_button);
    if (rootLayout != null) {
      ViewUtils.slideHorizontally(incScrollX, 0, rootLayout);
    }
  }

  public final ScrollOffsets computeScrollTarget(FrameLayout currentToolbarItem, boolean inserting) {
    ScrollOffsets offset = new ScrollOffsets(this);
    if (this.scrollView == null) {
      // Without a strip the fresh ScrollOffsets is returned as constructed.
      return offset;
    }

    // 除外する項目以外の子ビューの幅の合計
    LinearLayout layout = this.tabContainer;
    int scrollOffset = 0;
    int tabLength = 0;
    for (int index = 0; index < layout.getChildCount(); index++) {
      View child = layout.getChildAt(index);
      // Skips only the excluded child, so a null argument sums every child.
      if (currentToolbarItem == null || currentToolbarItem != child) {
        tabLength += layout.getChildAt(index).getWidth();
      }
    }

    // 項目
    int containerLength = layout.getPaddingLeft() + tabLength;
    // targetWidth is the maximum horizontal scroll. Example: no padding, children 1000, viewport
    // 400 gives 600.
    int targetWidth = Math.max(0, layout.getPaddingRight() + containerLength - this.scrollView.getWidth());
    // Empty space left when the tabs are narrower than the viewport, otherwise 0.
    int inset = Math.max(0, this.scrollView.getWidth() - tabLength);

    // 中央までの距離を求める
    int centerLeft = (layout.getPaddingLeft() + inset - layout.getPaddingRight()) / 2;
    int centerRight = (layout.getPaddingRight() + (inset - layout.getPaddingLeft())) / 2;
    int widthPx = TabItemView.computeWidth();

    int scrollXOffset, incScrollX;
    if (inserting) {
      scrollXOffset = Math.min(centerLeft, -Math.min(centerRight, widthPx / 2) + widthPx);
      incScrollX = -widthPx + scrollXOffset;
    } else {
      // Removal example: tab width 200, centerLeft 0, scrollX 700, targetWidth 600. Then
      // leftOffset = 0 - 100 = -100, scrollOffset = -100 and rightOffset = 100, so tabs after the
      // gap slide in by half a tab.
      scrollXOffset = -Math.min(centerLeft, widthPx / 2) - Math.max(0, this.scrollView.getScrollX() - targetWidth);
      scrollOffset = -Math.max(0, this.scrollView.getScrollX() - targetWidth);
      incScrollX = widthPx + scrollXOffset;
    }

    offset.leftOffset = scrollXOffset;
    offset.rightOffset = incScrollX;
    offset.scrollOffset = scrollOffset;
    return offset;
  }

  public void closeTabs(boolean asSwipe, boolean animate, boolean fully) {
    int i = 0;
    while (i < this.tabs.size()) {
      Tab item = (Tab) this.tabs.get(i);

      // 最後の項目かどうか
      boolean isLast = i >= this.tabs.size() - 1;

      // asSwipe ignores the locked flag and fully also closes the current tab. The decrement,
      // followed by the increment below, re-examines the same index after each close.
      if ((asSwipe || !item.locked) && (fully || !item.isCurrent())) {
        item.doClose(animate);
        i--;
      }

      // 最後の項目なら終了
      if (isLast) {
        // isLast was computed before any close in this pass, so the loop ends at the tab that was
        // then last even if the list does not shrink.
        break;
      }
      i++;
    }
  }

  //表示制御

  /**
   * 色を取得
   */
  public int getColor() {
    return TabGroup.tabColors[this.colorIndex];
  }

  /**
   * 項目を取得
   */
  public Tab getTab(int index) {
    if (index < 0 || index >= this.tabs.size()) {
      return null;
    }
    return (Tab) this.tabs.get(index);
  }

  /**
   * ビューを初期化
   */
  public void initView() {
    // 初期化済みの場合は終了
    if (this.scrollView != null) {
      // Makes initView idempotent. The strip is built once and kept across later calls.
      return;
    }

    // スクロールコンテナ
    this.scrollView = (HorizontalScrollView) resources.inflateView(R.layout.tab_strip_bar);
    this.tabContainer = this.scrollView.findViewById(R.id.tab_strip);

    // ボタン
    FilteredImageView addButton = this.tabContainer.findViewById(R.id.add_button);
    addButton.setDefaultColorFilter(TabGroup.tabColors[this.colorIndex]);
    addButton.setOnClickListener(new TabActionClickListener2(1, this));

    // タブスクロールシャドウ
    this.scrollShadow = new LinearLayout(AppUtils.context);
    this.scrollShadow.setBackgroundResource(R.drawable.tab_bar_shadow);
    this.scrollShadow.setGravity(Gravity.CENTER_VERTICAL);

    // タブ一覧にタブコンテナを追加
    int position = 0;
    for (Tab item : (LinkedList<Tab>) this.tabs) {
      item.addToViews(position++, this.tabContainer, this.scrollShadow, false);
    }

    // リスナーとして登録し、即座に実行
    PreferencesBackup registry = BackupHolder.backup;
    TabTask task = new TabTask(this, 6, addButton);
    registry.listeners.add(task);
    // The task is registered as a listener and also run at once, so its effect is in place before
    // any later notification.
    task.run();
  }

  /**
   * 「本当に閉じる？」
   */
  public void confirmClose(TabRunnable runnable, boolean fully) {

    // ここでメッセージ確認
    View view = resources.inflateView(R.layout.close_tabs_confirm);

    // メッセージ
    CheckBox cb = view.findViewById(R.id.close_tabs_check);
    AlertDialog.Builder builder = new AlertDialog.Builder(resources.currentActivity());

    // OK
    builder.setTitle(android.R.string.dialog_alert_title);
    builder.setView(view);
    // The positive button receives the checkbox, the fully flag and the caller's runnable. Cancel
    // is handled by a separate listener bound to this group.
    builder.setPositiveButton(android.R.string.yes, new TabCheckBoxListener(this, cb, fully, runnable));

    // Cancel
    builder.setNegativeButton(android.R.string.no, new TabDialogListener(1, this));
    builder.show();
  }

  public void refreshTabs() {
    Tab tab = this.activeTab;
    if (tab == null) {
      tab = this.getTab(this.activeIndex);
    }
    if (tab != null) {
      // The active tab, or the tab at activeIndex, is refreshed first. The loop below skips it so
      // it is not refreshed twice.
      tab.controller.refresh();
    }

    // 再表示
    for (Tab item : (LinkedList<Tab>) this.tabs) {
      if (item != tab) {
        item.controller.refresh();
      }
    }
  }

  /**
   * 保存済み状態の読み込み
   */
  public void loadState(JsonObject json) {
    // Maps guid to tab, so saved recent-tab guids can be resolved to the tabs built from the same
    // JSON.
    HashMap tabsByGuid = new HashMap();
    // Closes every tab, locked or current, without animation, before restoring. On a newly
    // constructed group the list is still empty.
    this.closeTabs(true, false, true);

    // タブ一覧の読み込み
    JsonArray tabs = AnimUtils.getArray(json, "TABS");
    int windowIndex;
    if (tabs != null) {
      for (windowIndex = 0; windowIndex < tabs.size(); windowIndex++) {
        JsonObject tabJson = AnimUtils.getObject(tabs, windowIndex);
        // Each tab receives its array position as the second argument, the same slot createTab
        // fills with loadDelay. Tabs without a guid are built but cannot be found from the recent
        // list.
        Tab tab = new Tab(this.tabListener, windowIndex, tabJson, null);
        if (tab.guid != null) {
          tabsByGuid.put(tab.guid, tab);
        }
      }
    }

    // 位置を復元
    this.activeIndex = AnimUtils.getInt(json, "LAST_ACTIVE_INDEX", 0);

    // 最近の一覧を設定
    JsonArray recentTabs = AnimUtils.getArray(json, "ACTIVE_TAB_LIST");
    windowIndex = 0;
    if (recentTabs != null) {
      // The history is cleared only when the key is present. Unknown or null guids are skipped.
      // The last entry, the tab that was current, is left out: selecting it adds it again.
      this.recentTabs.clear();
      for (; windowIndex < recentTabs.size() - 1; windowIndex++) {
        String key = AnimUtils.getString(recentTabs, windowIndex);
        if (key != null) {
          Tab recentTab = (Tab) tabsByGuid.get(key);
          if (recentTab != null) {
            this.recentTabs.add(recentTab);
          }
        }
      }
    }
  }

  /**
   * 空の状態を更新
   */
  public void updateEmptyState() {
    // An empty group gets zero left padding and a hidden edit button. A non-empty one gets the row
    // padding dimension and a visible button, and the other three paddings are kept.
    boolean isEmpty = this.tabs.isEmpty();

    // 最初の幅を取得
    int buttonWidth = isEmpty ? 0 : AppUtils.getDimensionPixelSize(R.dimen.group_row_padding);

    // ビューペインのパディングを更新
    View padding = this.rootLayout.findViewById(R.id.group_padding);
    padding.setPadding(buttonWidth < 0 ? padding.getPaddingLeft() : buttonWidth, padding.getPaddingTop(),
      padding.getPaddingRight(), padding.getPaddingBottom());
    this.rootLayout.findViewById(R.id.edit_button).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
  }
}
