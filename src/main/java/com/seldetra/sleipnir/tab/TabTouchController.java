/*
 * Tracks touch state for one WebViewHolder and turns taps and long presses on page content into
 * context menus, delayed long-press actions or tab switches. The three TabTouchTask handlers are
 * built with codes 1, 2 and 0 and share this controller. dispatchTouchAction feeds copied events
 * with a new action back to the web view and keeps isPressed in step with them.
 */
package com.seldetra.sleipnir.tab;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.seldetra.common.Point2F;

import app.settings.PreferenceHolder;
import app.util2.AppUtils;
import app.util2.CommonUtils;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;

final public class TabTouchController
{
	final public WebViewHolder tab;

	public Point2F startPoint;

	public Point2F lastPoint;

	public MotionEvent lastEvent;

	public float[] coords;

	public boolean isPressed;

	public final TabTouchTask pressHandler, scrollHandler, touchHandler;

	/**
	 * Scaled touch slop for this device, read once at construction.
	 */
	public final int touchSlop;

	public TabTouchController (WebViewHolder tab)
	{
		this.tab = tab;
		this.touchSlop = ViewConfiguration.get(AppUtils.context).getScaledTouchSlop();
		this.coords = new float[] { 0, 0, 0 };
		this.isPressed = false;

		this.pressHandler = new TabTouchTask(this, 1);
		this.scrollHandler = new TabTouchTask(this, 2);
		this.touchHandler = new TabTouchTask(this, 0);
	}

	/**
	 * Handles a tap or a long press on a link, an image or other content of the page.
	 * A long press on a link opens it in another tab, a long press elsewhere is delayed.
	 */
	public static void handleLinkClick (TabTouchController touchController, String href, String src, String alt, boolean isLong, MotionEvent ev, int eventType)
	{
		WebViewHolder holder = touchController.tab;
		// Nothing happens without a live page.
		if (holder.holder == null) return;
		// On KitKat and later, an empty href on a non-image hit is reset to null. Only below
		// Lollipop is it then recovered by reflection from the web view's last hit-test data and
		// resolved against the page URL. A missing field or a bad URL leaves it null.
		if (TextUtils.isEmpty(href)
				&& CommonUtils.isKitKatOrLater()
				&& eventType != WebView.HitTestResult.IMAGE_TYPE
		)
		{
			href = null;
			try
			{
				if (!CommonUtils.isLollipopOrLater())
				{
					// read the link URL from the last hit test data of the WebView
					final Field d = WebView.class.getDeclaredField("mProvider");
					d.setAccessible(true);
					final Object mProvider = d.get(holder.holder.webView);
					final Field f = mProvider.getClass().getDeclaredField("mAwContents");
					f.setAccessible(true);
					final Object mAwContents = f.get(mProvider);
					final Field d1 = mAwContents.getClass().getDeclaredField("mPossiblyStaleHitTestData");
					d1.setAccessible(true);
					final Object mPossiblyStaleHitTestData = d1.get(mAwContents);
					final Field d2 = mPossiblyStaleHitTestData.getClass().getDeclaredField("href");
					d2.setAccessible(true);
					final Object o = d2.get(mPossiblyStaleHitTestData);
					if (o != null && o instanceof String)
					{
						final String newHref = (String) o;
						if (!TextUtils.isEmpty(newHref)) href = new URL(new URL(holder.url), newHref).toString();
					}
				}
			}
			catch (final IllegalAccessException ignore)
			{
			}
			catch (final NoSuchFieldException ignore)
			{
			}
			catch (final MalformedURLException ignore)
			{
			}
		}
		final String url = href;
		TabPage frame;
		if (!isLong)
		{
			// A short tap with no link, image or alt text does nothing; otherwise the context menu
			// opens.
			if (TextUtils.isEmpty(url) && TextUtils.isEmpty(src) && TextUtils.isEmpty(alt)) return;
			holder.owner.showContextMenu(url, src, alt, holder.url, holder.getUserAgent());
			frame = holder.holder;
		}
		else
		{
			if (TextUtils.isEmpty(url))
			{
				// A linkless long press is dropped when the system long-press timeout exceeds 500
				// ms and there is no image. Otherwise its action runs 200 ms later as the holder's
				// pending runnable, and the touch is ended with ACTION_UP.
				if (ViewConfiguration.getLongPressTimeout() > 500 && TextUtils.isEmpty(src)) return;
				PermissionRequestRunnable pendingLongPress = new PermissionRequestRunnable(touchController, src, ev, alt, 1);
				holder.pendingRunnable = pendingLongPress;
				holder.holder.runDelayed(pendingLongPress, 200L);
				touchController.dispatchTouchAction(ev, MotionEvent.ACTION_UP);
				return;
			}
			// A long press on a non-script link cancels the touch and reports the tab switch. If
			// hold-and-go is enabled, it hands the tab found for the URL to TabTask code 12 after
			// 10 ms.
			if (!url.startsWith("javascript:"))
			{
				Tab tab = holder.owner.findTab(url);
				touchController.dispatchTouchAction(ev, MotionEvent.ACTION_CANCEL);
				WebViewHolder.onTabSwitched(holder);
				if (PreferenceHolder.preferences.activateHoldAndGoTab.getValue())
				{
					holder.holder.runDelayed(new TabTask(touchController, 12, tab), 10L);
				}
				return;
			}
			holder.owner.showContextMenu(url, src, alt, holder.url, holder.getUserAgent());
			frame = holder.holder;
		}
		// Both context-menu paths clear the page selection and cancel the ongoing touch.
		frame.evaluateJavascript(null, "window.getSelection().removeAllRanges()");
		touchController.dispatchTouchAction(ev, MotionEvent.ACTION_CANCEL);
	}

	public final void dispatchTouchAction (MotionEvent event, int action)
	{
		if (this.tab.holder == null) return;
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				this.isPressed = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.isPressed = false;
				break;
		}
		// Works on a copy so the caller's event keeps its action. DOWN sets isPressed, UP and
		// CANCEL clear it, and other actions leave it unchanged.
		MotionEvent event1 = MotionEvent.obtain(event);
		event1.setAction(action);
		this.tab.holder.webView.dispatchTouchEventToSuper(event1);
	}
}
