package listeners;

import android.widget.SeekBar;

import actionable.BrightnessPanel;
import app.settings.BaseActivity;
import actionable.ScreenUtil;

/**
 * Seek bar listener; kind 1 is the night-mode brightness panel, whose bar previews the value on
 * the current activity and keeps it for applyTo.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final Object target;

    public SeekBarListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        BrightnessPanel panel = (BrightnessPanel) target;
        panel.brightness = progress;
        ScreenUtil.setBrightness(BaseActivity.app.currentActivity(), true, progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
