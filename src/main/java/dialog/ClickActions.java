package dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import anim.AnimUtils;
import app.ui.compat.IntentBuilder;
import app.util2.FileListAdapter;

import java.io.File;

/**
 * Click listener of the folder browser; kind 1 is its parent-directory button, which shows the
 * parent of the listed directory the way FileItemClickListener shows a child.
 */
public final class ClickActions implements View.OnClickListener {
    public final IntentBuilder dialog;
    public final ListView listView;
    public final TextView pathView;
    public final Button button;
    public final int kind;

    public ClickActions(IntentBuilder dialog, ListView listView, TextView pathView, Button button, int kind) {
        this.dialog = dialog;
        this.listView = listView;
        this.pathView = pathView;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        final File parent = ((FileListAdapter) listView.getAdapter()).directory.getParentFile();
        pathView.setText(parent.getPath());
        // At the root, or when the next parent is not usable, the button is hidden.
        button.setVisibility(AnimUtils.isUsableDirectory(parent.getParentFile()) ? View.VISIBLE : View.GONE);
        listView.setAdapter(new FileListAdapter(dialog.activity, parent));
    }
}
