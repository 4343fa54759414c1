/*
 * Click handler that opens an editor for its element: mode 0 opens the edit-in-group screen and
 * any other mode the edit-in-label screen, each through BaseActivity.app.openActivityWith with an
 * EventHandler wrapping this listener.
 */
package app.bookmark;

import android.view.View;

import com.seldetra.sleipnir.bookmark.FenrirfsEditInGroupActivity;
import com.seldetra.sleipnir.bookmark.FenrirfsEditInLabelActivity;

import app.settings.BaseActivity;
import actionable.EventHandler;

public final class OpenEditorClickListener implements View.OnClickListener {

    public final int mode;
    public final BookmarkNode element;

    public OpenEditorClickListener(BookmarkNode element, int mode) {
        this.mode = mode;
        this.element = element;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                final int c = FenrirfsEditInGroupActivity.RESERVED;
                // Apart from the target class, the two branches differ only in the EventHandler
                // mode, 5 or 6.
                BaseActivity.app.openActivityWith(FenrirfsEditInGroupActivity.class, new EventHandler(5,this));
                return;
            default:
                final int c2 = FenrirfsEditInGroupActivity.RESERVED;
                BaseActivity.app.openActivityWith(FenrirfsEditInLabelActivity.class, new EventHandler(6,this));
                return;
        }
    }
}
