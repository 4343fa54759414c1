/*
 * Applies one choice from the rule list's sort dialog to the fragment's adapter. The index maps 0
 * to action, 1 to URL pattern, 2 to update time and any other value to add time, always ascending.
 */
package app.urlrule;

public final class SortRunnable implements Runnable {
    public final int sortIndex;
    public final UrlRuleListFragment fragment;

    public SortRunnable(UrlRuleListFragment fragment, int sortIndex) {
        this.sortIndex = sortIndex;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (sortIndex) {
            case 0:
                fragment.adapter.changeSortOrder(SortOrder.ACTION_ASC);
                break;
            case 1:
                fragment.adapter.changeSortOrder(SortOrder.URL_PATTERN_ASC);
                break;
            case 2:
                fragment.adapter.changeSortOrder(SortOrder.UPDATE_TIME_ASC);
                break;
            // Index 3, the dialog's none entry, lands here and restores add-time order.
            default:
                fragment.adapter.changeSortOrder(SortOrder.ADD_TIME_ASC);
                break;
        }
    }
}
