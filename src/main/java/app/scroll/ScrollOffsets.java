package app.scroll;

import com.seldetra.sleipnir.tab.TabGroup;

/**
 * Result of TabGroup.computeScrollTarget: the horizontal shifts of the tabs left and right of a
 * tab being inserted or removed, and the scroll correction of the row.
 */
public final class ScrollOffsets
{
    public final TabGroup group;
    public int leftOffset;
    public int rightOffset;
    public int scrollOffset;

    public ScrollOffsets(TabGroup group)
    {
        this.group = group;
    }
}
