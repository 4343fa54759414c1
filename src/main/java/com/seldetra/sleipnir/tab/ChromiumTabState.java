/*
 * Keeps a serialized WebView state and whether the history can go back or forward. restoreState
 * reads the state from a Bundle and derives the two flags from a history list. saveState writes
 * the state back under the same key, and hasState reports whether a restored state is non-null.
 */
package com.seldetra.sleipnir.tab;

import android.os.Bundle;
import android.webkit.WebBackForwardList;

import java.io.Serializable;

/**
 * chromium の保存済み状態
 */
public final class ChromiumTabState extends TabState {

  /**
   * Null until restoreState finds the key, and saveState writes it as it stands, so a
   * never-restored instance puts null under the key.
   */
  public Serializable state;
  public boolean canGoBack, canGoForward;

  public ChromiumTabState() {
    super();
    this.state = null;
    this.canGoBack = this.canGoForward = false;
  }

  /**
   * 戻れる場合にtrue
   */
  @Override
  public final boolean canGoBack() {
    return this.canGoBack;
  }

  /**
   * 進める場合にtrue
   */
  @Override
  public final boolean canGoForward() {
    return this.canGoForward;
  }

  /**
   * 状態ありならtrue
   */
  @Override
  public final boolean hasState() {
    return this.state != null;
  }

  /**
   * 状態をバンドルに保存
   */
  @Override
  public final void saveState(Bundle outState) {
    outState.putSerializable("WEBVIEW_CHROMIUM_STATE", state);
  }

  /**
   * 保存済み状態を復元
   * @param history 履歴リスト
   * @param state 保存済み状態に設定
   * @return 成功時はtrue
   */
  @Override
  public final boolean restoreState(WebBackForwardList history, Bundle state) {
    // 状態がない場合は失敗
    if (!state.containsKey("WEBVIEW_CHROMIUM_STATE")) {
      // On a missing key the stored state and both flags keep their previous values.
      return false;
    }

    this.state = state.getSerializable("WEBVIEW_CHROMIUM_STATE");

    // 履歴の位置から戻る・進むの可否を求める
    this.canGoBack = history.getCurrentIndex() > 0;
    // Example: current index 2 in a list of size 3 gives canGoBack true and canGoForward false,
    // since 2 < 2 fails.
    this.canGoForward = history.getCurrentIndex() < history.getSize() - 1;

    return true;
  }
}
