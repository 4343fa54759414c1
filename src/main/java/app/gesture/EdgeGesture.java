package app.gesture;

import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;

import app.tabui.IndicatorController;

/**
 * Base of the edge swipes and flicks. direction is the command run when the gesture completes: 0
 * goes back, 1 forward, 2 to the next tab of the group and 3 to the previous one.
 */
public abstract class EdgeGesture extends GestureHandler {
    public final int direction;

    public EdgeGesture(final IndicatorController host, final int distance, final int direction) {
        super(host, distance, 1000L);
        this.direction = direction;
    }

    /**
     * Runs the command, as NavigationGesture.reset does. The start zones have checked that the
     * tab can go that way.
     */
    @Override
    public final void reset() {
        Tab tab = TabManager.instance.getCurrentTab();
        TabGroup group = TabManager.instance.currentGroup;
        switch (direction) {
            case 0:
                tab.goBack();
                break;
            case 1:
                tab.goForward();
                break;
            case 2:
                group.getTab(group.tabs.indexOf(tab) + 1).activate();
                break;
            default:
                group.getTab(group.tabs.indexOf(tab) - 1).activate();
                break;
        }
    }

    /**
     * Swipes show no indicator image.
     */
    @Override
    public final void onCancel() {
    }
}
