/*
 * Forwards each animated color value from a ValueAnimator to its TabPage, whose setBackground
 * repaints the container only when the color differs.
 */
package com.seldetra.sleipnir.tab;

import android.animation.ValueAnimator;

public final class ColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final TabPage owner;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        TabPage tabPage = owner;
        int val = (int) ((Integer) valueAnimator.getAnimatedValue());
        tabPage.setBackground(val);
    }

    public ColorAnimatorListener(TabPage tabPage) {
        this.owner = tabPage;
    }
}
