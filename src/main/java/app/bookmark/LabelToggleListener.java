/*
 * Click handler for one row of LabelSelectAdapter that moves the row's state to its next value and
 * redraws that row's check icon.
 */
package app.bookmark;

import android.view.View;

import com.seldetra.sleipnir.FilteredImageView;

public final class LabelToggleListener implements View.OnClickListener {
    public final LabelSelectAdapter adapter;
    public final int position;
    public final FilteredImageView icon;
    public LabelToggleListener(final LabelSelectAdapter adapter, int position, final FilteredImageView icon) {
        this.adapter = adapter;
        this.position = position;
        this.icon = icon;
    }
    @Override
    public void onClick(final View view) {
        final LabelSelectAdapter adapter = this.adapter; final int position = this.position;
        // A label that started all on or all off toggles between TRUE and FALSE. One that started
        // mixed cycles from null to FALSE to TRUE and back to null, so the mixed state can be
        // chosen again.
        if(adapter.selections.get(position) != null) adapter.states.set(position, !adapter.states.get(position));
        else if(adapter.states.get(position) == null ) adapter.states.set(position, Boolean.FALSE);
        else if(adapter.states.get(position)) adapter.states.set(position, null);
        else adapter.states.set(position, Boolean.TRUE);
        adapter.updateCheckIcon(position, icon);
    }
}
