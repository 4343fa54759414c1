/*
 * Plain record of one pager page: its fragment, position, dirty flag, layout offset and width
 * factor.
 */
package app.pager;

import androidx.fragment.app.Fragment;

public final class PagerItemInfo {
    public Fragment fragment;
    public int position;
    public boolean dirty;
    public float offset;
    public float widthFactor;
}
