/*
 * Base for several unrelated kinds of action that share one untyped target field: the constructor
 * chosen decides whether it holds a detector, a ViewActionBinder or an HttpURLConnection, and
 * bindView later replaces it with any object. Methods that cast target, setHeader and
 * matchesSequence, work only on instances whose target has the matching type, and otherwise fail
 * the cast. The hooks isEnabled, getRequestMethod and writeBody let subclasses supply a fallback
 * answer, an HTTP verb and a request body.
 */
package app.ui.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import overlay.ViewActionBinder;
import overlay.ViewTargetHelper;

import app.util2.DragListener;
import app.util2.LongClickHandler;

import dialog.ButtonClickHandler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class ActionBase {
    public Object target;

    // A request (the String constructor) uses none of these four; the other subclasses override
    // the ones they use.
    public boolean isEnabled() {
        return false;
    }

    public void setEnabled(boolean enabled) {
    }

    public void refresh() {
    }

    public void setValue(Object value) {
    }

    public ActionBase(FirstStrongDetector detector) {
        this.target = detector;
    }

    public ActionBase(Context context, ViewGroup viewGroup, View view) {
        this.target = new ViewActionBinder(context, viewGroup, view, this);
    }

    public ActionBase() {
    }

    /**
     * Walks up the parents of v until it reaches the ViewGroup with id android.R.id.content,
     * returning null if there is none. Inside that group, a ViewActionBinder among its direct
     * children supplies the action it holds; otherwise a new ViewTargetHelper is built for v.
     */
    public static ActionBase forView(View v) {
        ViewGroup viewGroup = null;
        View parent = v;
        while (true) {
            if (parent == null) {
                break;
            }
            // A view with the content id that is not a ViewGroup does not stop the walk.
            if (parent.getId() != android.R.id.content || !(parent instanceof ViewGroup)) {
                if (parent.getParent() instanceof ViewGroup) {
                    parent = (ViewGroup) parent.getParent();
                } else {
                    // Reached the top of the hierarchy without finding the content view
                    parent = null;
                }
            } else {
                viewGroup = (ViewGroup) parent;
                break;
            }
        }
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof ViewActionBinder) {
                    return ((ViewActionBinder) child).action;
                }
            }
            return new ViewTargetHelper(viewGroup.getContext(), viewGroup, v);
        }
        return null;
    }

    public ActionBase(String str) {
        try {
            // openConnection only creates the connection object; nothing is sent here.
            this.target = (HttpURLConnection) new URL(str).openConnection();
            String str2 = getRequestMethod();
            // An empty verb, the base default, keeps HttpURLConnection's default of GET.
            if (!TextUtils.isEmpty(str2)) {
                ((HttpURLConnection) this.target).setRequestMethod(str2);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A malformed URL or open failure leaves target null, so callers must check it before
            // setHeader.
            this.target = null;
        }
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers and must not depend on them.
     */
    public String getRequestMethod() {
        return "";
    }

    public final void setHeader(String str, String str2) {
        ((HttpURLConnection) this.target).setRequestProperty(str, str2);
    }

    /**
     * Sends the request body, if the request has one. The base request has none.
     */
    public void writeBody() throws IOException {
    }

    public void reset() {
    }

    public final boolean matchesSequence(CharSequence charSequence, int i) {
        // Rejects a null text or an offset past its end; an offset equal to the length is
        // accepted.
        if (charSequence == null || i < 0 || charSequence.length() - i < 0) {
            throw new IllegalArgumentException();
        }
        DirectionalityEstimator algorithm = (DirectionalityEstimator) this.target;
        // A null detector, as in ToggleConstants' _NULL constants, leaves only the isEnabled
        // fallback.
        if (algorithm == null) {
            return isEnabled();
        }
        int estimate = algorithm.estimate(charSequence, i);
        // Example: an estimate of 0 gives true, 1 gives false, and any other value such as 2
        // defers to isEnabled().
        if (estimate == 0) {
            return true;
        }
        return estimate == 1 ? false : isEnabled();
    }

    /**
     * Overwrites target, dropping any detector, binder or connection it held; the same action then
     * serves click, long-click and drag on v.
     */
    public final void bindView(View v, Object viewGroup) {
        this.target = viewGroup;
        v.setOnClickListener(new ButtonClickHandler(3, this));
        v.setOnLongClickListener(new LongClickHandler(0, this));
        v.setOnDragListener(new DragListener(this));
    }
}
