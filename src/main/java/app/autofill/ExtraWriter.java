/*
 * Callback whose mode chooses the work. Modes 0 and 1 write intent extras, 2 and 3 apply an icon
 * to a bookmark group or folder, 4 refreshes a matching toggle button, and 5 hands a drawable to
 * an ActivityRegistry. Any other mode writes a settings pane extra and chains an optional
 * callback. target and payload are cast to the types each mode expects.
 */
package app.autofill;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.seldetra.sleipnir.FilteredImageView;

import actionable.MainActivity2;
import actionable.CustomButton;

import app.bookmark.BookmarkFolder;
import app.bookmark.BookmarkGroup;
import app.ui.compat.ActivityRegistry;
import app.util2.ResultCallback;

import settings.actions.SettingsCategory;

public final class ExtraWriter extends ResultCallback {
    public final Object payload;
    public final int mode;
    public final Object target;

    public ExtraWriter(Object target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Sets the same fields as the other constructor; only the parameter order differs.
     */
    public ExtraWriter(Object payload, int mode, Object target) {
        this.mode = mode;
        this.payload = payload;
        this.target = target;
    }

    public final void putExtras(Intent intent) {
        switch (mode) {
            // In mode 0, target is the JSON text.
            case 0: {
                intent.putExtra("json", (String) target);
                break;
            }
            case 1: {
                intent.putExtra("KEY_ITEM_NAME", (String) target);
                intent.putExtra("KEY_ITEM_URL", (String) payload);
                break;
            }
            // In other modes, target is the pane and payload is an optional callback that may add
            // more to the same intent.
            default:
            {
                SettingsCategory pane = (SettingsCategory) target;
                ResultCallback callback = (ResultCallback) payload;
                intent.putExtra("KEY_PANE", pane);
                if (null != callback)
                    callback.receive(intent);
                break;
            }
        }
    }

    @Override
    public final void receive(Object value) {
        switch (mode) {
            // Modes outside 0 to 5 also go to putExtras, which then takes its pane branch.
            default:
            case 0:
            case 1: {
                putExtras((Intent) value);
                break;
            }
            case 2:
            case 3: {
                FilteredImageView ref = (FilteredImageView) value;
                switch (mode) {
                    case 2:
                        ((BookmarkGroup) target).applyIcon(ref, null);
                        break;
                    default:
                        ((BookmarkFolder) target).applyIcon(ref, null);
                }
                break;
            }
            case 4: {
                CustomButton t = (CustomButton) value;
                if (t.activity.isToggle()) {
                    MainActivity2 action = (MainActivity2) target;
                    // Updates the button only when the button's action is a toggle and is this
                    // very action.
                    if (t.activity == action)
                        t.updateView(true);
                }
                break;
            }
            case 5: {
                Drawable d = (Drawable) value;
                ((ActivityRegistry) target).deliver(d);
                break;
            }
        }
    }
}
