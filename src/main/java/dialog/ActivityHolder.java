package dialog;

import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.TabCallback;

/**
 * Holds the main activity for the tab model (TabManager.persistence). promptScheduled marks the
 * one-time rating prompt as posted for this activity.
 */
public final class ActivityHolder implements TabCallback
{
    public final MainActivity activity;
    public boolean promptScheduled;

    public ActivityHolder(MainActivity activity)
    {
        this.activity = activity;
    }
}
