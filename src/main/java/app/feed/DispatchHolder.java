/*
 * Routes several listener and callback roles through one object, choosing behaviour by the integer
 * type set at construction and an untyped owner that it casts as each role needs. Type 0 forwards
 * preference changes to the feed store's topic queue, and any other type pushes the changed
 * setting to the tabs. The semaphore, overlay, swipe, slider and tab-visitor methods each cast the
 * owner to their own type, so a holder only works in the role its constructor set up; a mismatched
 * owner throws ClassCastException.
 */
package app.feed;

import androidx.core.view.ViewCompat;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import androidx.preference.Preference;

import com.seldetra.sleipnir.settings.SimpleSliderPreference;
import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.TabVisitor;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.ui.OneShotSemaphore;

import app.ui.compat.ActivityRegistry;

import app.dalvatra.UsualSiteAdapter;

public final class DispatchHolder implements Preference.OnPreferenceChangeListener, com.google.android.material.slider.LabelFormatter, TabVisitor, AccessibilityViewCommand, com.google.android.material.internal.ViewOverlayImpl {
	public DispatchHolder() {
		// Under type 2 the owner is a fresh semaphore, which is what release2, waitAndRelease and
		// acquire cast to.
		this(2, new OneShotSemaphore());
	}

	public DispatchHolder(int type, Object owner) {
		this.type = type;
		this.owner = owner;
	}

	public DispatchHolder(Context context, ViewGroup hostView, ViewGroup content) {
		this.type = 10;
		// Later add and remove calls go to the host view's overlay; the context and content
		// arguments are not kept.
		this.owner = hostView.getOverlay();
	}

	public DispatchHolder(SwipeDismissBehavior swipeDismissBehavior) {
		this.type = 12;
		// Swipe distances are fractions of the view's width, so fading starts at a tenth of the
		// width and reaches full transparency at six tenths.
		swipeDismissBehavior.setStartAlphaSwipeDistance(0.1f);
		swipeDismissBehavior.setEndAlphaSwipeDistance(0.6f);
		swipeDismissBehavior.setSwipeDirection(0);
	}

	public DispatchHolder(MaterialButtonToggleGroup container) {
		this(8, container);
	}

	@Override
	public final String toString() {
		switch (type) {
			default:
				return super.toString();
			case 15:
				// Only type 15 expects a String owner, which it wraps in angle brackets: an owner
				// "abc" gives "<abc>".
				return "<" + (String) owner + ">";
		}
	}

	@Override
	public final void accept(Tab tab) {
		// Adds the tab to the adapter's sites only if the tab is not blank and its controller URL
		// has at least one character.
		if (!tab.isBlank()) {
			if (tab.controller.url.length() > 0)
				((UsualSiteAdapter) owner).sites.add(tab);
		}
	}

	@Override
	public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
		if (((SwipeDismissBehavior) owner).canSwipeDismissView(view)) {
			// Slide the view out towards the side it is dismissed to
			boolean isRtl = ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
			// Direction 0 in a right-to-left layout, or 1 in a left-to-right one, moves the view
			// left by its width. Every other case moves it right. The behaviour keeps its direction
			// to itself; type 12 sets 0.
			int direction = SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END;
			ViewCompat.offsetLeftAndRight(view, (direction == 0 && isRtl) || (direction == 1 && !isRtl) ? -view.getWidth() : view.getWidth());
			// Clearing alpha as well as moving the view makes it vanish at once; true tells
			// accessibility the command was handled.
			view.setAlpha(0.0f);
			return true;
		}
		return false;
	}

	public final void release2() {
		((OneShotSemaphore) owner).release();
	}

	public final void waitAndRelease(long timeoutMillis) {
		try {
			// Takes a permit within the timeout and returns it straight away, so the call only
			// waits for a release and leaves the permit count as it was. On timeout or interrupt
			// it returns without acquiring anything.
			if (((OneShotSemaphore) owner).tryAcquire(timeoutMillis, TimeUnit.MILLISECONDS)) {
				((OneShotSemaphore) owner).release();
			}
		} catch (InterruptedException e) {
		}
	}

	public final void acquire() {
		((OneShotSemaphore) owner).lock();
	}

	@Override
	public final String getFormattedValue(float value) {
		NumberFormat format = ((SimpleSliderPreference) owner).percentFormat;
		double d = (double) value;
		Double.isNaN(d);
		// Slider values are percentages, so 50 becomes 0.5 before the preference's percent
		// formatter renders it.
		return format.format(d / 100.0d);
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object value) {
		switch (type) {
		case 0: {
			FeedStore feedStore = FeedStoreHolder.store;
			// Type 0 queues a HistoryDbTask with code 3 on the topic queue.
			feedStore.topicCache.post(new HistoryDbTask(feedStore, 3));
		} break;
		default: {
			// Any other type wraps the new value and has the tab manager apply it to its tabs.
			TabManager.instance.applySettingsToTabs(new ActivityRegistry(value));
		} break;
		}
		// Returning true in every case lets the preference store the new value.
		return true;
	}

	@Override
	public final void add(Drawable who) {
		((ViewGroupOverlay) owner).add(who);
	}

	@Override
	public final void remove(Drawable who) {
		((ViewGroupOverlay) owner).remove(who);
	}

	public int type;
	public Object owner;
}
