/*
 * Builds a list dialog from string resources. addItem appends a label and its Runnable to two
 * parallel lists, so both share indexes. show copies the labels into the dialog's items, with a
 * SingleChoiceListener that receives this helper. Items must be added before show, because later
 * additions are not in the copied array.
 */
package app.util2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import androidx.appcompat.app.AlertDialog;
import com.google.gson.JsonElement;
import app.listeners.SingleChoiceListener;
import app.settings.BaseActivity;


import java.util.ArrayList;
import java.util.List;

public final class ChoiceDialogHelper {
    public final Object context;
    public final Object title;
    public final Cloneable labels;
    public final Object actions;
    public final Object builder;

    /**
     * Stores its arguments without checks. addItem and show cast them, so at that point they must
     * be an Activity, a String, two ArrayLists and an AlertDialog.Builder.
     */
    public ChoiceDialogHelper(Object source, Object json, Cloneable state, Object element, Object items) {
        this.context = source;
        this.title = json;
        this.labels = state;
        this.actions = element;
        this.builder = items;
    }

    public final void addItem(int stringResId, Runnable runnable, boolean predicate) {
        String title = ((Activity)context).getString(stringResId);
        // When predicate is false the item is skipped, though its string has already been looked
        // up.
        if (predicate) {
          ((ArrayList<CharSequence>)labels).add(title);
          ArrayList<Runnable> actionsList = (ArrayList<Runnable>)actions;
          actionsList.add(runnable);
        }
    }

    public final void show() {
      AlertDialog.Builder dialogBuilder = (AlertDialog.Builder) builder;
      dialogBuilder.setTitle((String)title);
      ArrayList<CharSequence> labelList = (ArrayList<CharSequence>)labels;
      // The array is sized to the list, so an empty list yields a dialog with no items.
      CharSequence[] labelsArray = labelList.toArray(new CharSequence[labelList.size()]);
      SingleChoiceListener listener = new SingleChoiceListener(3, this);
      dialogBuilder.setItems(labelsArray, listener);
      dialogBuilder.show();
    }

    public ChoiceDialogHelper(BaseActivity activity, int i) {
        // Resolves the title resource and delegates to the FragmentActivity constructor, which
        // requires BaseActivity to be a FragmentActivity.
        this(activity, activity.getString(i));
    }

    public ChoiceDialogHelper(FragmentActivity activity, String title) {
        // Fresh lists and a builder bound to the activity give each helper its own item set.
        this.labels = new ArrayList<CharSequence>();
        this.actions = new ArrayList<Runnable>();
        this.context = activity;
        this.title = title;
        this.builder = new AlertDialog.Builder(activity);
    }

}
