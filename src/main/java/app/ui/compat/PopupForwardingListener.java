/*
 * Supplies the popup and the start and stop actions for touch forwarding from src. Kind 0 reads
 * the overflow popup from the owner's dialog on every call, so the result may be null before that
 * popup exists. Any other kind returns the dropdown passed in as source.
 */
package app.ui.compat;

import android.view.View;

import app.popup.PopupCallback;
import app.popup.PopupHost;

/**
 * Popup forwarding for either the overflow menu of a {@link PopupOwner} (kind 0), whose current
 * popup is resolved on each call, or a dropdown pinned at construction.
 */
public final class PopupForwardingListener extends BaseCellState {
  public final int kind;
  public final View anchor;
  public final Object source;

  public PopupForwardingListener(int kind, View anchor, View src, Object source) {
    super(src);
    this.kind = kind;
    this.anchor = anchor;
    this.source = source;
  }

  @Override
  public final PopupCallback getPopup() {
    switch (kind) {
      case 0:
        {
          PopupHost h = ((PopupOwner) anchor).dialog.overflowPopup;
          return h == null ? null : h.getMenuPopup();
        }
      default:
        return (SpinnerDropDown) source;
    }
  }

  @Override
  public final boolean onForwardStart() {
    switch (kind) {
      case 0:
        ((PopupOwner) anchor).dialog.openOverflow();
        return true;
      default:
        androidx.appcompat.widget.b_2 owner = (androidx.appcompat.widget.b_2) anchor;
        // Calls owner.b() only when the internal popup check fails, then reports success either
        // way.
        if (!owner.getInternalPopup().a()) {
          owner.b();
        }
        return true;
    }
  }

  @Override
  public final boolean onForwardStop() {
    switch (kind) {
      case 0:
        AppDialog app = ((PopupOwner) anchor).dialog;
        // Returns false without closing while an open runnable is still pending.
        if (app.postedOpenRunnable != null) return false;
        app.closeOverflow();
        return true;
      default:
        super.onForwardStop();
        return true;
    }
  }
}
