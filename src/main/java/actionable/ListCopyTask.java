/*
 * Runs one of two jobs for an executor, chosen by kind. Kind 0 returns a new list of CustomButton
 * objects built from each stored button's json, separate from the store's own list. Any other kind
 * reads the appWasForeground and crashCount preferences, posts follow-up work to the activity's UI
 * queue and returns a Boolean.
 */
package actionable;

import app.ui.compat.RunnableDispatcher;
import app.settings.AppPreferences;
import app.settings.PreferenceHolder;
import app.ui.DeferredRunnable;
import app.util2.IntPref;
import com.seldetra.sleipnir.main.MainActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Callable;

public final class ListCopyTask implements Callable {

    public final int kind;
    public final Object target;

    public ListCopyTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                LinkedList linkedList = new LinkedList();
                Iterator it = ((CustomButtonStore) target).buttons.iterator();
                while (it.hasNext()) {
                    linkedList.add(new CustomButton(((CustomButton) it.next()).json));
                }
                return linkedList;
            default:
                AppPreferences prefs = PreferenceHolder.preferences;
                boolean newSession = prefs.appWasForeground.getValue();
                if (newSession) {
                    int score = prefs.crashCount.getValue() + 1;
                    // With the flag set, the next count is passed on and true is returned only
                    // when it exceeds 3; for example, a stored count of 3 gives 4 and true.
                    newSession = score > 3;
                    ((MainActivity) target).uiQueue.post(new DeferredRunnable(this, score));
                } else {
                    MainActivity activity = (MainActivity) target;
                    IntPref crashCount = prefs.crashCount;
                    // Without the flag, work is queued only when the stored count is above zero,
                    // and false is returned.
                    if (crashCount.getValue() > 0) {
                        activity.uiQueue.post(new RunnableDispatcher(activity, 25, crashCount));
                    }
                }
                return newSession;
        }
    }
}
