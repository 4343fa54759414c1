/*
 * Action item that shows a brightness slider and previews its value on the current activity. On
 * apply it switches night mode on, stores the value as the night-mode brightness and reapplies
 * screen settings. Reset only reapplies the saved screen settings, which undoes the preview.
 */
package actionable;

import android.view.View;
import android.widget.SeekBar;

import com.seldetra.sleipnir.R;
import app.settings.AppPreferences;
import app.settings.PreferenceHolder;
import com.google.gson.JsonObject;
import listeners.SeekBarListener;

public final class BrightnessPanel implements ActionItem {
    public SeekBar seekBar;
    public int brightness = 0;

    @Override
    public final View createView(JsonObject jsonObject, ActionableFragment actionableFragment) {
        // Starts from the saved night-mode brightness, so the slider and the preview both match
        // what is stored.
        this.brightness = PreferenceHolder.preferences.nightModeBrightness.getValue();
        View inflateView = MainActivity2.navigator.inflateView(R.layout.layout_action_brightness);
        SeekBar seekBar = (SeekBar) inflateView.findViewById(R.id.seekbar);
        this.seekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(1, this));
        this.seekBar.setProgress(this.brightness);
        // Previews at once on the current activity; the stored preference is not touched until
        // applyTo runs.
        ScreenUtil.setBrightness(MainActivity2.navigator.currentActivity(), true, this.brightness);
        return inflateView;
    }

    @Override
    public final void applyTo(JsonObject jsonObject) {
        AppPreferences appPreferences = PreferenceHolder.preferences;
        appPreferences.nightModeEnabled.setValue(true);
        appPreferences.nightModeBrightness.setValue(this.brightness);
        ScreenUtil.applyScreenSettings();
    }

    @Override
    public final void reset() {
        ScreenUtil.applyScreenSettings();
    }
}
