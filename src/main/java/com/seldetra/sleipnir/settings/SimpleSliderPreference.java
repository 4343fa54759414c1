/*
 * Base for dialog preferences that edit an integer setting with a Material slider. The dialog view
 * shows the stored value between minValue and a fixed maximum of 100, and a text label shows the
 * value as a percentage. The value is written back only when setDialogEnabled is called with true.
 */
package com.seldetra.sleipnir.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.util2.IntPref;
import app.feed.DispatchHolder;
import settings.actions.SliderTextUpdater;

import com.seldetra.sleipnir.CustomDialogPreference;
import com.seldetra.sleipnir.R;
import com.google.android.material.slider.Slider;

import java.text.NumberFormat;

public abstract class SimpleSliderPreference extends CustomDialogPreference {

    public Slider slider;
    public final IntPref intPref;
    public final int minValue;
    public final int maxValue;
    public final int stepSize;
    public final NumberFormat percentFormat = NumberFormat.getPercentInstance();

    public SimpleSliderPreference(Context context, AttributeSet attrs,
                                  IntPref Pref, int MinValue, int StepSize) {
        super(context, attrs);
        intPref = Pref;
        minValue = MinValue;
        // The upper bound is fixed at 100 for every subclass; only the lower bound and the step
        // come from the constructor.
        maxValue = 100;
        stepSize = StepSize;
    }

    @Override
    public final View createCustomDialogView() {
        View view = NAVIGATOR.inflateView(R.layout.slider);
        final TextView valueLabel = (TextView) view.findViewById(R.id.text);
        slider = (Slider) view.findViewById(R.id.component_menu_button_t);
        slider.setValueFrom( minValue );
        slider.setValueTo( maxValue );
        // The stored value must lie between minValue and 100 and on a step counted from minValue,
        // since the Material slider rejects other values. For TabWidthPercentPreference that
        // allows 50, 55, and so on up to 100.
        slider.setValue(intPref.getValue());
        slider.setStepSize( stepSize );
        final SliderTextUpdater onSliderChangeListener =
                new SliderTextUpdater( this, valueLabel );
        slider.addOnChangeListener(onSliderChangeListener);
        slider.setLabelFormatter( new DispatchHolder(4, this ) );
        valueLabel.setText(
                percentFormat.format(
                        (double) slider.getValue() / 100d ) );

        return view;
    }

    @Override
    public final void setDialogEnabled( boolean enabled ) {
        if ( enabled ) {
            // The float slider value is cut to an int. A false argument leaves the setting
            // untouched, and this call needs createCustomDialogView to have set slider first.
            int newInt = (int) slider.getValue();
            intPref.setValue(newInt);
        }
    }
}
