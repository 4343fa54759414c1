package app.feed;

import L.a0_2;

import M.x_2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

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

import app.ui.compat.DownloadTaskBase;

import app.dalvatra.UsualSiteAdapter;

/**
 * One class implements several callbacks. `type` selects behaviour where a method switches on it.
 * Each method casts `owner` to its own class, so `owner` must match the method being called.
 */
public final class DispatchHolder implements Preference.OnPreferenceChangeListener, n1.c_2, TabVisitor, x_2, W0.a_2, g1.l_2 {
	public DispatchHolder() {
		// Type 2 wraps a fresh OneShotSemaphore for the acquire and release methods.
		this(2, new OneShotSemaphore());
	}

	public DispatchHolder(int type, Object owner) {
		this.type = type;
		this.owner = owner;
	}

	public DispatchHolder(Context context, ViewGroup hostView, ViewGroup content) {
		this.type = 10;
		this.owner = new g1.k_2(context, hostView, content, this);
	}

	/**
	 * Type 12 leaves owner null. The clamps keep 0.1 and 0.6 unchanged, since both already lie in
	 * 0 to 1.
	 */
	public DispatchHolder(SwipeDismissBehavior swipeDismissBehavior) {
		this.type = 12;
		swipeDismissBehavior.f = Math.min(Math.max(0.0f, 0.1f), 1.0f);
		swipeDismissBehavior.g = Math.min(Math.max(0.0f, 0.6f), 1.0f);
		swipeDismissBehavior.d = 0;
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
				// Type 15 requires a String owner, for example "x" prints as "<x>".
				return "<" + (String) owner + ">";
		}
	}

	@Override
	public final void accept(Tab tab) {
		if (!tab.isBlank()) {
			// Blank tabs and tabs with an empty url are skipped.
			if (tab.controller.url.length() > 0)
				((UsualSiteAdapter) owner).sites.add(tab);
		}
	}

	@Override
	public final boolean c(View view) {
		if (((SwipeDismissBehavior) owner).r(view)) {
			// Slide the view out towards the side it is dismissed to
			boolean isRtl = a0_2.l(view) == View.LAYOUT_DIRECTION_RTL;
			// Direction 0 in a right-to-left layout, or 1 in a left-to-right one, moves the view
			// left by its width. Every other case moves it right.
			int direction = ((SwipeDismissBehavior) owner).d;
			a0_2.w(view, (direction == 0 && isRtl) || (direction == 1 && !isRtl) ? -view.getWidth() : view.getWidth());
			view.setAlpha(0.0f);
			return true;
		}
		return false;
	}

	public final void release2() {
		((OneShotSemaphore) owner).release();
	}

	/**
	 * Waits up to timeoutMillis. On success it releases again so later waiters also pass. A
	 * timeout or interrupt returns without error.
	 */
	public final void waitAndRelease(long timeoutMillis) {
		try {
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
	public final String d(float value) {
		NumberFormat format = ((SimpleSliderPreference) owner).numberFormat;
		double d = (double) value;
		Double.isNaN(d);
		// Slider values are hundredths, for example 150 is formatted as 1.5.
		return format.format(d / 100.0d);
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object value) {
		switch (type) {
		// Type 0 ignores the value and queues a topics task on the shared FeedStore. Every other
		// type passes the value on to all tabs.
		case 0: {
			FeedStore feedStore = FeedStoreHolder.store;
			feedStore.topicCache.post(new HistoryDbTask(feedStore, 3));
		} break;
		default: {
			TabManager.instance.applySettingsToTabs(new DownloadTaskBase(this, value, 25));
		} break;
		}
		return true;
	}

	@Override
	public final void e(Drawable who) {
		g1.k_2 overlay = (g1.k_2) owner;
		if (overlay.e) {
			// Once disposed, the overlay accepts no more drawables.
			throw new IllegalStateException("This overlay was disposed already. Please use a new one via ViewGroupUtils.getOverlay()");
		}
		if (overlay.c == null) {
			overlay.c = new ArrayList<Drawable>();
		}

		// Adding a drawable already present does nothing.
		if (!overlay.c.contains(who)) {
			overlay.c.add(who);
			overlay.invalidate(who.getBounds());
			who.setCallback(overlay);
		}
	}

	@Override
	public final void a(Drawable who) {
		g1.k_2 overlay = (g1.k_2) owner;
		if (overlay.c != null) {
			overlay.c.remove(who);
			overlay.invalidate(who.getBounds());
			who.setCallback(null);
			// With no child views and no drawables left, the overlay marks itself disposed and
			// detaches from its parent. Later adds then throw.
			if (overlay.getChildCount() == 0) {
				if (overlay.c == null || overlay.c.size() == 0) {
					overlay.e = true;
					overlay.a.removeView(overlay);
				}
			}
		}
	}

	public int type;
	public Object owner;
}
