/*
 * Looks up reflective handles to three AutoCompleteTextView methods once, at construction, and
 * makes them callable. Each lookup fails on its own and leaves only that handle null, so callers
 * must null-check each handle before invoking it. Construction throws on API 29 and above before
 * any lookup runs.
 */
package app.ui.compat;

import android.os.Build;
import android.widget.AutoCompleteTextView;

import java.lang.reflect.Method;

/**
 * Reflective handles to hidden {@link AutoCompleteTextView} methods; only usable below API 29.
 */
public final class AutoCompleteReflector {
  public Method beforeTextChangedMethod = null, afterTextChangedMethod = null;
  public Method ensureImeVisibleMethod = null;

  public AutoCompleteReflector() {
    assertBelowApi29();

    try {
      beforeTextChangedMethod = AutoCompleteTextView.class.getDeclaredMethod("doBeforeTextChanged");
      beforeTextChangedMethod.setAccessible(true);
    } catch (NoSuchMethodException exception) {
      // method unavailable; handle stays null
    }

    try {
      afterTextChangedMethod = AutoCompleteTextView.class.getDeclaredMethod("doAfterTextChanged");
      afterTextChangedMethod.setAccessible(true);
    } catch (NoSuchMethodException exception) {
      // method unavailable; handle stays null
    }

    try {
      // Unlike the two getDeclaredMethod lookups above, getMethod searches only public methods,
      // but it also finds inherited ones.
      ensureImeVisibleMethod =
          AutoCompleteTextView.class.getMethod("ensureImeVisible", boolean.class);
      ensureImeVisibleMethod.setAccessible(true);
    } catch (NoSuchMethodException exception) {
      // method unavailable; handle stays null
    }
  }

  public static void assertBelowApi29() {
    if (Build.VERSION.SDK_INT >= 29) {
      throw new UnsupportedClassVersionError(
          "This function can only be used for API Level < 29.");
    }
  }

  /**
   * Takes handles resolved elsewhere, with no API check and no setAccessible call; any of them may
   * be null.
   */
  public AutoCompleteReflector(
      Method beforeTextChangedMethod, Method afterTextChangedMethod, Method ensureImeVisibleMethod) {
    this.beforeTextChangedMethod = beforeTextChangedMethod;
    this.afterTextChangedMethod = afterTextChangedMethod;
    this.ensureImeVisibleMethod = ensureImeVisibleMethod;
  }
}
