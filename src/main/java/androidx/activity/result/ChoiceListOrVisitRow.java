package androidx.activity.result;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.bookmark.BookmarkDatabase;
import app.util2.ResultCallback;

/**
 * Two uses. Built with no arguments it is a single-choice list: addOption adds an option, show
 * shows the list and hands the picked value on. Built with a database and a GUID it holds that
 * element's row of the isolated table: visitCount and visitTime, both null without a row.
 */
public final class ChoiceListOrVisitRow {
    public Object visitCount;
    public Object visitTime;
    /** The value picked last in the list shown by show. */
    public Object picked;
    public final ArrayList<Integer> labels = new ArrayList<>();
    public final ArrayList<String> values = new ArrayList<>();

    public ChoiceListOrVisitRow() {
    }

    public ChoiceListOrVisitRow(BookmarkDatabase database, String guid) {
        Cursor cursor = database.db.query("isolated", BookmarkDatabase.ISOLATED_COLUMNS, "guid=?",
                new String[]{guid}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                visitCount = cursor.getInt(0);
                visitTime = cursor.getLong(1);
            }
        } finally {
            cursor.close();
        }
    }

    public final void addOption(int labelRes, String value) {
        labels.add(labelRes);
        values.add(value);
    }

    /**
     * Shows the options with currentValue checked. A pick closes the list and goes to callback.
     */
    public final void show(Activity activity, int titleRes, String currentValue, ResultCallback callback) {
        String[] names = new String[labels.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = activity.getString(labels.get(i));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titleRes);
        builder.setSingleChoiceItems(names, values.indexOf(currentValue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                picked = values.get(which);
                dialog.dismiss();
                callback.receive(picked);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
