/*
 * Builds AlertDialog choosers and also serves as their click listener, so each tap comes back
 * through the style switch. The list constructor keeps an AlertDialog.Builder. Callers fill the
 * parallel lists through addItem or addOption, then call create(), which attaches the adapter or
 * the checkbox items. The download constructor builds and shows its own dialog at once, and hands
 * OK and the folder button to helper listeners that hold this object. Index i of titles, actions,
 * icons, indents and checked always describes the same row.
 */
package app.ui.compat;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.seldetra.sleipnir.R;

import java.io.File;
import java.util.ArrayList;

import app.util2.DialogActions;
import app.util2.DrawerListAdapter;
import app.util2.PathPickerClick;
import app.util2.ResultCallback;

/**
 * Chooser dialogs; style selects which. Style 3 is a list of indented icon rows, each running its
 * own Runnable (move destinations). Style 4 is a list of checkboxes whose changes go to their
 * ResultCallback, and OK runs onDone (backup options). The download constructor (style 0) shows
 * the file name, the folder and "do not ask again" before a download.
 */
public final class IntentBuilder implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {
    public final int style;
    public final Activity activity;
    /**
     * The list constructor stores a Builder here and the download constructor stores null;
     * create() casts it back, so only list-style instances may call create().
     */
    public final Object dialog;
    public final ArrayList icons = new ArrayList();
    public final ArrayList indents = new ArrayList();
    public final ArrayList titles = new ArrayList();
    public final ArrayList actions = new ArrayList();
    public final ArrayList checked = new ArrayList();
    /**
     * Stays null unless a caller assigns it; with null, OK only closes the dialog.
     */
    public Runnable onDone;
    /**
     * Filled only by the download constructor; show() builds its name field and folder button from
     * directory and fileName.
     */
    public File directory;
    public String url;
    public String userAgent;
    public String mimeType;
    public String referer;
    public String fileName;

    public IntentBuilder(Activity activity, int titleRes, int style) {
        this.style = style;
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titleRes);
        this.dialog = builder;
    }

    public IntentBuilder(Activity activity, File file, String url, String userAgent, String mimeType, String referer) {
        this.style = 0;
        this.activity = activity;
        this.dialog = null;
        // The file must have a parent folder, because show() reads the absolute path of directory.
        this.directory = file.getParentFile();
        this.fileName = file.getName();
        this.url = url;
        this.userAgent = userAgent;
        this.mimeType = mimeType;
        this.referer = referer;
        // All fields are assigned before this call, so the dialog shown here sees the final
        // values.
        show();
    }

    /** Style 3: one row; the icon callback receives the row's FilteredImageView. */
    public final void addItem(ResultCallback icon, int indent, String title, Runnable onClick) {
        icons.add(icon);
        indents.add(Integer.valueOf(indent));
        titles.add(title);
        actions.add(onClick);
    }

    /** Style 4: one checkbox; the callback receives the new Boolean state. */
    public final void addOption(int titleRes, boolean isChecked, ResultCallback onChange) {
        titles.add(activity.getString(titleRes));
        checked.add(Boolean.valueOf(isChecked));
        actions.add(onChange);
    }

    public final AlertDialog create() {
        AlertDialog.Builder builder = (AlertDialog.Builder) dialog;
        switch (style) {
            case 3:
                // This object is the item listener, so a tapped row reaches onClick(dialog, which)
                // with its row position, and that position picks the Runnable from actions.
                builder.setAdapter(new DrawerListAdapter(this), this);
                break;
            default: {
                // Unboxes checked into the primitive array that setMultiChoiceItems needs; this
                // branch serves style 4 and any other style that is not 3.
                boolean[] states = new boolean[checked.size()];
                for (int i = 0; i < states.length; i++) {
                    states[i] = ((Boolean) checked.get(i)).booleanValue();
                }
                builder.setMultiChoiceItems((CharSequence[]) titles.toArray(new CharSequence[0]), states, this);
                // Only the checkbox dialog gets an OK button; the style 3 list has none.
                builder.setPositiveButton(android.R.string.ok, this);
                break;
            }
        }
        return builder.create();
    }

    /** Style 0: the download chooser; OK goes to DialogActions 0, the folder button to PathPickerClick 0. */
    public final void show() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText nameField = new EditText(activity);
        nameField.setSingleLine(true);
        nameField.setText(fileName);
        Button folderButton = new Button(activity);
        folderButton.setText(directory.getAbsolutePath());
        folderButton.setOnClickListener(new PathPickerClick(this, folderButton, 0));
        CheckBox noAsk = new CheckBox(activity);
        noAsk.setText("Do not ask again");
        layout.addView(nameField);
        layout.addView(folderButton);
        layout.addView(noAsk);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.download_file);
        builder.setView(layout);
        // The OK listener receives this object, the name field and the checkbox; an edited name is
        // not copied back into fileName here.
        builder.setPositiveButton(android.R.string.ok, new DialogActions(this, nameField, noAsk, 0));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (style) {
            // In style 3, which is a row position, so actions needs a Runnable at every row index;
            // in the default branch only the OK button reaches this method, and which is not used.
            case 3:
                ((Runnable) actions.get(which)).run();
                return;
            default:
                if (onDone != null) {
                    onDone.run();
                }
                return;
        }
    }

    /**
     * Each toggle reaches its row's callback at once, so the callbacks see every change even when
     * the dialog is dismissed without OK.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        ((ResultCallback) actions.get(which)).receive(Boolean.valueOf(isChecked));
    }
}
