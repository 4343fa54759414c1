package dialog;

import android.view.View;

import actionable.EventHandler;
import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;

/**
 * Click listener whose kind picks the branch (also imported as EditorHolder, for the editor it
 * carries). Kind 5 is the link-pick button of a title and URL row: bookmarks and history open, and
 * the chosen item fills the row through EventHandler 0.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object editor;

    public ClickDispatcher(int kind, Object editor) {
        this.kind = kind;
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        BookmarkHistoryActivity.pendingData = new EventHandler(0, this);
        BookmarkHistoryActivity.launch();
    }
}
