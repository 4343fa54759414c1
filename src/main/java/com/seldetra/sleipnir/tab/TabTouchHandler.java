/*
 * Handles touch on a tab item in the group screen: a confirmed single tap activates the tab and
 * finishes GroupActivity, a double tap toggles its lock, and a long press starts a drag. The long
 * press puts a snapshot of the item in TabManager's popup, and MOVE events keep that popup under
 * the finger while updating GroupActivity's scale and each group's TabScrollState so their scroll
 * tasks get posted. On UP or CANCEL after a drag, a drop on the close button closes the tab,
 * confirming first when it is locked, and a drop over a group's row moves the tab into that group
 * at the slot under the finger. The popup and the posted scroll tasks are then cleared.
 * longPressed links these steps, and every event also reaches the GestureDetector.
 */
package com.seldetra.sleipnir.tab;

import com.seldetra.sleipnir.R;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import androidx.appcompat.app.AlertDialog;
import app.util2.AppUtils;

import com.seldetra.common.Point2F;

import java.util.ArrayList;
import java.util.LinkedList;

public final class TabTouchHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener
{
    @NonNull
    public final TabView tabView;

    /**
     * Read once from TabView.DEFAULT_MODE when the handler is built.
     */
    public final GroupActivity activity;

    @NonNull
    public final GestureDetector gestureDetector;

    /**
     * Set by a long press and cleared on the next UP or CANCEL of an attached view; while it is
     * true, MOVE drives the drag.
     */
    public boolean longPressed = false;

    /**
     * Raw screen point of the last DOWN, where the popup first appears on a long press.
     */
    @NonNull
    public final Point2F lastTouch;

    public TabTouchHandler(@NonNull TabView tabView)
    {
        this.lastTouch = new Point2F();
        this.gestureDetector = new GestureDetector(AppUtils.context, this);
        this.tabView = tabView;
        this.activity = (TabView.DEFAULT_MODE.groupActivity);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event)
    {
        Tab tab = this.tabView.tab;

        tab.setLocked(!tab.locked);

        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event)
    {
        // The preview and drag state are set up once, but the haptic feedback below runs on every
        // long press.
        if (!this.longPressed)
        {
            // The parent is asked not to intercept, so scrolling containers keep sending the drag
            // here.
            if (this.tabView.tabHolder.root.getParent() != null)
            {
                this.tabView.tabHolder.root.getParent().requestDisallowInterceptTouchEvent(true);
            }

            TabView tabView = this.tabView;

            View view = tabView.tabHolder.root;

            // Capture the tab item to show it as the drag preview.
            Bitmap screenShot;

            if (view != null)
            {
                try
                {
                    // createBitmap throws for a zero width or height, for example on an item not
                    // laid out yet; that or any drawing failure leaves the preview empty.
                    screenShot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

                    view.draw(new Canvas(screenShot));
                }

                catch (Exception exception)
                {
                    screenShot = null;
                }
            }

            else
            {
                screenShot = null;
            }

            TabManager tabManager = TabManager.instance;

            // The preview is 1.5 times the item, so 120 by 80 becomes 180 by 120, shown at 75%
            // opacity; measure(0, 0) gives its natural size before showPopup places it.
            tabManager.popupContent.setImageBitmap((screenShot == null) ? null : Bitmap.createScaledBitmap(screenShot, (int) (screenShot.getWidth() * 1.5F), (int) (screenShot.getHeight() * 1.5F), true));
            tabManager.popupContent.setAlpha(0.75F);
            tabManager.popupContent.measure(0, 0);

            TabManager.instance.showPopup(tabView.container, this.lastTouch);

            // 0.5 is the middle of the 0 to 1 range that MOVE later computes for scale and
            // scrollRatio.
            this.activity.scale = 0.5F;

            for (TabGroup group : TabManager.instance.groups)
            {
                if (group.tabs.size() > 0)
                {
                    TabScrollState scrollState = (group.scrollHelper);

                    if (scrollState != null)
                    {
                        scrollState.scrollRatio = 0.5F;
                    }
                }
            }

            this.longPressed = true;
        }

        this.tabView.tabHolder.root.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    /**
     * Confirmed taps come only after a double tap is ruled out, so toggling the lock never also
     * activates the tab and closes the screen.
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event)
    {
        // Activates the tab, then finishes the group activity.
        this.tabView.tab.activate();

        this.activity.finish();

        return true;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            {
                this.lastTouch.set(event.getRawX(), event.getRawY());

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                // Only a long press on a view still attached completes here. CANCEL is handled like
                // UP, so the drop is applied even on a cancelled gesture.
                if (!this.tabView.detached && this.longPressed)
                {
                    this.longPressed = false;

                    TabManager tabManager = TabManager.instance;

                    Tab tab = this.tabView.tab;

                    Point2F touchPoint = new Point2F(event.getRawX(), event.getRawY());

                    // A drop on the close button closes an unlocked tab directly; a locked tab is
                    // left to the confirmation dialog's listeners.
                    if (TabManager.isPointInsideButton(touchPoint))
                    {
                        if (tab.locked)
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TabManager.uiThread.currentActivity());

                            builder.setTitle(android.R.string.dialog_alert_title);

                            builder.setMessage(R.string.close_locked_tab_confirm);

                            builder.setPositiveButton(android.R.string.yes, new DialogClickListener(tabManager, 0, tab));

                            builder.setNegativeButton(android.R.string.no, new TabDialogListener(2, tabManager));

                            builder.setOnCancelListener(new DialogCancelListener());

                            builder.show();
                        }

                        else
                        {
                            tab.doClose(false);
                        }
                    }

                    else
                    {
                        // Otherwise the first group whose row contains the point takes the tab,
                        // and groups with no rootLayout are skipped; a drop outside every group
                        // only ends the drag.
                        for (TabGroup group : tabManager.groups)
                        {
                            Rect viewRect = new Rect();

                            View v = (group.rootLayout);

                            if (v == null)
                            {
                                continue;
                            }

                            v.getGlobalVisibleRect(viewRect);

                            if (!viewRect.contains((int) touchPoint.x, (int) touchPoint.y))
                            {
                                continue;
                            }

                            LinkedList<Tab> tabs = group.tabs;

                            // The slot counts the items whose midpoint lies left of the finger;
                            // for example, items at 0, 100 and 200, each 100 wide, with x at 170
                            // give slot 2.
                            int position = 0;

                            for (Tab t : tabs)
                            {
                                int[] location = new int[2];

                                TabItemView item = t.toolbarHolder.tabHolder;

                                item.root.getLocationOnScreen(location);

                                if (touchPoint.x < item.root.getWidth() * 0.5F + location[0])
                                {
                                    break;
                                }

                                position++;
                            }

                            // If the tab already sits before that slot in this group, its own
                            // removal shifts the rest left, so index 0 with slot 2 becomes slot 1.
                            if (tabs.contains(tab) && (tabs.indexOf(tab) < position))
                            {
                                position--;
                            }

                            // The old group is read before tab.manager is reassigned, and
                            // insertTab gets both the slot and that old group.
                            TabGroup tabGroup = tab.getManager();

                            (tab.manager = group.tabListener).insertTab(position, tab, tabGroup);

                            tab.refreshButtons();

                            TabView toolBar = (tab.toolbarHolder);

                            if (toolBar != null)
                            {
                                boolean format = tab.isCurrent();

                                int color = (toolBar.tab.getManager().getColor());

                                toolBar.tabHolder.showOverlay(color, format);
                            }

                            break;
                        }
                    }

                    // After any drop, the popup is dismissed, the current tab's overlay is
                    // refreshed and every posted scroll task is removed.
                    tabManager = TabManager.instance;

                    if (tabManager.popupShown)
                    {
                        TabManager.setButtonHighlight(false);

                        PopupWindow popup = tabManager.popup;

                        if (popup != null)
                        {
                            popup.dismiss();
                        }

                        tabManager.popupShown = false;
                    }

                    Tab currentTab = TabManager.instance.getCurrentTab();

                    if (currentTab != null)
                    {
                        TabView toolBar = (currentTab.toolbarHolder);

                        if (toolBar != null)
                        {
                            boolean format2 = currentTab.isCurrent();

                            int color2 = toolBar.tab.getManager().getColor();

                            toolBar.tabHolder.showOverlay(color2, format2);
                        }
                    }

                    this.activity.scrollView.removeCallbacks(this.activity.pendingRunnable);

                    for (TabGroup group : TabManager.instance.groups)
                    {
                        if (group.tabs.size() > 0)
                        {
                            TabScrollState scrollState2 = (group.scrollHelper);

                            if (scrollState2 != null)
                            {
                                scrollState2.scrollView.removeCallbacks(scrollState2.scrollTask);

                                // Clearing scheduled lets the next drag post scrollTask again.
                                scrollState2.scheduled = false;
                            }
                        }
                    }
                }

                break;
            }

            case MotionEvent.ACTION_MOVE:
            {
                if (this.longPressed)
                {
                    Point2F touchPoint2 = new Point2F(event.getRawX(), event.getRawY());

                    TabManager.instance.showPopup(this.tabView.container, touchPoint2);

                    GroupActivity groupActivity = this.activity;

                    Rect containerRect = new Rect();

                    groupActivity.scrollView.getGlobalVisibleRect(containerRect);

                    // Vertical position of the finger within the scroll view's visible rect; top
                    // 100, height 800 and y 500 give 0.5, and outside the rect the value falls
                    // below 0 or above 1.
                    groupActivity.scale = (event.getRawY() - containerRect.top) / containerRect.height();

                    // The first move only stamps timestamp, and each later move posts
                    // pendingRunnable again.
                    if (groupActivity.timestamp < 0L)
                    {
                        groupActivity.timestamp = System.currentTimeMillis();
                    }

                    else
                    {
                        groupActivity.scrollView.post(groupActivity.pendingRunnable);
                    }

                    for (TabGroup group : TabManager.instance.groups)
                    {
                        if (group.tabs.size() > 0)
                        {
                            TabScrollState scrollState = (group.scrollHelper);

                            if (scrollState != null)
                            {
                                scrollState.touchX = Math.round(event.getRawX());

                                scrollState.touchY = Math.round(event.getRawY());

                                Rect containerRect2 = new Rect();

                                View scrollView = scrollState.scrollView;

                                scrollView.getGlobalVisibleRect(containerRect2);

                                // The same measure across each group's scroll view; left 0, width
                                // 1080 and x 270 give 0.25.
                                scrollState.scrollRatio = ((event.getRawX() - containerRect2.left) / containerRect2.width());

                                // scrollTask is not posted again while scheduled stays set, so
                                // later moves only update the touch point and ratio.
                                if (!scrollState.scheduled)
                                {
                                    scrollView.post(scrollState.scrollTask);

                                    scrollState.scheduled = true;
                                }
                            }
                        }
                    }
                }

                break;
            }

            default:
            {
                break;
            }
        }

        // Every event also reaches the GestureDetector, and returning true keeps the event stream
        // for this listener.
        this.gestureDetector.onTouchEvent(event);

        return true;
    }
}
