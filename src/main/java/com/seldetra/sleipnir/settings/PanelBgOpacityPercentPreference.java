/*
 * Binds a SimpleSliderPreference to the stored panel background opacity percent, passing 0 and 10
 * as its remaining constructor arguments; it adds no behaviour of its own.
 */
package com.seldetra.sleipnir.settings;

import android.content.Context;
import android.util.AttributeSet;

import app.settings.PreferenceHolder;

public class PanelBgOpacityPercentPreference extends SimpleSliderPreference {
    public PanelBgOpacityPercentPreference(Context context, AttributeSet attrs) {
        super(
            context,
            attrs,
            PreferenceHolder.preferences.panelBgOpacityPercent,
            0,
            10);
    }
}
