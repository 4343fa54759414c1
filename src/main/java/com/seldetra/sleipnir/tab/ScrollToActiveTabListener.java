/*
 * One-shot global layout listener that horizontally centers a group's active tab. When activeTab
 * is null it falls back to the tab at activeIndex. After the first layout pass it unregisters
 * itself from the group's root view, whether or not a scroll happened.
 */
package com.seldetra.sleipnir.tab;

import com.seldetra.sleipnir.R;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

/**
 * アクティブなタブが中央に来るようにスクロール
 */
public final class ScrollToActiveTabListener implements ViewTreeObserver.OnGlobalLayoutListener {

  public final TabGroup tabGroup;

  public ScrollToActiveTabListener(TabGroup tabGroup) {
    super();
    this.tabGroup = tabGroup;
  }

  /**
   * アクティブなタブが中央に来るようにスクロール
   */
  @Override
  public final void onGlobalLayout() {
    TabGroup tabGroup = this.tabGroup;

    // アクティブなタブ
    Tab tab = tabGroup.activeTab;
    if (tab == null) {
      // getTab returns null for an out-of-range index, in which case no scroll is attempted.
      tab = tabGroup.getTab(tabGroup.activeIndex);
    }

    // レイアウト
    if (tab != null) {
      TabView toolbarHolder = tab.toolbarHolder;
      View tabView = toolbarHolder != null ? toolbarHolder.tabHolder.root : null;
      if (tabView != null && tabGroup.rootLayout instanceof HorizontalScrollView) {
        HorizontalScrollView scroll = (HorizontalScrollView) tabGroup.rootLayout;
        View content = scroll.findViewById(R.id.group_padding);
        if (content != null) {
          int left = tabView.getLeft() - scroll.getWidth() / 2 + content.getPaddingLeft();
          // Example: tab left 500, tab width 100, scroll width 400, left padding 20. Then left =
          // 500 - 200 + 20 = 320, and scrollX = 50 + 320 = 370, which puts the tab's center in the
          // middle of the viewport.
          scroll.setScrollX(tabView.getWidth() / 2 + left);
        }
      }
    }

    // 解除
    View rootLayout = tabGroup.rootLayout;
    if (rootLayout != null) {
      // If rootLayout has already been cleared by onDestroy, the listener is not removed here.
      rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
  }
}
