/*
 * Dialog button handler that copies a newer set of metadata onto an existing Element and persists
 * it. It also clears the update markers and runs an optional follow-up once the save has been
 * queued.
 */
package app.elements;

import com.seldetra.sleipnir.R;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

public final class ElementUpdateListener implements DialogInterface.OnClickListener {
    public final Element element;
    public final String title;
    public final String subtitle;
    public final String footnote;
    public final String author;
    public final String tagsText;
    public final Bitmap bitmap;
    public final String category;
    public final ArrayList tags;
    public final ArrayList extraTags;
    public final Runnable onDone;

    public ElementUpdateListener(Element e, String ti, String su, String fo, String au, String tag, Bitmap bm, String ca, ArrayList ids, ArrayList ext, Runnable don) {
        this.element = e;
        this.title = ti;
        this.subtitle = su;
        this.footnote = fo;
        this.author = au;
        this.tagsText = tag;
        this.bitmap = bm;
        this.category = ca;
        this.tags = ids;
        this.extraTags = ext;
        this.onDone = don;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.element.title = this.title;
        this.element.subtitle = this.subtitle;
        this.element.footnote = this.footnote;
        this.element.author = this.author;
        // Uses the same newline parsing as the Element constructor, so duplicate tags collapse and
        // empty text gives one empty tag.
        this.element.tags = new LinkedHashSet(Arrays.asList(this.tagsText.split("\n")));
        this.element.bitmap = this.bitmap;
        this.element.category = this.category;
        // With extraTagsText null, ElementRow no longer offers Update for this element.
        this.element.extraTagsText = null;
        this.element.extraCategory = null;
        // Every field is assigned before this call because save reads them when it builds the
        // write task.
        Element.save(this.element, this.tags, this.extraTags);
        // Cleared after the save is queued; save does not pass sourceUrl to the write task.
        this.element.sourceUrl = null;
        AppUtils.showToast(R.string.updated, false);
        Runnable r = this.onDone;
        // onDone may be null, in which case nothing follows the toast.
        if (r != null) {
            r.run();
        }
    }

}
