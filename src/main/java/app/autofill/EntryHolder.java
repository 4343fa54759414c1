/*
 * Links an editor back to the click listener that opened it, and through that to the list.
 */
package app.autofill;

public final class EntryHolder {
    public final EntryClickListener fragment;

    public EntryHolder(EntryClickListener fragment) {
        this.fragment = fragment;
    }
}
