/*
 * Intercepts every touch on the browser contents area before its children see it, and runs three
 * gestures from per-frame state. A vertical drag along the right edge acts as a scroll grip: it
 * maps the finger's height to the current WebView's scroll offset and shows a handle view. A swipe
 * from either edge can switch into a mode where horizontal drag activates neighbouring tabs of the
 * current group. Other events drive the tab bar auto-show logic and the GestureManager before
 * reaching the children. The edgeGesture, pageSwipe, thumbGesture and dragHelper fields are used
 * without null checks, so they must be assigned before the first touch.
 */
package com.seldetra.sleipnir.browsing;

import app.gesture.AnimationTask;
import app.gesture.GestureHandler;
import app.gesture.GestureManager;
import app.tabui.AnimatedPanel;
import app.tabui.BrowserChromeController;
import app.tabui.ContentsFrameAction;
import app.tabui.DeferredAction;
import app.tabui.IndicatorController;
import app.tabui.PanelState;
import app.tabui.TabView;
import app.tabui.ToolbarInsets;
import app.bookmark.DispatchTask;
import app.settings.AppNavigator;
import app.settings.PreferenceHolder;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.FloatPair;
import app.util3.MathUtils;

import anim.AnimUtils;


import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldetra.common.Point2F;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.TabPage;
import com.seldetra.sleipnir.tab.WebViewHolder;

import java.util.ArrayList;
import com.seldetra.sleipnir.R;

public class ContentsFrame extends FrameLayout {
	/**
	 * Raw screen position of the last ACTION_DOWN, used to measure travel against the touch slop.
	 */
	public final Point2F touchStart = new Point2F();
	/**
	 * Filled on ACTION_DOWN with the toolbar's global visible rect shifted by the decor view's
	 * screen location, and reused for the later events of that gesture.
	 */
	public final Rect contentBounds = new Rect();
	/**
	 * Filled the same way from the contents view on ACTION_DOWN.
	 */
	public final Rect frameBounds = new Rect();
	public GestureManager dragHelper;
	/**
	 * Becomes true once the finger travels farther than the system touch slop, and stays true
	 * until the next ACTION_DOWN.
	 */
	public boolean moved;
	public ToolbarInsets edgeGesture;
	public IndicatorController pageSwipe;
	public PanelState thumbGesture;

	static {
		AppNavigator state = AppNavigator.INSTANCE;
	}

	public ContentsFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// With no current tab every event is consumed here, so children receive nothing.
		if(TabManager.instance.getCurrentTab() == null) {
			return true;
		}

		Point2F start = touchStart;
		// Edge drag on the right side scrolls the page like a scroll bar
		switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				moved = false;
				start.set(event.getRawX(), event.getRawY());
				ToolbarInsets insets = edgeGesture;
				int measuredWidth = getMeasuredWidth();
				// The grip is only armed here, not shown: the down must land within smallMargin of
				// the right edge on a non-blank tab with the preference on.
				insets.pinned = event.getX() >= measuredWidth - ToolbarInsets.smallMargin &&
					!TabManager.instance.getCurrentTab().isBlank() &&
					PreferenceHolder.preferences.detailsEnableScrollGrip.getValue();
				PanelState panel = thumbGesture;
				int panelWidth = getMeasuredWidth();
				panel.clear();
				// endHeight holds the frame width for this gesture; thumbing later uses it to find
				// the centre and right edge.
				panel.endHeight = panelWidth;
				panel.startPoint = new FloatPair(event.getRawX(), event.getRawY());
				float x = event.getX();
				int edgeWidth = PanelState.topInset;
				int side;
				// With topInset 20 and width 1080, for example, x 10 gives side 2, x 1070 gives
				// side 3 and x 500 gives 0.
				if(x <= edgeWidth) {
					side = 2;
				} else if(x >= panelWidth - edgeWidth) {
					side = 3;
				} else {
					side = 0;
				}
				panel.startHeight = side;
				// Thumbing is only a candidate here; it starts later on a qualifying move.
				panel.visible = side != 0 &&
					PreferenceHolder.preferences.gestureEnableSwipeEdge.getValue() &&
					"GESTURE_THUMBING".equals(GestureManager.getPageSwipeGesture());
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// The slop test runs only until it first passes; after that, moved is not
				// recomputed for this gesture.
				if(!moved) {
					Point2F point = new Point2F(
						event.getRawX(), event.getRawY());
					point.subtractInPlace(start);
					moved = point.length() > ViewConfiguration.get(
						AppUtils.context).getScaledTouchSlop();
				}
				if(moved) {
					ToolbarInsets insets = edgeGesture;
					float startY = start.y;
					int measuredWidth = getMeasuredWidth();
					// An armed grip is dropped if the finger drifts left of the edge band. Once
					// vertical travel reaches largeMargin it becomes visible, and a cancel is
					// dispatched so children stop handling the drag.
					if(!insets.visible && insets.pinned) {
						if(event.getX() < measuredWidth - ToolbarInsets.smallMargin) {
							insets.pinned = false;
						} else if(!(Math.abs(event.getRawY() - startY) < ToolbarInsets.largeMargin)) {
							insets.visible = true;
							event.setAction(MotionEvent.ACTION_CANCEL);
							super.dispatchTouchEvent(event);
						}
					}
				}
				ToolbarInsets insets = edgeGesture;
				int measuredHeight = getMeasuredHeight();
				// Until the grip is visible, a move falls through to the gesture handling below.
				if(!insets.visible) {
					break;
				}
				float y = event.getY();
				IndicatorController owner = insets.owner;
				// Maps finger y to 0..1 with a 72dp handle centred on the finger. Example at
				// density 1 and height 1000: y 36 gives 0, y 964 gives 1, y 500 gives (500-36)/928
				// = 0.5.
				float rate = (y - AppUtils.dpToPxFloat(72.0F) * 0.5F) / (measuredHeight - AppUtils.dpToPxFloat(72.0F));
				char[] chars = CommonUtils.ID_CHARS;
				float clamped = Math.min(Math.max(0.0F, rate), 1.0F);
				WebViewHolder page = TabManager.instance.getCurrentTab().controller;
				TabPage holder = page.holder;
				if(holder != null) {
					int scrollY = (int)(holder.webView.maxVerticalScrollOffset() * clamped);
					// Snap to the top and bottom ends
					if(scrollY <= 1) {
						scrollY = 0;
					} else if(scrollY >= page.holder.webView.maxVerticalScrollOffset() - 1) {
						scrollY = page.holder.webView.maxVerticalScrollOffset();
					}
					TabPage holder1 = page.holder;
					int scrollX = holder1.webView.getScrollX();
					holder1.webView.scrollTo(scrollX, scrollY);
				}
				BrowserChromeController chrome = owner.chrome;
				// The handle view is created lazily and kept on chrome for reuse across drags.
				if(chrome.scrollHandle == null) {
					(chrome.scrollHandle = new ImageView(AppUtils.context)).setImageResource(R.drawable.scroll_handle);
				}
				// The handle's top uses the same fraction over the contents height minus the
				// handle, offset by the toolbar's top padding.
				float top = (chrome.contents.getMeasuredHeight() - AppUtils.dpToPxFloat(72.0F)) * clamped +
					chrome.toolbar.getPaddingTop();
				ImageView handle = chrome.scrollHandle;
				ViewGroup root = chrome.root;
				// The first visible move adds the handle to root; later moves only shift its top
				// margin.
				if(root.indexOfChild(handle) < 0) {
					chrome.scrollHandle.setPressed(true);
					FrameLayout.LayoutParams params = AnimUtils.layoutParams(5);
					params.topMargin = (int)top;
					root.addView(chrome.scrollHandle, -1, params);
				} else {
					((FrameLayout.LayoutParams)chrome.scrollHandle.getLayoutParams()).topMargin = (int)top;
					chrome.scrollHandle.requestLayout();
				}
				TabPage holder2 = TabManager.instance.getCurrentTab().controller.holder;
				if(holder2 != null) {
					// The WebView's own scroll bar stays hidden while the grip is dragged and is
					// re-enabled on release.
					holder2.webView.setVerticalScrollBarEnabled(false);
				}
				// Grip moves are consumed here and reach neither the children nor the gesture code
				// below.
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				ToolbarInsets insets = edgeGesture;
				// Releasing a visible grip fades out and removes the handle and consumes the
				// event; an unused grip falls through.
				if(insets.visible) {
					insets.visible = false;
					BrowserChromeController chrome = insets.owner.chrome;
					View handle = chrome.scrollHandle;
					if(handle != null) {
						handle.setPressed(false);
						chrome.scrollHandle.startAnimation(AnimationUtils.loadAnimation(AppUtils.context, R.anim.fade_out));
						ImageView handle1 = chrome.scrollHandle;
						chrome.root.removeView(handle1);
					}
					TabPage holder = TabManager.instance.getCurrentTab().controller.holder;
					if(holder != null) {
						holder.webView.setVerticalScrollBarEnabled(true);
					}
					return true;
				}
				break;
			}
		}

		// A result of 1 sends the event to the thumbing branch at the end. Results of 2 or 3 skip
		// all gesture handling and pass the event straight to the children.
		int mode = MathUtils.decrement(pageSwipe.chrome.currentMode);
		if(mode != 1) {
			if(mode != 2 && mode != 3) {
				BrowserChromeController chrome = pageSwipe.chrome;
				AnimatedPanel panel = chrome.panel;
				AppNavigator config = BrowserChromeController.debugConfig;
				boolean visible = config.activity.fullscreen;
				// On each down, showViews is called with the activity's fullscreen flag.
				if(panel.root != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					panel.showViews(visible);
				}
				TabView tabBar = chrome.tabBar;
				// While auto-show is active, dragging down more than one icon size shows the tab
				// bar and dragging up more than half of it hides the bar. The reference offset
				// resets after each toggle, and on release the refresh listener is rescheduled
				// 2500 ms later.
				if(tabBar.isAutoShowActive()) {
					switch(event.getActionMasked()) {
						case MotionEvent.ACTION_DOWN: {
							tabBar.offset = event.getRawY();
							break;
						}
						case MotionEvent.ACTION_MOVE: {
							AnimUtils.removeCallbacks(tabBar.refreshListener);
							if(event.getRawY() - tabBar.offset > tabBar.getIconSize()) {
								tabBar.setVisible(true);
								tabBar.offset = event.getRawY();
							} else if(tabBar.offset - event.getRawY() > tabBar.getIconSize() / 2) {
								tabBar.setVisible(false);
								tabBar.offset = event.getRawY();
							}
							break;
						}
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL: {
							DeferredAction refresh = tabBar.refreshListener;
							AnimUtils.removeCallbacks(refresh);
							AnimUtils.postDelayed(refresh, 2500L);
							break;
						}
					}
				}

				Rect frameRect = frameBounds;
				Rect contentRect = contentBounds;
				switch(event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN: {
						// Every handler's pointer, last point, angle and active flag is reset so
						// the new gesture starts with no stale tracking.
						GestureManager manager = dragHelper;
						manager.initialized = false;
						manager.multiTouch = false;
						for(GestureHandler handler : (ArrayList<GestureHandler>)manager.gestures) {
							handler.pointerId = -1;
							handler.lastPoint = null;
							handler.angle = -1.0;
							handler.active = false;
						}
						IndicatorController controller = pageSwipe;
						// Gesture areas are measured in screen coordinates
						int[] location = {0, 0};
						Activity activity = config.activity;
						if(activity != null) {
							activity.getWindow().getDecorView().getLocationOnScreen(location);
						}
						BrowserChromeController chrome1 = controller.chrome;
						chrome1.toolbar.getGlobalVisibleRect(contentRect);
						chrome1.contents.getGlobalVisibleRect(frameRect);
						contentRect.offset(location[0], location[1]);
						frameRect.offset(location[0], location[1]);
						dragHelper.onTouchEvent(event, contentRect, frameRect);
						break;
					}
					case MotionEvent.ACTION_UP: {
						dragHelper.onTouchEvent(event, contentRect, frameRect);
						GestureManager manager = dragHelper;
						// Each ContentsFrameAction is either run at once with FALSE during
						// multi-touch or queued as an AnimationTask on the manager's task queue;
						// the integer codes are passed as they stand.
						ContentsFrameAction action = new ContentsFrameAction(0, this);
						if(manager.multiTouch) {
							action.receive(Boolean.FALSE);
						} else {
							manager.taskQueue.post(new AnimationTask(manager, action, 1));
						}
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						dragHelper.onTouchEvent(event, contentRect, frameRect);
						GestureManager manager = dragHelper;
						ContentsFrameAction action = new ContentsFrameAction(1, this);
						if(manager.multiTouch) {
							action.receive(Boolean.FALSE);
						} else {
							manager.taskQueue.post(new AnimationTask(manager, action, 0));
						}
						GestureManager manager1 = dragHelper;
						ContentsFrameAction action1 = new ContentsFrameAction(2, this);
						if(manager1.multiTouch) {
							action1.receive(Boolean.FALSE);
						} else {
							manager1.taskQueue.post(new AnimationTask(manager1, action1, 2));
						}
						if(moved) {
							PanelState panelState = thumbGesture;
							if(panelState.visible) {
								// Thumbing needs vertical travel within halfBarWidth, one pointer
								// and at most 1000 ms since the down, else the candidate is
								// cleared for the rest of the gesture. Too little horizontal
								// travel just waits for a later move.
								if(!(Math.abs(event.getRawY() - panelState.startPoint.height) > PanelState.halfBarWidth) &&
									event.getPointerCount() <= 1 &&
									event.getEventTime() - event.getDownTime() <= 1000L) {
									if(!(Math.abs(event.getRawX() - panelState.startPoint.width) < PanelState.barWidth)) {
										// Start thumbing: remember the current group and tab position
										TabManager tabManager = TabManager.instance;
										panelState.tab = tabManager.currentGroup;
										Tab tab = tabManager.getCurrentTab();
										// The current tab's position in its list is the base that
										// later horizontal offsets are added to.
										panelState.index = tab.getManager().tabs.indexOf(tab);
										(panelState.view = new View(AppUtils.context)).setBackgroundResource(R.color.thumb_overlay);
										View view = panelState.view;
										IndicatorController owner = panelState.owner;
										BrowserChromeController chrome1 = owner.chrome;
										View overlay = chrome1.overlay;
										if(overlay != null) {
											chrome1.root.removeView(overlay);
											chrome1.overlay = null;
										}
										BrowserChromeController chrome2 = owner.chrome;
										chrome2.overlay = view;
										FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.MATCH_PARENT,
											Gravity.CENTER);
										chrome2.root.addView(view, -1, params);
										panelState.startHeight = 1;
										GestureManager manager2 = dragHelper;
										// Handlers are reset again so the drag taken over here
										// does not also complete a gesture.
										manager2.initialized = false;
										manager2.multiTouch = false;
										for(GestureHandler handler : (ArrayList<GestureHandler>)manager2.gestures) {
											handler.pointerId = -1;
											handler.lastPoint = null;
											handler.angle = -1.0;
											handler.active = false;
										}
										pageSwipe.setImageVisible(false);
										pageSwipe.chrome.setMode(2);
										// Turning the move into a cancel ends the children's
										// handling of this touch before it is dispatched below.
										event.setAction(MotionEvent.ACTION_CANCEL);
									}
								} else {
									panelState.clear();
									panelState.visible = false;
								}
							}
						}
						break;
					}
				}
			}
			return super.dispatchTouchEvent(event);
		}

		// Thumbing mode: horizontal drag switches between tabs of the group
		PanelState panel = thumbGesture;
		switch(event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE: {
				FloatPair startPoint = panel.startPoint;
				if(startPoint != null && panel.tab != null) {
					// Each barWidth pixels of horizontal travel moves one tab, and leftward travel
					// gives a positive step. With barWidth 100, start x 900 and current x 650,
					// (int)250/100 = 2.
					int diffX = (int)(startPoint.width - event.getRawX()) / PanelState.barWidth;
					float pos = panel.startPoint.width;
					float center = panel.endHeight / 2;
					// Ignore movement back towards the center
					int diff = pos < center && diffX > 0 || pos > center && diffX < 0 ? 0 : diffX;
					int index = panel.index + diff;
					int last = panel.tab.tabs.size() - 1;
					char[] chars = CommonUtils.ID_CHARS;
					int target = Math.min(Math.max(0, index), last);
					// The target is clamped to the group's range, and activate is called on every
					// move, even when the target has not changed.
					panel.tab.getTab(target).activate();

					int side = 0;
					float x = event.getX();
					int width = panel.endHeight;
					int edgeWidth = PanelState.topInset;
					if(x <= edgeWidth) {
						side = 2;
					} else if(x >= width - edgeWidth) {
						side = 3;
					}
					DispatchTask hideTask = panel.hideTask;
					// Entering an edge band sets startHeight to 4 or 5 and schedules hideTask
					// after 600 ms. Staying in the same band does nothing, and moving back to the
					// middle sets 1 and cancels the pending task.
					if(side == 2) {
						if(panel.startHeight == 4) {
							return true;
						}
						panel.startHeight = 4;
					} else {
						if(side != 3) {
							int state = panel.startHeight;
							if(state != 4 && state != 5) {
								return true;
							}
							panel.startHeight = 1;
							AnimUtils.removeCallbacks(hideTask);
							return true;
						}
						if(panel.startHeight == 5) {
							return true;
						}
						panel.startHeight = 5;
					}
					AnimUtils.postDelayed(hideTask, 600L);
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// Lifting the finger clears the panel and calls setMode(1); the tab activated last
				// stays current.
				panel.clear();
				pageSwipe.chrome.setMode(1);
				return true;
			}
		}
		// Any other action in this mode, such as an extra pointer going down, is consumed without
		// reaching the children.
		return true;
	}
}
