/*
 * Immutable description of one search engine: its URL template, display resources and optional
 * settings. The constructor takes the hint, summary and id resources in that order, which differs
 * from the field order.
 */
package app.search2;

public final class SearchEngine {
    public final String extra;
    public final String url;
    public final int idRes;
    public final int nameRes;
    public final int iconRes;
    public final boolean needsLink;
    public final int summaryRes;
    public final int hintRes;

    public SearchEngine(String str, int i, int i2, String str2, boolean z, int i3, int i4, int i5) {
        this.url = str;
        this.nameRes = i;
        this.iconRes = i2;
        this.extra = str2;
        this.needsLink = z;
        this.hintRes = i3;
        this.summaryRes = i4;
        this.idRes = i5;
    }
}
