/*
 * Shows a slider's value as a percentage label through the preference's percentFormat on each
 * change.
 */
package settings.actions;

import android.widget.TextView;

import com.seldetra.sleipnir.settings.SimpleSliderPreference;
import com.google.android.material.slider.Slider;


public final class SliderTextUpdater implements Slider.OnChangeListener {
    public final SimpleSliderPreference preference;
    public final TextView label;

    public SliderTextUpdater(SimpleSliderPreference preference, TextView label) {
        this.preference = preference;
        this.label = label;
    }

    @Override
    public final void onValueChange(Slider source, float value, boolean fromUser) {
        // The int cast truncates toward zero, so 57.8 becomes 57 and is passed to percentFormat as
        // 0.57.
        double rounded = (float) (int) value;
        this.label.setText(this.preference.percentFormat.format(rounded / 100.0d));
    }
}
