/*
 * Adds the guid on top of the owning fragment's stack to an Intent received as a result, under
 * KEY_LABEL_GUID in mode 0 and KEY_GROUP_GUID in any other mode.
 */
package app.bookmark;

import android.content.Intent;

import app.util2.ResultCallback;

public final class ExtraIntentCallback extends ResultCallback {
    public ExtraIntentCallback(final BookmarkFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
    public final int mode;
    public final BookmarkFragment owner;
    @Override
    public void receive(final Object result) {
        addGuidExtra((Intent)result);
    }
    public void addGuidExtra(final Intent intent) {
        if(mode == 0) intent.putExtra("KEY_LABEL_GUID", (String)owner.stack.peek());
        else intent.putExtra("KEY_GROUP_GUID", (String)owner.stack.peek());
    }
}
