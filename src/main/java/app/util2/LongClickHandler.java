package app.util2;

import android.content.ClipData;
import android.os.Build;
import android.view.View;

import com.seldetra.sleipnir.websearch.WebSearchActivity;

import app.ui.action.ActionBase;

/**
 * Handles a long click event.
 */
public final class LongClickHandler implements View.OnLongClickListener {
  /**
   * The kind of long click action.
   */
  public final int kind;

  /**
   * The object the long click action works on.
   */
  public final Object target;

  /**
   * Creates a long click listener.
   *
   * @param kind the kind of long click action.
   * @param target the object the action works on.
   */
  public LongClickHandler(final int kind, final Object target) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * Called when a view has been clicked and held.
   *
   * @param v The view that was clicked and held.
   *
   * @return true if the callback consumed the long click, false otherwise.
   */
  @Override
  public final boolean onLongClick(final View v) {
    switch (kind) {
      case 0:
        // The clip data is empty. The payload travels as local state, which only views in this app
        // can read.
        final ClipData data = ClipData.newPlainText("", "");
        final View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
        final Object localState = ((ActionBase) target).target;
        // startDragAndDrop exists from API 24; startDrag is used before that.
        if (Build.VERSION.SDK_INT >= 24) {
          v.startDragAndDrop(data, shadowBuilder, localState, 0);
        } else {
          v.startDrag(data, shadowBuilder, localState, 0);
        }
        // Returning true consumes the long press, so no click follows.
        return true;
      default:
        // With search enabled, the typed text is turned into a URL and sent to the result
        // callback. Otherwise it is searched as text.
        if (((WebSearchActivity) target).searchEnabled) {
          final String url = WebSearchActivity.toUrl(((WebSearchActivity) target).searchInput.getText().toString());
          WebSearchActivity.resultCallback.receive(url);
          ((WebSearchActivity) target).minimizeWhenBack = false;
        } else {
          ((WebSearchActivity) target).searchText(((WebSearchActivity) target).searchInput.getText().toString());
        }
        return true;
    }
  }
}
