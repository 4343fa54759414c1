/*
 * Ten drawn gestures share this class, numbered 0 to 9, with 9 and any unlisted kind handled by
 * the default branches. The kind chooses a distance and a 2000 or 1000 value for GestureHandler, a
 * start zone and hit test, the steps written into the path, the enabling preference, the image
 * onCancel shows and the command reset runs. Kinds 1 and 2 both run the fullscreen command, but
 * each is limited to one fullscreen state and tests opposite corners. isGestureLocked is true only
 * for kinds 0 to 2.
 */
package app.gesture;

import com.seldetra.sleipnir.R;
import android.graphics.Rect;

import com.seldetra.common.Point2F;
import com.seldetra.sleipnir.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.sleipnir.tab.HistoryStore;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.TabTask;

import java.util.ArrayList;

import actionable.MainActivity2;
import dialog.ObjectWrapper;
import app.tabui.IndicatorController;

import static app.gesture.GestureManager.isWithinDistance;
import static app.gesture.GestureManager.navSwipeDistance;
import static app.gesture.GestureManager.navSwipeShortDistance;
import static app.gesture.GestureManager.pagingMaxDistance;
import static app.gesture.GestureManager.pagingMinDistance;
import static app.gesture.GestureManager.settings;
import static app.settings.PreferenceHolder.preferences;
import static app.util2.AppUtils.dpToPx;
import static app.util2.AppUtils.isLargeScreen;

/**
 * A drawn gesture that triggers a browser command; {@code kind} selects which one.
 */
public final class NavigationGesture extends GestureHandler {

    public final int kind;

    public NavigationGesture(final IndicatorController host, final int kind) {
        // Kind 3 gets navSwipeShortDistance, 6 and 7 get pagingMinDistance, and 1, 2, 4, 5, 8 and
        // 9 get navSwipeDistance. Kind 0 and any other value get pagingMaxDistance. The second
        // value is 2000 for kinds 3, 6, 7 and 9, and 1000 otherwise.
        super(host,
                kind == 3
                        ? navSwipeShortDistance
                        : kind == 6 || kind == 7
                        ? pagingMinDistance
                        : (kind == 1 || kind == 2
                        || kind == 4 || kind == 5
                        || kind == 8 || kind == 9)
                        ? navSwipeDistance
                        : pagingMaxDistance,
                kind == 3 || kind == 6
                        || kind == 7
                        || kind == 9
                        ? 2000L : 1000L);
        this.kind = kind;
        init();
    }

    @Override
    public final boolean isGestureLocked() {
        return kind == 0
                || kind == 1
                || kind == 2;
    }

    @Override
    public final boolean isStartInZone(final Point2F point, final Rect tabViewBounds) {
        // Kind 1 starts only in fullscreen, near the tab view's top-right corner. Kind 2 starts
        // only outside fullscreen, near its bottom-left corner. The Manhattan radius is 220dp on
        // large screens, otherwise 250dp for kind 1 and 210dp for kind 2.
        switch (kind) {
            case 1:
                return settings.activity.fullscreen
                        && isWithinDistance(point, tabViewBounds,
                        false, true,
                        dpToPx(isLargeScreen() ? 220 : 250));
            case 2:
                return !settings.activity.fullscreen
                        && isWithinDistance(point, tabViewBounds,
                        true, false,
                        dpToPx(isLargeScreen() ? 220 : 210));
            default:
                return true;
        }
    }

    @Override
    public final void populateSteps(final ObjectWrapper path) {
        // Kinds 0, 8 and 9 chain plain addMoveTo pairs, and kinds 3 to 5 put setLastPoint between
        // them. Kind 3 repeats its first three pairs after the 180 to 210 pair.
        switch (kind) {
            case 0:
                path.addMoveTo(45.0, 135.0);
                path.addMoveTo(225.0, 315.0);
                break;
            case 1:
                path.addMoveTo(195.0, 255.0);
                break;
            case 2:
                path.addMoveTo(15.0, 75.0);
                break;
            case 3:
                path.addMoveTo(210.0, 285.0);
                path.setLastPoint(45.0, 90.0);
                path.addMoveTo(330.0, 45.0);
                path.setLastPoint(180.0, 210.0);
                path.addMoveTo(210.0, 285.0);
                path.setLastPoint(45.0, 90.0);
                path.addMoveTo(330.0, 45.0);
                break;
            case 4:
                path.addMoveTo(225.0, 285.0);
                path.setLastPoint(45.0, 90.0);
                path.addMoveTo(345.0, 45.0);
                break;
            case 5:
                path.addMoveTo(240.0, 315.0);
                path.setLastPoint(90.0, 135.0);
                path.addMoveTo(135.0, 195.0);
                break;
            case 6:
                ((ArrayList) path.target).add(new AnyAngleMatcher());
                path.addLineTo(315.0, 0.0);
                path.addLineTo(225.0, 315.0);
                path.addLineTo(135.0, 225.0);
                path.addLineTo(45.0, 135.0);
                // The steps added after this point form the repeated part.
                path.index = ((ArrayList) path.target).size() - 1;
                path.addLineTo(315.0, 45.0);
                path.addLineTo(225.0, 315.0);
                path.addLineTo(135.0, 225.0);
                break;
            case 7:
                ((ArrayList) path.target).add(new AnyAngleMatcher());
                path.addLineTo(315.0, 0.0);
                path.addLineTo(225.0, 315.0);
                path.addLineTo(135.0, 225.0);
                path.addLineTo(45.0, 135.0);
                path.addLineTo(315.0, 45.0);
                path.addLineTo(225.0, 315.0);
                path.addLineTo(135.0, 225.0);
                path.addLineTo(45.0, 135.0);
                // The steps added after this point form the repeated part.
                path.index = ((ArrayList) path.target).size() - 1;
                path.addLineTo(315.0, 45.0);
                path.addLineTo(225.0, 315.0);
                path.addLineTo(135.0, 225.0);
                path.addLineTo(45.0, 135.0);
                break;
            case 8:
                path.addMoveTo(225.0, 315.0);
                path.addMoveTo(315.0, 45.0);
                path.addMoveTo(45.0, 135.0);
                break;
            default:
                path.addMoveTo(195.0, 255.0);
                path.addMoveTo(285.0, 30.0);
                path.addMoveTo(195.0, 255.0);
                break;
        }

    }

    @Override
    public final boolean hitTest(
            final Point2F point, final Rect tabViewBounds, final Rect activityBounds) {
        // Kind 0 needs the point within 30dp of the tab view's bottom. Kinds 1 and 2 keep the
        // fullscreen conditions of isStartInZone but measure against activityBounds and the
        // opposite corner: bottom-left for kind 1, top-right for kind 2.
        switch (kind) {
            case 0:
                return point.y >= tabViewBounds.bottom - dpToPx(30);
            case 1:
                return settings.activity.fullscreen
                        && isWithinDistance(point, activityBounds,
                        true, false,
                        dpToPx(isLargeScreen() ? 220 : 250));
            case 2:
                return !settings.activity.fullscreen
                        && isWithinDistance(point, activityBounds,
                        false, true,
                        dpToPx(isLargeScreen() ? 220 : 210));
            default:
                return true;
        }
    }

    @Override
    public final void onCancel() {
        // Kind 0 leaves the host image as it is. Kinds 1 to 8 each set their own mark, and any
        // other kind sets the shared fallback mark.
        switch (kind) {
            case 0:
                break;
            case 1:
                this.host.setImage(R.drawable.gesture_mark_1);
                break;
            case 2:
                this.host.setImage(R.drawable.gesture_mark_2);
                break;
            case 3:
                this.host.setImage(R.drawable.gesture_mark_3);
                break;
            case 4:
                this.host.setImage(R.drawable.gesture_mark_4);
                break;
            case 5:
                this.host.setImage(R.drawable.gesture_mark_5);
                break;
            case 6:
                this.host.setImage(R.drawable.gesture_mark_6);
                break;
            case 7:
                this.host.setImage(R.drawable.gesture_mark_7);
                break;
            case 8:
                this.host.setImage(R.drawable.gesture_mark_8);
                break;
            default:
                this.host.setImage(R.drawable.gesture_mark_other);
                break;
        }
    }

    @Override
    public final void reset() {
        // The command for each kind runs directly inside this method.
        switch (kind) {
            case 0:
                BookmarkHistoryActivity.launch();
                break;
            case 1:
                MainActivity2.FULLSCREEN.execute();
                break;
            case 2:
                MainActivity2.FULLSCREEN.execute();
                break;
            case 3:
                TabGroup currentGroup = TabManager.instance.currentGroup;
                // confirmClose is called on the whole current group, with a null first argument
                // and true as the second.
                currentGroup.confirmClose(null, true);
                break;
            case 4:
                TabManager.instance.getCurrentTab().requestClose();
                break;
            case 5:
                TabGroup tg = TabManager.instance.currentGroup;
                // The new tab is inserted right after the active one: with activeIndex 2 it lands
                // at index 3. It then loads the home page and is activated.
                Tab tab = tg.createTab(tg.activeIndex + 1);
                tab.loadHomePage();
                tab.activate();
                break;
            case 6:
                TabManager.instance.getCurrentTab().controller.refresh();
                break;
            case 7:
                TabManager.instance.currentGroup.refreshTabs();
                break;
            case 8:
                TabManager manager = TabManager.instance;
                HistoryStore store = manager.tabStore;
                TabGroup group = manager.currentGroup;
                // The TabTask is posted to the store's thumbnailCache and is not run in this call.
                store.thumbnailCache.post(new TabTask(store, 4, group));
                break;
            default:
                settings.activity.openWebSearch("");
                break;
        }

    }

    @Override
    public final boolean isEnabled(final boolean allowed) {
        boolean res = false;
        switch (kind) {
            case 0:
                res = allowed && preferences.gestureEnableUpDownToEdge.getValue();
                break;
            case 1:
                // Java binds && tighter than ||, so kind 1 is enabled whenever
                // uiAutoFullscreenOnPortrait is on, even when allowed is false. Every other kind
                // needs allowed and its own preference.
                res = allowed && preferences.gestureEnableDiagonal.getValue()
                        || preferences.uiAutoFullscreenOnPortrait.getValue();
                break;
            case 2:
                res = allowed && preferences.gestureEnableDiagonal.getValue();
                break;
            case 3:
                res = allowed && preferences.gestureEnableL2.getValue();
                break;
            case 4:
                res = allowed && preferences.gestureEnableL.getValue();
                break;
            case 5:
                res = allowed && preferences.gestureEnableRevL.getValue();
                break;
            case 6:
                res = allowed && preferences.gestureEnableRotate.getValue();
                break;
            case 7:
                res = allowed && preferences.gestureEnableRotate2.getValue();
                break;
            case 8:
                res = allowed && preferences.gestureEnableU.getValue();
                break;
            default:
                res = allowed && preferences.gestureEnableS.getValue();
                break;
        }
        return res;
    }
}
