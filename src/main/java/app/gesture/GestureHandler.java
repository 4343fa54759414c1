package app.gesture;

import android.graphics.Rect;

import app.settings.PreferenceHolder;
import app.tabui.IndicatorController;

import com.seldetra.common.Point2F;

import dialog.ObjectWrapper;

import java.util.ArrayList;

/**
 * Base for one touch gesture recognizer. Subclasses supply the step list through populateSteps and
 * decide whether they are enabled through isEnabled.
 */
public abstract class GestureHandler {
    public final IndicatorController host;

    public Point2F startPoint;
    public long timestamp;

    public int pointerId;
    public Point2F lastPoint;

    public double angle;

    public boolean active;

    public final float threshold;
    public ArrayList steps;
    public int endIndex;
    public final long timeout;
    public boolean enabled;

    public GestureHandler(IndicatorController host, float threshold,long timeout) {
        this.host = host;
        this.threshold = threshold;
        this.timeout=timeout;
    }

    /**
     * Each subclass constructor calls this once its kind or variant is set, since populateSteps
     * and isEnabled switch on it.
     */
    protected final void init() {
        final var obj = new ObjectWrapper(7);
        populateSteps(obj);
        this.steps = (ArrayList) obj.target;
        // A negative index selects the last step
        this.endIndex = obj.index < 0 ? steps.size() - 1 : obj.index;
        // Enabled state is derived once from the global all-gestures preference, as filtered by
        // the subclass.
        this.enabled = isEnabled(PreferenceHolder.preferences.allGesturesEnable.getValue());
        pointerId = -1;
        lastPoint = null;
        // Normalized angles are never negative, so -1 cannot be mistaken for a real direction.
        angle = -1.0;
        active = false;
    }

    public abstract void populateSteps(ObjectWrapper container);

    public abstract boolean isEnabled(boolean allowed);

    public abstract boolean isStartInZone(Point2F point, Rect tabViewBounds);

    public abstract boolean hitTest(Point2F point, Rect tabViewBounds, Rect activityBounds);

    public abstract void reset();

    public abstract void onCancel();

    /**
     * Converts degrees and wraps the result into [0, 2π). For example, 450 degrees gives 0.5π and
     * -90 degrees gives 1.5π.
     */
    public static double toRadians(double degrees) {
        return normalizeAngle((Math.PI * 2) * degrees / 360);
    }

    public static double normalizeAngle(double rad) {
        // Java % keeps the sign of the dividend, so a negative input gives a negative remainder.
        // The next step shifts it back into range.
        double result = rad % (Math.PI * 2);
        if (result < 0) {
            result += Math.PI * 2;
        }
        return result;
    }

    public boolean isGestureLocked() {
        return false;
    }
}
