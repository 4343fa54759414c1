/*
 * Removes a view from the geolocation bar's container once its animation ends, so the slide-out
 * finishes before the view disappears.
 */
package com.seldetra.sleipnir.tab;

import android.view.View;
import android.view.animation.Animation;

/**
 * 任意の {@link android.view.View} をアニメーション効果付きで除去する
 * {@link android.view.animation.Animation.AnimationListener} 実装.
 */
public final class ViewRemovalAnimationListener implements Animation.AnimationListener {
    public final GeolocationBarAnimator geolocationBar;
    public final View animatedView;

    public ViewRemovalAnimationListener(GeolocationBarAnimator geolocationBar, View animationView) {
        this.geolocationBar = geolocationBar;
        this.animatedView = animationView;
    }

    /**
     * Removal goes through the bar animator's tabState, the same container showBar added the view
     * to; start and repeat need no action.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        geolocationBar.tabState.removeView(animatedView);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
