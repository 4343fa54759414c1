/*
 * Base activity that keeps a lifecycle registry and routes key events through KeyEventHelper. A
 * key event is offered first to the decor view as a shortcut and, if that does not consume it,
 * goes to the window dispatch helper with this activity as the target.
 */
package app.compat;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.H_2;
import androidx.lifecycle.r_2;
import androidx.lifecycle.t_2;

import app.keys.KeyEventTarget;
import app.input.KeyEventHelper;
import app.shape.JsonParser;

public abstract class LifecycleActivity extends Activity implements r_2, KeyEventTarget {
	public final t_2 lifecycleRegistry = new t_2(this);

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		View decorView = getWindow().getDecorView();
		// A null decor view skips the shortcut attempt and goes straight to window dispatch.
		if (decorView != null && KeyEventHelper.dispatchShortcut(decorView, keyEvent)) {
			return true;
		}
		return KeyEventHelper.dispatchToWindow(this, decorView, this, keyEvent);
	}

	@Override
	public final boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
		View decorView = getWindow().getDecorView();
		if (decorView != null && KeyEventHelper.dispatchShortcut(decorView, keyEvent)) {
			return true;
		}
		return super.dispatchKeyShortcutEvent(keyEvent);
	}

	/**
	 * Reaches Activity's own key dispatch, bypassing the override above, so a caller holding this
	 * as a KeyEventTarget does not loop back into the shortcut routing.
	 */
	@Override
	public final boolean superDispatchKeyEvent(KeyEvent keyEvent) {
		return super.dispatchKeyEvent(keyEvent);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		int i = H_2.b;
		JsonParser.attach(this);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// The registry calls happen before super.onSaveInstanceState, so they run ahead of the
		// framework saving state.
		t_2 registry = this.lifecycleRegistry;
		registry.getClass();
		registry.d("markState");
		registry.g();
		super.onSaveInstanceState(bundle);
	}
}
