/*
 * Reacts to a font size slider change by refreshing the fragment's value and summary labels and
 * marking the fragment as changed. The listener keeps the fragment and both labels it was built
 * with. Every path through onValueChange does the same work, so the result depends neither on kind
 * nor on the value passed in.
 */
package settings.actions;

import android.widget.TextView;

import com.seldetra.sleipnir.settings.FontSizeFragment;
import com.google.android.material.slider.Slider;


public final class SliderChangeListener implements Slider.OnChangeListener {
    public final int kind;
    public final FontSizeFragment preference;
    public final TextView valueLabel;
    public final TextView summaryLabel;

    public SliderChangeListener(FontSizeFragment preference, TextView valueLabel, TextView summaryLabel, int kind) {
        this.kind = kind;
        this.preference = preference;
        this.valueLabel = valueLabel;
        this.summaryLabel = summaryLabel;
    }

    @Override
    public final void onValueChange(Slider source, float value, boolean fromUser) {
        FontSizeFragment fragment = this.preference;
        TextView valueLabel = this.valueLabel;
        TextView summaryLabel = this.summaryLabel;
        int i = this.kind;
        // Each of the four nested branches reads the static FontSizeFragment.fontScale into a
        // local, calls updateLabels and sets changed; an edit to one path must be repeated in all
        // four to keep the kinds alike.
        switch (i) {
            case 0:
                switch (i) {
                    case 0:
                        float fontScale = FontSizeFragment.fontScale;
                        fragment.updateLabels(valueLabel, summaryLabel);
                        // changed is set on every move, whether or not fromUser is true.
                        fragment.changed = true;
                        return;
                    default:
                        float scale = FontSizeFragment.fontScale;
                        fragment.updateLabels(valueLabel, summaryLabel);
                        fragment.changed = true;
                        return;
                }
            default:
                switch (i) {
                    case 0:
                        float fontScale = FontSizeFragment.fontScale;
                        fragment.updateLabels(valueLabel, summaryLabel);
                        fragment.changed = true;
                        return;
                    default:
                        float scale = FontSizeFragment.fontScale;
                        fragment.updateLabels(valueLabel, summaryLabel);
                        fragment.changed = true;
                        return;
                }
        }
    }
}
