/*
 * Edge-gesture state stored in ContentsFrame.edgeGesture: visible and pinned flags, plus margins
 * of 18 dp and 24 dp.
 */
package app.tabui;

import app.util2.AppUtils;

public final class ToolbarInsets {
	public static final int smallMargin;
	public static final int largeMargin;
	public boolean visible = false;
	public final IndicatorController owner;
	public boolean pinned = false;
	static {
		smallMargin = AppUtils.dpToPx(18);
		largeMargin = AppUtils.dpToPx(24);
	}
	public ToolbarInsets(IndicatorController p1) {
		owner = p1;
	}
}
