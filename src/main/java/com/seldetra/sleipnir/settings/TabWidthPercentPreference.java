/*
 * Slider preference for the tab width percentage, stored in tabWidthPercent and ranging from 50 to
 * 100 in steps of 5, which gives eleven positions.
 */
package com.seldetra.sleipnir.settings;

import android.content.Context;
import android.util.AttributeSet;

import app.settings.PreferenceHolder;

public class TabWidthPercentPreference extends SimpleSliderPreference {

    public TabWidthPercentPreference(Context context, AttributeSet attrs) {
        super(context, attrs,
                PreferenceHolder.preferences.tabWidthPercent, 50, 5 );
    }
}
