/*
 * On each global layout pass, checks whether the soft keyboard is showing and keeps the answer in
 * the activity's loadedFlag. The reflective check in MainActivity is tried first. If it throws,
 * handleException estimates visibility from the visible window frame instead. In both paths,
 * system UI flags are reapplied only when the keyboard goes from visible to hidden.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.seldetra.sleipnir.main.MainActivity;

import java.lang.reflect.InvocationTargetException;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;
    public final FrameLayout layout;

    public KeyboardVisibilityListener(MainActivity activity, FrameLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onGlobalLayout() {
        MainActivity activity = this.activity;
        try {
            boolean visible = MainActivity.isKeyboardVisible(activity);
            // Acting only on a change stops repeated layout passes from reapplying the flags each
            // time.
            if (activity.loadedFlag != visible) {
                activity.loadedFlag = visible;
                if (!visible) {
                    activity.applySystemUiFlags();
                }
            }
        } catch (IllegalAccessException e) {
            handleException(activity, e);
        } catch (SecurityException e) {
            handleException(activity, e);
        } catch (InvocationTargetException e) {
            handleException(activity, e);
        } catch (Exception e) {
            handleException(activity, e);
        }
    }

    // Falls back to comparing the visible window frame with the root view height.
    private final void handleException(MainActivity mainActivity, Throwable exception) {
        exception.printStackTrace();
        Rect r = new Rect();
        FrameLayout layout = this.layout;
        layout.getWindowVisibleDisplayFrame(r);
        View rootView = layout.getRootView();
        int screenHeight = rootView.getHeight();
        // This is the height between the bottom of the visible frame and the bottom of the root
        // view, which is the part that is covered.
        double d = (double)(screenHeight - r.bottom);
        double d2 = (double)screenHeight;
        // The keyboard counts as visible when the covered part is more than 15% of the root
        // height. With a height of 2000 and r.bottom 1400, 600 > 300, so it is visible. With
        // r.bottom 1900, 100 < 300, so it is hidden.
        if (d > d2 * 0.15) {
            if (!mainActivity.loadedFlag) {
                mainActivity.loadedFlag = true;
            }
        } else if (mainActivity.loadedFlag) {
            mainActivity.loadedFlag = false;
            mainActivity.applySystemUiFlags();
        }
    }
}
