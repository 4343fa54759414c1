/*
 * Delivers a finished font lookup as a Consumer. With type 0 the target is an ActivityRegistry,
 * which is handed a result that is never null. With any other type the target is a request key,
 * and the callbacks queued for it in FontLoader.pendingCallbacks each receive the same result.
 */
package font;

import java.util.ArrayList;

import androidx.collection.SimpleArrayMap;
import app.ui.compat.ActivityRegistry;
import androidx.core.util.Consumer;

public final class FontResultCallback implements Consumer {
    public final int type;
    public final Object target;

    public FontResultCallback(int i, Object o) {
        type = i;
        target = o;
    }

    public final void complete(FontResult result) {
        switch (type) {
            case 0: {
                // A null result is replaced with code -3, so the registry always gets an object.
                FontResult nonNull = result == null ? new FontResult(-3) : result;
                ((ActivityRegistry) target).deliver(nonNull);
                return;
            }
            default: {
                // Hands the result to every callback waiting on this request key.
                Object lock;
                lock = FontLoader.lock;
                ArrayList orDefault;
                int i;
                synchronized (lock) {
                    SimpleArrayMap pending = FontLoader.pendingCallbacks;
                    orDefault = (ArrayList) pending.getOrDefault((String) target, null);
                    if (orDefault == null) {
                        return;
                    }
                    // The key is removed while the lock is held, so a second completion for the
                    // same key finds nothing and returns. The waiters are called only after the
                    // lock is released.
                    pending.remove((String) target);
                    i = 0;
                }
                for (; i < orDefault.size(); i++) {
                    ((FontResultCallback) orDefault.get(i)).accept(result);
                }
                return;
            }
        }
    }

    @Override
    public final void accept(Object o) {
        // Both types route through complete, and an argument that is not a FontResult throws
        // ClassCastException.
        switch (type) {
            case 0:
                complete((FontResult) o);
                return;
            default:
                complete((FontResult) o);
                return;
        }
    }
}
