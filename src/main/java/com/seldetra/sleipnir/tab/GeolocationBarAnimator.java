/*
 * Shows and hides the geolocation permission bar of a tab with a 200 ms vertical slide of
 * ANIMATION_DISTANCE pixels. The bar view, the WebView callback and the requesting origin are set
 * from outside. GeolocationClickListener answers the callback and then calls hideBar, whose
 * animated path hands removal to ViewRemovalAnimationListener when the slide ends.
 */
package com.seldetra.sleipnir.tab;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.GeolocationPermissions;

import app.settings.AppNavigator;
import app.util2.AppUtils;

/**
 * 位置情報許可ダイアログの表示と処理管理.
 */
public final class GeolocationBarAnimator {
    /**
     * Container that the bar view is added to and removed from.
     */
    public final TabDelegate tabState;
    public View bar;
    public GeolocationPermissions.Callback callback;
    public String origin;

    // 位置情報許可ダイアログのアニメーション効果に使う (108dp)
    public static final int ANIMATION_DISTANCE = AppUtils.dpToPx(108);

    /**
     * Gives GeolocationClickListener the activity it uses to request the location permission.
     */
    public static final AppNavigator INTERPOLATED_STATE =
            AppNavigator.INSTANCE;

    public GeolocationBarAnimator(TabDelegate tabState) {
        this.tabState = tabState;
    }

    /**
     * 位置情報許可ダイアログを閉じる.
     *
     * @param isAnimated アニメーションを行う場合は true, 行わない場合は false
     */
    public final void hideBar(boolean isAnimated) {

        if (bar == null) {
            return;
        }

        // Clearing bar before the animation starts makes a repeated call return early instead of
        // animating the same view twice, while the local copy keeps the view for removal.
        View oldBar = bar;
        bar = null;

        if (isAnimated) {
            // Slides from its place down by the full distance, so the bar leaves downward before
            // the listener removes it.
            Animation animation = new TranslateAnimation(0, 0, 0, ANIMATION_DISTANCE);
            animation.setDuration(200);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setAnimationListener(new ViewRemovalAnimationListener(this, oldBar));
            oldBar.startAnimation(animation);
        } else {
            tabState.removeView(oldBar);
        }
    }

    public final void showBar() {
        tabState.addView(bar);

        if (bar == null) {
            return;
        }
        // Starts the bar ANIMATION_DISTANCE below its final place and decelerates up into it, the
        // reverse of hideBar.
        Animation animation = new TranslateAnimation(0, 0, ANIMATION_DISTANCE, 0);
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        bar.startAnimation(animation);
    }
}
