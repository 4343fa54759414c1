/*
 * Wraps one object in target and uses index as a per-use cursor, with kind recording which use
 * applies. The uses are an AlertDialog.Builder (0, index holds the theme id), a FontInfo array
 * (1), a soft-value HashMap cache (3, index counts insertions), a Cursor (4, 0-based column) and
 * an SQLiteStatement (5, 1-based parameter). The rest are a growable char buffer (6, index is the
 * length), a matcher list (7) and a BottomSheetBehavior (8, index is a state). Methods cast target
 * without checking kind, so a wrong kind throws ClassCastException. Reads and binds advance index,
 * so they must follow column or parameter order.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.gesture.AngleMatcher;
import app.gesture.AngleRangeMatcher;
import app.gesture.GestureHandler;
import app.util2.CommonUtils;
import androidx.core.provider.FontsContractCompat.FontInfo;
import app.actions.ViewClickHandler;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Multi-purpose holder: {@code kind} selects what {@code target} is (dialog parameters,
 * cursor, statement, char buffer, soft cache, matcher list or bottom sheet).
 */
public class ObjectWrapper implements ViewClickHandler {
    public int index;
    public Object target;
    public int kind;

    /**
     * The first argument is the initial capacity of the char buffer and must not be negative. 0 is
     * allowed, since append grows the array to the size it needs, and kind is set to 6 whatever is
     * passed.
     */
    public ObjectWrapper(int kind, int unused) {
        this.index = 0;
        this.kind = 6;
        if (kind >= 0) {
            this.target = new char[kind];
            return;
        } else {
            throw new IllegalArgumentException("Buffer capacity may not be negative");
        }
    }

    public ObjectWrapper(int index, FontInfo[] wrappedItems) {
        this.target = wrappedItems;
        this.kind = 1;
        this.index = index;
    }

    public ObjectWrapper(Context context) {
        this(context, 0);
        this.kind = 0;
    }

    public ObjectWrapper(Context context, int themeResId) {
        this.index = 0;
        this.kind = 0;
        this.target = new AlertDialog.Builder(context, themeResId);
        // Stores themeResId as passed, not the resolved theme.
        this.index = themeResId;
    }

    /**
     * Columns are read from 0; moveToNext2 rewinds to 0 for each row.
     */
    public ObjectWrapper(Cursor cursor) {
        this.kind = 4;
        this.index = 0;
        this.target = cursor;
    }

    /**
     * Starts at 1 because SQLite bind parameters are numbered from 1.
     */
    public ObjectWrapper(SQLiteStatement statement) {
        this.kind = 5;
        this.index = 1;
        this.target = statement;
    }

    /**
     * The state is stored here and only applied when onClick runs.
     */
    public ObjectWrapper(BottomSheetBehavior bottomSheetBehavior, int state) {
        this.kind = 8;
        this.target = bottomSheetBehavior;
        this.index = state;
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        ((AlertDialog.Builder) this.target).setPositiveButton(text, onClickListener);
    }

    /**
     * Overwrites the range of the most recently added matcher with both values passed through
     * GestureHandler.toRadians and marks it inactive. On an empty list get(-1) throws
     * IndexOutOfBoundsException.
     */
    public final void setLastPoint(double start, double end) {
        ArrayList arrayList = (ArrayList) this.target;
        AngleMatcher matcher = (AngleMatcher) arrayList.get(arrayList.size() - 1);
        double startRadians = GestureHandler.toRadians(start);
        double endRadians = GestureHandler.toRadians(end);
        matcher.rangeStart = startRadians;
        matcher.rangeEnd = endRadians;
        matcher.active = false;
    }

    public void setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener onItemListener) {
        ((AlertDialog.Builder) this.target).setSingleChoiceItems(items, checkedItem, onItemListener);
    }

    /**
     * Each call builds a new AlertDialog from the same builder and shows it.
     */
    public final void show2() {
        create().show();
    }

    /**
     * The last constructor argument, 0 here and 1 in addLineTo, is the only difference between the
     * entries these two methods add.
     */
    public final void addMoveTo(double start, double end) {
        ((ArrayList) this.target).add(new AngleRangeMatcher(GestureHandler.toRadians(start), GestureHandler.toRadians(end), 0));
    }

    public final void addLineTo(double start, double end) {
        ((ArrayList) this.target).add(new AngleRangeMatcher(GestureHandler.toRadians(start), GestureHandler.toRadians(end), 1));
    }

    /**
     * Applies the state captured at construction to the bottom sheet and returns true to report
     * the click as handled.
     */
    @Override
    public final boolean onClick(View view) {
        ((BottomSheetBehavior) this.target).setState(index);
        return true;
    }

    /**
     * Null is appended as the four characters "null". For example, with index 5 and capacity 6,
     * appending "abc" gives end 8, so the buffer grows to max(12, 8) = 12 before copying, and
     * index becomes 8.
     */
    public final void append(String string) {
        String text;
        if (string == null) {
            text = "null";
        } else {
            text = string;
        }
        int length = text.length();
        int start = this.index;
        int end = start + length;
        if (end > ((char[]) this.target).length) {
            ensureCapacity(end);
        }
        text.getChars(0, length, (char[]) this.target, this.index);
        this.index = end;
    }

    /**
     * Copies the first length characters of ch. length must be between 0 and ch.length or
     * IndexOutOfBoundsException is thrown, and 0 appends nothing.
     */
    public final void append(char[] ch, int length) {
        if (length >= 0 && length >= 0 && length <= ch.length) {
            if (length == 0) {
                return;
            }
            int start = this.index;
            int end = start + length;
            if (end > ((char[]) this.target).length) {
                ensureCapacity(end);
            }
            System.arraycopy(ch, 0, (char[]) this.target, this.index, length);
            this.index = end;
            return;
        }
        throw new IndexOutOfBoundsException();
    }

    /**
     * Binds to the current parameter and then advances index, so successive bind calls fill ?1, ?2
     * and so on. A null bitmap binds SQL NULL; otherwise CommonUtils.toPngBytes supplies the blob.
     */
    public final void bindBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            ((SQLiteStatement) this.target).bindNull(this.index++);
            return;
        }
        byte[] pngBytes = CommonUtils.toPngBytes(bitmap);
        ((SQLiteStatement) this.target).bindBlob(this.index++, pngBytes);
    }

    /**
     * Booleans are stored as the integers 1 and 0, and null binds SQL NULL.
     */
    public final void bindBoolean(Boolean bool) {
        if (bool == null) {
            ((SQLiteStatement) this.target).bindNull(this.index++);
        } else if (bool.booleanValue()) {
            ((SQLiteStatement) this.target).bindLong(this.index++, 1L);
        } else {
            ((SQLiteStatement) this.target).bindLong(this.index++, 0L);
        }
    }

    public final void bindInt(Integer num) {
        if (num == null) {
            ((SQLiteStatement) this.target).bindNull(this.index++);
        } else {
            ((SQLiteStatement) this.target).bindLong(this.index++, num.intValue());
        }
    }

    public final void bindLong2(Long l) {
        if (l == null) {
            ((SQLiteStatement) this.target).bindNull(this.index++);
        } else {
            ((SQLiteStatement) this.target).bindLong(this.index++, l.longValue());
        }
    }

    public final void bindString2(String string) {
        if (string == null) {
            ((SQLiteStatement) this.target).bindNull(this.index++);
        } else {
            ((SQLiteStatement) this.target).bindString(this.index++, string);
        }
    }

    /**
     * For the cache (kind 3) this empties the map but leaves the insertion counter unchanged. For
     * a statement (kind 5) it rewinds index to the first parameter, 1. For every other kind it
     * only rewinds index.
     */
    public final void reset() {
        switch (kind) {
            case 3:
                ((HashMap) this.target).clear();
                return;
            case 5:
                index = 1;
                return;
            default:
                index = 0;
                return;
        }
    }

    /**
     * After closing, target is null, so any later cursor method on this wrapper throws
     * NullPointerException.
     */
    public final void close2() {
        ((Cursor) this.target).close();
        this.target = null;
    }

    public AlertDialog create() {
        return ((AlertDialog.Builder) this.target).create();
    }

    /**
     * Clears the bindings after running but leaves index where it is; call reset to rewind to
     * parameter 1 before binding the next row.
     */
    public final void execute2() {
        ((SQLiteStatement) this.target).execute();
        ((SQLiteStatement) this.target).clearBindings();
    }

    /**
     * Returns the row id from executeInsert, or -1 if no row was inserted, then clears the
     * bindings without rewinding index.
     */
    public final long executeInsert2() {
        long executeInsert = ((SQLiteStatement) this.target).executeInsert();
        ((SQLiteStatement) this.target).clearBindings();
        return executeInsert;
    }

    public final void ensureCapacity(int minimumCapacity) {
        // The new size is the larger of double the current length and minimumCapacity, and only
        // the first index characters are copied. For example, length 4 with minimum 11 gives
        // max(8, 11) = 11.
        char[] buffer = new char[Math.max(((char[]) this.target).length << 1, minimumCapacity)];
        System.arraycopy((char[]) this.target, 0, buffer, 0, this.index);
        this.target = buffer;
    }

    /**
     * Returns null both when the key is absent and when its value has already been collected.
     */
    public final Object get2(Object key) {
        SoftReference softReference = (SoftReference) ((HashMap) this.target).get(key);
        if (softReference == null) {
            return null;
        }
        return softReference.get();
    }

    public final int getCount2() {
        return ((Cursor) this.target).getCount();
    }

    public final Boolean readBoolean() {
        try {
            // index advances before the read, so a failing read still uses up its column and any
            // exception yields null. Any nonzero value reads as true.
            return Boolean.valueOf(((Cursor) this.target).getLong(this.index++) != 0);
        } catch (Exception unused) {
            return null;
        }
    }

    public final Integer readInteger() {
        try {
            return Integer.valueOf(((Cursor) this.target).getInt(this.index++));
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * For the char buffer the text is the first index characters; other kinds use Object.toString.
     */
    @Override
    public final String toString() {
        String str;
        switch (kind) {
            case 6:
                return new String((char[]) this.target, 0, this.index);
            default:
                str = super.toString();
                break;
        }
        return str;
    }

    public final Long readLong() {
        try {
            return Long.valueOf(((Cursor) this.target).getLong(this.index++));
        } catch (Exception unused) {
            return null;
        }
    }

    public final String readString() {
        try {
            return ((Cursor) this.target).getString(this.index++);
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Rewinds the column index to 0 so each row's reads start at the first column. Returns false
     * once past the last row.
     */
    public final boolean moveToNext2() {
        this.index = 0;
        return ((Cursor) this.target).moveToNext();
    }

    /**
     * The sweep runs before the new entry is stored. Counting from 0, the first sweep happens on
     * the 4097th put, when the counter reaches 4097, and a duplicate key replaces the old
     * reference.
     */
    public final void put2(Object key, Object value) {
        int i = this.index;
        this.index = i + 1;
        // Every 4096 insertions, drop entries whose referents were collected
        if (this.index > 4096) {
            this.index = 0;
            Iterator it = ((HashMap) this.target).values().iterator();
            while (it.hasNext()) {
                if (((SoftReference) it.next()).get() == null) {
                    it.remove();
                }
            }
        }
        ((HashMap) this.target).put(key, new SoftReference(value));
    }

    public final void remove2(Object key) {
        SoftReference softReference = (SoftReference) ((HashMap) this.target).remove(key);
        if (softReference != null) {
            softReference.get();
        }
    }

    public void setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener onItemListener) {
        ((AlertDialog.Builder) this.target).setMultiChoiceItems(items, checkedItems, onItemListener);
    }

    /**
     * Kind 7 gets an empty list with index -1; every other kind, including 3 for the cache, gets
     * an empty HashMap with index 0.
     */
    public ObjectWrapper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                this.index = -1;
                this.target = new ArrayList();
                return;
            default:
                this.target = new HashMap();
                this.index = 0;
                return;
        }
    }
}
