/*
 * Click listener whose fixed kind picks the action. Kind 0 opens a web search with an empty query
 * through the shared navigator's activity. Any other kind calls BookmarkHistoryActivity.launch.
 */
package app.aboutblank;

import android.view.View;

import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;

    public ActionClickListener(int i)
    {
        this.kind = i;
    }

    @Override
    public final void onClick(View view)
    {
        switch(this.kind)
        {
            case 0:
                HistoryPanelController.navigator.activity.openWebSearch("");
                break;
            default:
                BookmarkHistoryActivity.launch();
                break;
        }
    }
}
