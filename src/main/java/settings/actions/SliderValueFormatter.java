/*
 * Builds slider label text from the font size fragment rather than from the value passed in. Kind
 * 0 shows getFontSize divided by 100 through percentFormat, and other kinds show the minimum font
 * size with a pt suffix.
 */
package settings.actions;

import com.seldetra.sleipnir.settings.FontSizeFragment;

import java.text.NumberFormat;

import com.google.android.material.slider.LabelFormatter;

public final class SliderValueFormatter implements LabelFormatter {
    public final int kind;
    public final FontSizeFragment preference;

    public SliderValueFormatter(FontSizeFragment preference, int kind) {
        this.kind = kind;
        this.preference = preference;
    }

    @Override
    public final String getFormattedValue(float value) {
        switch (this.kind) {
            case 0:
                FontSizeFragment fontSizeFragment = this.preference;
                NumberFormat numberFormat = fontSizeFragment.percentFormat;
                double temp = fontSizeFragment.getFontSize();
                return numberFormat.format(temp / 100.0d);
            default:
                float fontScale = FontSizeFragment.fontScale;
                // For example, a minimum of 8 gives 8pt; String.format uses the default locale.
                return String.format("%dpt", Integer.valueOf(this.preference.getMinFontSize()));
        }
    }
}
