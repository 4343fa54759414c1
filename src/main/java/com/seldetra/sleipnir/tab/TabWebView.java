/*
 * WebView subclass that sits between touch input and the page. dispatchTouchEvent updates a
 * TabTouchController: it starts and cancels long-press timers on the page holder, swallows small
 * moves, drags the WebView vertically, and passes only some events on to WebView. From API 33 it
 * also holds back haptic feedback from each finger-down until unlockHapticFeedback runs, unless
 * hapticFeedbackNow forced a long-press buzz. It also wraps text-selection and find action modes
 * and guards the find and private-browsing calls.
 */
package com.seldetra.sleipnir.tab;

import android.os.Build;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.seldetra.common.Point2F;
import com.seldetra.sleipnir.main.MainActivity;

import app.settings.AppNavigator;
import app.util2.CommonUtils;

public final class TabWebView extends WebView {

    public final TabEventSink tabListener;
    // onOverScrolled() で clampedX が通知された時に設定されるフラグ
    public boolean scrolledToEdge = false;
    public boolean handled = false;

    // タッチイベントのジェスチャー検出に使う
    public final GestureDetector gestureDetector;

    public static final AppNavigator DEFAULT_STATE =
            AppNavigator.INSTANCE;

    public float scrollDistance;

    public TabWebView(MainActivity activity, TabEventSink tabListener) {
        super(activity);
        this.tabListener = tabListener;

        // DoubleTapListener is given this view and receives the event copies passed in
        // onTouchEvent.
        gestureDetector = new GestureDetector(getContext(),
                new DoubleTapListener(this));
    }

    public final int verticalScrollRange() {
        return computeVerticalScrollRange();
    }

    public final int horizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    /**
     * Largest scroll offset, clamped at zero: a range of 3000 px in a 1000 px view gives 2000, and
     * content shorter than the view gives 0.
     */
    public final int maxVerticalScrollOffset() {
        return Math.max(0, computeVerticalScrollRange() - getHeight());
    }

    public final int maxHorizontalScrollOffset() {
        return Math.max(0, computeHorizontalScrollRange() - getWidth());
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        super.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
    }

    @Override
    public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        scrolledToEdge = clampedX;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // GestureDetector にはコピーした MotionEvent を渡し、WebView には元の MotionEvent を渡す
        MotionEvent copiedEvent = MotionEvent.obtain(event);
        gestureDetector.onTouchEvent(copiedEvent);
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Cleared at each finger-down so that scrolledToEdge only reflects overscrolls of the
            // current gesture.
            scrolledToEdge = false;
        }
        // The touch sink's sink must be a TabTouchController, or this cast throws.
        TabTouchController controller = (TabTouchController) tabListener.sink;
        int actionMasked = event.getActionMasked();
        TabTouchTask longPressRunnable = controller.touchHandler;
        TabTouchTask preLongPressRunnable = controller.pressHandler;
        WebViewHolder tab = controller.tab;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                controller.lastPoint = null;
                controller.startPoint = new Point2F(event.getX(), event.getY());
                // A copy is kept because the framework may recycle the original event after
                // dispatch.
                controller.lastEvent = MotionEvent.obtain(event);
                // coords starts with the size and touch-major and touch-minor values, and each
                // move keeps the maximum of each, so it holds the largest contact seen in the
                // gesture.
                controller.coords = new float[]{event.getSize(), event.getTouchMajor(), event.getTouchMinor()};
                // With a 400 ms timeout the two timers fire at 240 ms and 380 ms; both are
                // cancelled once the finger moves past the touch slop, lifts, or a second finger
                // lands.
                tab.holder.runDelayed(preLongPressRunnable, (int) (ViewConfiguration.getLongPressTimeout() * 0.6F));
                tab.holder.runDelayed(longPressRunnable, (int) (ViewConfiguration.getLongPressTimeout() * 0.95F));
                if (Build.VERSION.SDK_INT >= 33) {
                    // 長押し判定が済むまで HapticFeedback を保留する
                    TabPage holder = tab.holder;
                    TabWebView webView = holder.webView;
                    // Resetting all lock state keeps feedback from an earlier gesture from
                    // replaying; cancelling before re-posting leaves only one scrollHandler
                    // pending, at 1.2 times the timeout.
                    webView.isLockedHapticFeedback = true;
                    webView.isForceUnlockedHapticFeedback = false;
                    webView.lockedHapticFeedback = false;
                    webView.lockedHapticFeedbackType = 0;
                    webView.lockedHapticFeedbackExtra = 0;
                    TabTouchTask lateLongPressRunnable = controller.scrollHandler;
                    holder.cancelRunnable(lateLongPressRunnable);
                    tab.holder.runDelayed(lateLongPressRunnable, (int) (ViewConfiguration.getLongPressTimeout() * 1.2F));
                }
                // isPressed records whether WebView received the current down; a second down while
                // it is set is swallowed, so WebView never sees two unmatched downs.
                if (controller.isPressed) {
                    return true;
                }
                controller.isPressed = true;
                return super.dispatchTouchEvent(event);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                controller.lastPoint = null;
                if (controller.startPoint != null) {
                    controller.startPoint = null;
                    controller.lastEvent = null;
                    tab.holder.cancelRunnable(preLongPressRunnable);
                    tab.holder.cancelRunnable(longPressRunnable);
                }
                // If WebView never got the down, the up is swallowed too, and any pending
                // long-press action of the tab is cancelled and cleared.
                if (!controller.isPressed) {
                    Runnable pendingRunnable = tab.pendingRunnable;
                    if (pendingRunnable != null) {
                        tab.holder.cancelRunnable(pendingRunnable);
                        tab.pendingRunnable = null;
                    }
                    return true;
                }
                controller.isPressed = false;
                return super.dispatchTouchEvent(event);
            }
            case MotionEvent.ACTION_MOVE: {
                controller.coords = new float[]{Math.max(controller.coords[0], event.getSize()),
                        Math.max(controller.coords[1], event.getTouchMajor()),
                        Math.max(controller.coords[2], event.getTouchMinor())};
                // A null startPoint means the finger has already left the slop, so the move now
                // drags the page vertically once the owner is ready.
                if (controller.startPoint == null) {
                    if (tab.owner.isReady() && controller.lastPoint != null) {
                        float dy = event.getY() - controller.lastPoint.y;
                        float scrollY = tab.holder.webView.getScrollY();
                        // Moving up: the event is shifted by the negated value that moveWebViewY
                        // returns before WebView sees it.
                        if (dy < 0.0F) {
                            event.offsetLocation(0.0F, -tab.holder.moveWebViewY(dy));
                        } else if (dy > 0.0F) {
                            // Moving down: the page's own scroll offset is used up first and only
                            // the excess moves the view; dy 30 with scrollY 10 moves it by 20,
                            // while scrollY 50 moves it not at all.
                            if (scrollY > 0.0F) {
                                dy -= scrollY;
                            }
                            if (dy > 0.0F) {
                                tab.holder.moveWebViewY(dy);
                            }
                        }
                        controller.lastPoint = new Point2F(event.getX(), event.getY());
                    }
                } else {
                    Point2F point = new Point2F(event.getX(), event.getY());
                    point.subtractInPlace(controller.startPoint);
                    // Moves inside touchSlop of the start point are swallowed, so WebView gets no
                    // small jitter and the long-press timers keep running.
                    if (point.isWithinRadius(controller.touchSlop)) {
                        return true;
                    }
                    // Leaving the slop ends long-press detection and starts drag tracking from
                    // this point.
                    controller.startPoint = null;
                    controller.lastEvent = null;
                    tab.holder.cancelRunnable(preLongPressRunnable);
                    tab.holder.cancelRunnable(longPressRunnable);
                    controller.lastPoint = new Point2F(event.getX(), event.getY());
                }
                // Moves reach WebView only if it received the down.
                if (controller.isPressed) {
                    return super.dispatchTouchEvent(event);
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger ends both long-press detection and drag tracking.
                controller.lastPoint = null;
                if (controller.startPoint != null) {
                    controller.startPoint = null;
                    controller.lastEvent = null;
                    tab.holder.cancelRunnable(preLongPressRunnable);
                    tab.holder.cancelRunnable(longPressRunnable);
                }
                if (controller.isPressed) {
                    return super.dispatchTouchEvent(event);
                }
                return true;
            }
            default:
                return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Sends an event straight to WebView, skipping the controller logic in dispatchTouchEvent.
     */
    public final void dispatchTouchEventToSuper(MotionEvent event) {
        super.dispatchTouchEvent(event);
    }

    public boolean lockedHapticFeedback = false;
    public int lockedHapticFeedbackType;
    public int lockedHapticFeedbackExtra;

    public boolean isLockedHapticFeedback = false;
    public boolean isForceUnlockedHapticFeedback = false;

    /**
     * Plays the single feedback stored while locked, which is the last one requested, unless
     * hapticFeedbackNow ran since the lock was set.
     */
    public final void unlockHapticFeedback() {
        isLockedHapticFeedback = false;
        if (lockedHapticFeedback && !isForceUnlockedHapticFeedback) {
            super.performHapticFeedback(lockedHapticFeedbackType, lockedHapticFeedbackExtra);
        }
    }

    @Override
    public final boolean performHapticFeedback(int feedbackConstant) {
        return performHapticFeedback(feedbackConstant, 0);
    }

    /**
     * Calls the WebView implementation directly, so the long-press feedback plays even while
     * feedback is locked.
     */
    public final boolean hapticFeedbackNow() {
        // isForceUnlockedHapticFeedback を true にしておくと、unlockHapticFeedback() で
        // 保留中の HapticFeedback が実行されなくなる
        isForceUnlockedHapticFeedback = true;
        return super.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, 0);
    }

    @Override
    public final boolean performHapticFeedback(int feedbackConstant, int hapticFlags) {
        // While locked, the newest request overwrites any earlier stored one and reports success
        // without playing.
        if (isLockedHapticFeedback) {
            lockedHapticFeedback = true;
            lockedHapticFeedbackType = feedbackConstant;
            lockedHapticFeedbackExtra = hapticFlags;
            return true;
        } else {
            return super.performHapticFeedback(feedbackConstant, hapticFlags);
        }
    }

    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback) {
        // Callbacks are matched by simple class name only; selection is wrapped with mode 1 and
        // find with mode 0.
        if (callback.getClass().getSimpleName().equals("SelectActionModeCallback")) {
            return super.startActionMode(new ActionModeCallbackWrapper(this, callback, 1));
        }
        if (callback.getClass().getSimpleName().equals("FindActionModeCallback")) {
            return super.startActionMode(new ActionModeCallbackWrapper(this, callback, 0));
        }
        return super.startActionMode(callback);
    }

    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // When CommonUtils.isPieOrLater holds, floating modes with a Callback2 are wrapped in
        // TabActionModeCallback with the tab listener; all others pass through unchanged.
        if (CommonUtils.isPieOrLater() &&
                type == ActionMode.TYPE_FLOATING &&
                callback instanceof ActionMode.Callback2) {
            ActionMode.Callback2 callback2 = (ActionMode.Callback2) callback;
            return super.startActionMode(CommonUtils.isPieOrLater()
                    ? new TabActionModeCallback(tabListener, callback2) : callback2, type);
        }

        return super.startActionMode(callback, type);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final int findAll(String find) {
        // A null search string becomes the empty string before it reaches WebView.
        if (find == null) {
            find = "";
        }
        return super.findAll(find);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void findAllAsync(String find) {
        if (find == null) {
            find = "";
        }
        super.findAllAsync(find);
    }

    @Override
    public final boolean isPrivateBrowsingEnabled() {
        // Any exception from WebView's own check is reported as false.
        try {
            return super.isPrivateBrowsingEnabled();
        } catch (Exception ignored) {
            // 例外が発生した時は false を返す
            return false;
        }
    }
}
