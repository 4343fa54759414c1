/*
 * Interprets touches for the tab of a TabProgressController as swipe gestures with a floating hint
 * card. onTouch records the raw start point on DOWN, sorts each MOVE into a direction code for
 * showSwipeHint, and on UP or CANCEL runs the action for the code reached, then removes the card
 * from the browser layout's footer slot. Each event is also fed to a GestureDetector: a double tap
 * toggles the tab's lock, a long press starts a gesture with code 1, and a single tap activates
 * the tab. swipeDirection is the state these paths share.
 */
package com.seldetra.sleipnir.tab;

import com.seldetra.sleipnir.R;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import app.tabui.BrowserChromeController;
import app.util2.AppUtils;
import app.util3.MathUtils;

import com.seldetra.common.Point2F;
import com.seldetra.sleipnir.main.MainActivity;
import anim.AnimUtils;
import dialog.ActivityHolder;

// Direction codes: 0 none, 1 long press, 2 left, 3 right, 4 up, 5 down.
public final class TabSwipeHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener
{
    /**
     * A 30dp radius in pixels; a move still inside it, as judged by isWithinRadius, gives code 1,
     * and only beyond it can codes 2, 3 or 4 be chosen.
     */
    public final float dismissDistance = AppUtils.dpToPxFloat(30.0F);

    @NonNull
    public final TabProgressController owner;

    @NonNull
    public final Point2F startPoint;

    /**
     * A 2dp shift applied to one axis of the offset according to the code already shown, so the
     * next classification depends on the current one.
     */
    public final float slop = AppUtils.dpToPxFloat(2.0F);

    @NonNull
    public final GestureDetector detector;

    public int swipeDirection;

    /**
     * Downward offset in pixels that a move must pass to give code 5; reset to 12dp on every DOWN.
     */
    public float limitY;

    public TabSwipeHandler(@NonNull TabProgressController owner)
    {
        this.startPoint = new Point2F();

        this.detector = new GestureDetector(AppUtils.context, this);

        this.owner = owner;
    }

    /**
     * Code 0 and a repeat of the current code do nothing, so MOVE events that give the same result
     * don't rebuild the card.
     */
    public final void showSwipeHint(int direction)
    {
        if ((direction != 0) && (direction != this.swipeDirection))
        {
            this.swipeDirection = direction;

            TabProgressController tabController = this.owner;

            BrowserChromeController browserLayout = ((((ActivityHolder) tabController.manager).activity).browserLayout);

            // An earlier card is removed even when the new code gets none, so codes 1 and 2 only
            // clear the footer.
            View footer = browserLayout.footer;

            if (footer != null)
            {
                (browserLayout.root).removeView(footer);

                (browserLayout.footer) = null;
            }

            BrowserChromeController browserLayout2;

            // Only codes 3, 4 and 5 map to a drawable; any other code leaves drawableId at 0 and
            // no card is built.
            int drawableId = ((direction == 3) ? R.drawable.swipe_hint_down : ((direction == 4) ? R.drawable.swipe_hint_right : ((direction == 5) ? R.drawable.swipe_hint_up : 0)));

            CardView cardView = null;

            if (drawableId != 0)
            {
                cardView = new CardView(AppUtils.context, null);

                cardView.setPreventCornerOverlap(false);

                View imageView = new ImageView(AppUtils.context);

                imageView.setBackgroundResource(drawableId);

                cardView.addView(imageView, -2, -2);
            }

            View view = (cardView);

            if (view != null)
            {
                view.setFocusable(false);

                view.setFocusableInTouchMode(false);

                // Measuring with 0, an unspecified spec, gives the card its natural width, which
                // the centering below needs before layout.
                view.measure(0, 0);

                Rect containerRect = new Rect();

                tabController.tabView.root.getGlobalVisibleRect(containerRect);

                // Left edge that centers the card on the tab view's visible rect; for example, a
                // rect centered at x 300 and an 80 px card give 260.
                int centerX = ((containerRect.centerX()) - view.getMeasuredWidth() / 2);

                browserLayout2 = ((((ActivityHolder) tabController.manager).activity).browserLayout);

                View footer2 = (browserLayout2.footer);

                if (footer2 != null)
                {
                    if (footer2 != null)
                    {
                        (browserLayout2.root).removeView(footer2);

                        (browserLayout2.footer) = null;
                    }
                }

                // Storing the card as the footer lets the next call, or the UP handler in onTouch,
                // remove it.
                browserLayout2.footer = (view);

                FrameLayout.LayoutParams layoutParams = AnimUtils.layoutParams(Gravity.BOTTOM | Gravity.LEFT);

                layoutParams.leftMargin = (centerX);

                layoutParams.bottomMargin = (AppUtils.getDimensionPixelSize(R.dimen.tab_row_height) + AppUtils.dpToPx(4));

                View footer3 = (browserLayout2.footer);

                (browserLayout2.root).addView(footer3, -1, layoutParams);
            }
        }
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event)
    {
        Tab tab = this.owner.tab;

        tab.setLocked(!tab.locked);

        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event)
    {
        // Ignored once a direction is set; otherwise code 1 starts the gesture without a card, so
        // later moves in any direction update the hint and UP runs an action.
        if (this.swipeDirection != 0)
        {
            return;
        }

        showSwipeHint(1);
    }

    /**
     * onSingleTapUp fires without waiting for a second tap, so the first tap of a double tap also
     * activates the tab.
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent event)
    {
        this.owner.tab.activate();

        return true;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            {
                this.limitY = AppUtils.dpToPxFloat(12.0F);

                this.startPoint.set(event.getRawX(), event.getRawY());

                this.swipeDirection = 0;

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                if (this.swipeDirection != 0)
                {
                    // The action depends on MathUtils.decrement of the code: result 2 opens a home
                    // page tab right after this one in its group and activates it, 3 opens
                    // GroupActivity, 4 asks the tab to close, and anything else runs no action.
                    switch (MathUtils.decrement(this.swipeDirection))
                    {
                        case 2:
                        {
                            TabGroup group = this.owner.tab.getManager();

                            Tab current = this.owner.tab;

                            Tab tab = group.createTab(current.getManager().tabs.indexOf(current) + 1);

                            tab.loadHomePage();

                            tab.activate();

                            break;
                        }

                        case 3:
                        {
                            TabProgressController.defaultTheme.openActivity(GroupActivity.class);

                            break;
                        }

                        case 4:
                        {
                            this.owner.tab.requestClose();

                            break;
                        }

                        default:
                        {
                            break;
                        }
                    }

                    // Every started gesture, with or without an action, stamps lastTime on the
                    // shared theme and removes the hint card.
                    TabProgressController.defaultTheme.lastTime = System.currentTimeMillis();

                    TabProgressController tabController = this.owner;

                    BrowserChromeController browserLayout = ((((ActivityHolder) tabController.manager).activity).browserLayout);

                    View footer = browserLayout.footer;

                    if (footer != null)
                    {
                        (browserLayout.root).removeView(footer);

                        (browserLayout.footer) = null;
                    }
                }

                break;
            }

            case MotionEvent.ACTION_MOVE:
            {
                Point2F touchPoint = new Point2F(event.getRawX(), event.getRawY());

                Point2F offsetVector = new Point2F(touchPoint);

                offsetVector.subtractInPlace(this.startPoint);

                if (this.swipeDirection != 0)
                {
                    switch (MathUtils.decrement(this.swipeDirection))
                    {
                        case 1:
                        {
                            offsetVector.x -= this.slop;

                            break;
                        }

                        case 2:
                        {
                            offsetVector.x += this.slop;

                            break;
                        }

                        case 3:
                        {
                            offsetVector.y -= this.slop;

                            break;
                        }

                        case 4:
                        {
                            offsetVector.y += this.slop;

                            break;
                        }

                        default:
                        {
                            break;
                        }
                    }
                }

                // Example with limitY 12dp and a 30dp radius: (0, 20dp) gives 5; (5dp, -40dp)
                // gives 4 since 7.5 < 40; (40dp, 5dp) gives 3; (-40dp, 5dp) keeps 2; and (10dp,
                // 5dp), inside the radius, gives 1.
                int direction = 2;

                if (offsetVector.y > this.limitY)
                {
                    direction = 5;
                }

                else if (!offsetVector.isWithinRadius(this.dismissDistance))
                {
                    if (Math.abs(offsetVector.x) * 1.5F < Math.abs(offsetVector.y))
                    {
                        direction = 4;
                    }

                    else if (offsetVector.x > 0.0F)
                    {
                        direction = 3;
                    }
                }

                else
                {
                    direction = 1;
                }

                // A gesture starts only with code 4 or 5; sideways moves and moves inside the
                // radius are dropped until a vertical move or a long press has set a direction.
                if ((this.swipeDirection == 0) && (direction != 4) && (direction != 5))
                {
                    break;
                }

                // Once a gesture is under way, the parent is asked not to intercept, so the
                // remaining events keep coming here.
                if ((view != null) && (view.getParent() != null))
                {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }

                showSwipeHint(direction);

                break;
            }

            default:
            {
                break;
            }
        }

        // Every event, including those that left the switch early, also reaches the
        // GestureDetector, and returning true keeps the whole event stream for this listener.
        this.detector.onTouchEvent(event);

        return true;
    }
}
