/*
 * Routes each touch that starts over innerView to that view, with coordinates shifted from this
 * scroll view's frame into the inner view's frame; other touches scroll this view. A drag past the
 * touch slop hides the soft keyboard. innerView must be set before the first touch, because every
 * down event reads its screen position.
 */
package com.seldetra.sleipnir.websearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import app.settings.AppNavigator;

import app.util2.AppUtils;

public class OuterScrollView extends ScrollView {
	public static final AppNavigator activityProvider = AppNavigator.INSTANCE;

	/**
	 * 内側に指が置かれているか
	 */
	public boolean touchInsideInner;
	public float touchDownY;
	public boolean isDragging;
	public View innerView;

	public OuterScrollView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	/*
	 * 内側のビューの上で始まったタッチは、座標を内側のビュー基準に移してから内側のビューへ渡す
	 */
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchDownY = event.getRawY();
				isDragging = false;
				int[] innerLocation = new int[2];
				innerView.getLocationOnScreen(innerLocation);
				// The choice made here holds for every later event of the gesture, including MOVE
				// and UP, until the next ACTION_DOWN.
				touchInsideInner = innerLocation[1] <= event.getRawY()
						&& event.getRawY() <= (innerLocation[1] + innerView.getHeight());
				break;
			case MotionEvent.ACTION_MOVE:
				// タッチスロップを超えて動いたらキーボードを閉じる
				if (!isDragging && Math.abs(touchDownY - event.getRawY()) >
						ViewConfiguration.get(AppUtils.context).getScaledTouchSlop()) {
					isDragging = true;
					AppUtils.hideKeyboard(activityProvider.currentActivity().getCurrentFocus());
				}
				break;
		}
		if (touchInsideInner) {
			int[] outerLocation = new int[2];
			getLocationOnScreen(outerLocation);
			int[] innerLocation = new int[2];
			innerView.getLocationOnScreen(innerLocation);
			// The offset is outer minus inner screen position. For example, with outer at y=100
			// and inner at y=300 the shift is -200, so a point 250 px into the outer view lands 50
			// px into the inner one.
			event.offsetLocation(outerLocation[0] - innerLocation[0], outerLocation[1] - innerLocation[1]);
			innerView.dispatchTouchEvent(event);
			return true;
		}
		return super.dispatchTouchEvent(event);
	}
}
