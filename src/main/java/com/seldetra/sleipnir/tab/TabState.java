package com.seldetra.sleipnir.tab;

import android.os.Bundle;
import android.webkit.WebBackForwardList;

import java.io.Serializable;

/**
 * 保存済みタブ状態を表す
 */
public abstract class TabState implements Serializable {

  /**
   * 戻れる場合にtrue
   */
  public abstract boolean canGoBack();

  /**
   * 進める場合にtrue
   */
  public abstract boolean canGoForward();

  /**
   * 状態ありならtrue
   */
  public abstract boolean hasState();

  /**
   * 状態をバンドルに保存
   */
  public abstract void saveState(Bundle outState);

  /**
   * 保存済み状態を復元
   * @return 成功時はtrue
   */
  public abstract boolean restoreState(WebBackForwardList list, Bundle inState);
}
