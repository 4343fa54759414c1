/*
 * Builds a launcher shortcut that opens url in this app. handle receives a badge bitmap, or null
 * for the default logo, and centers it on the logo-with-corners background at no more than half
 * its width. It then pins the shortcut through ShortcutManager or, before Oreo, through the
 * launcher install broadcast.
 */
package app.bookmark;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.net.Uri;

import app.ui.action.ApiCompat;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.ThreadSafeCallback;

import com.seldetra.sleipnir.R;

public final class ShortcutCreator extends ThreadSafeCallback {
	
	public final String label;
	public final String url;
	
	public ShortcutCreator(String label, String url) {
		super();
		this.label = label;
		this.url = url;
	}
	
	@Override
	public final void handle(Object data) {
		Bitmap bitmap = (Bitmap) data;
		ActivityManager manager = (ActivityManager) AppUtils.context.getSystemService(Context.ACTIVITY_SERVICE);
		int contextScale = manager.getLauncherLargeIconSize();
		// Example: with a launcher icon size of 192 px and 48 dp equal to 144 px, 192 > 144, so
		// the background is scaled with 192 as its maximum.
		boolean needsScaling = contextScale > AppUtils.dpToPx(48);
		/**
		 * Create the basic shortcut icon: "logo with corners"
		 */
		Bitmap shortcutIcon = BitmapFactory.decodeResource(AppUtils.context.getResources(), R.drawable.logo_with_corners);
		if (needsScaling && contextScale > 0) {
			shortcutIcon = CommonUtils.scaleBitmapToMax(shortcutIcon, contextScale);
		}
		int bg_width = shortcutIcon.getWidth();
		int bg_height = shortcutIcon.getHeight();
		/**
		 * Use the given badge image or the default one, scaled to half the background width
		 */
		Bitmap iconBitmap = CommonUtils.scaleBitmapToMax(
				bitmap == null
						? BitmapFactory.decodeResource(AppUtils.context.getResources(), R.drawable.ic_app_logo_small)
						: bitmap,
				bg_width / 2);
		int badge_width = iconBitmap.getWidth();
		int badge_height = iconBitmap.getHeight();
		/**
		 * Create the source and destination rectangles for the final drawing
		 */
		Rect dstBadgeRect = new Rect(0, 0, badge_width, badge_height);
		// center the badge on the background
		int xOffset = (bg_width - badge_width) / 2;
		int yOffset = (bg_height - badge_height) / 2;
		Rect badgeRect = new Rect(xOffset, yOffset, badge_width + xOffset, badge_height + yOffset);
		/**
		 * Draw the icon on the background
		 */
		Bitmap shortcutCopy = shortcutIcon.copy(shortcutIcon.getConfig(), true);
		Canvas canvas = new Canvas(shortcutCopy);
		canvas.drawBitmap(iconBitmap, dstBadgeRect, badgeRect, null);
		canvas.save();
		Context context = BookmarkNode.defaultScope.currentActivity();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// Setting the package keeps the VIEW intent inside this app instead of offering other
		// browsers.
		intent.setPackage(AppUtils.context.getPackageName());
		if (CommonUtils.isOreoOrLater()) {
			ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
			// The URL is the shortcut id, so pinning the same URL again reuses that id.
			ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, url)
												   .setShortLabel(label)
												   .setIcon(Icon.createWithBitmap(shortcutCopy))
												   .setIntent(intent)
												   .build();
			ApiCompat.requestPinShortcut(shortcutManager, pinShortcutInfo);
		}
		else {
			// Older launchers take the shortcut's intent, icon and name as extras of this
			// broadcast.
			Intent shortCut =
					new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortCut.putExtra("android.intent.extra.shortcut.INTENT", intent);
			shortCut.putExtra("android.intent.extra.shortcut.ICON", shortcutCopy);
			shortCut.putExtra("android.intent.extra.shortcut.NAME", label);
			context.sendBroadcast(shortCut);
		}
	}
}
