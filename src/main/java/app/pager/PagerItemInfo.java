package app.pager;

import androidx.fragment.app.p_2;

/**
 * Mutable per-page record; nothing here enforces any relation between its fields.
 */
public final class PagerItemInfo {
    public p_2 fragment;
    public int position;
    public boolean dirty;
    public float offset;
    public float widthFactor;
}
