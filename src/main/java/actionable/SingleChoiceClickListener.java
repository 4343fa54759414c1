package actionable;

import com.seldetra.sleipnir.R;

/**
 * The categories that group the actionable types in the type chooser, in display order.
 */
public enum SingleChoiceClickListener {
    NAVIGATION(R.string.action_category_navigation),
    TAB(R.string.settings_tab_group_settings),
    PAGE(R.string.action_category_page),
    APP(R.string.action_category_app);

    public final int title;

    SingleChoiceClickListener(int title) {
        this.title = title;
    }

    public final int getTitle() {
        return title;
    }
}
