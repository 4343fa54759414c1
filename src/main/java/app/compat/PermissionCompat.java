/*
 * Requests runtime permissions after checking the input and removing the notification permission
 * on platforms that do not support it. The request goes to the activity directly on API 23 and
 * later, and through ActivityCompat before that.
 */
package app.compat;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.settings.BaseActivity;
import androidx.core.app.ActivityCompat;
import anim.AnimUtils;

import java.util.Arrays;
import java.util.HashSet;

public abstract class PermissionCompat extends ActivityCompat {
	public static final int DEFAULT_REQUEST_CODE = 0;

	public static void requestPermissions(BaseActivity activity, String[] permissions, int requestCode) {
		HashSet<Integer> hashSet = new HashSet<>();
		// Every entry is checked before anything is filtered, so an empty or null value throws
		// even if other entries are valid.
		for (int i = 0; i < permissions.length; i++) {
			if (TextUtils.isEmpty(permissions[i])) {
				throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions) + " must not contain null or empty values");
			}
			// Records the indexes of POST_NOTIFICATIONS entries only when notification permission
			// is unsupported; a duplicate entry is recorded at each of its indexes.
			if (!AnimUtils.supportsNotificationPermission() && TextUtils.equals(permissions[i], "android.permission.POST_NOTIFICATIONS")) {
				hashSet.add(i);
			}
		}
		int size = hashSet.size();
		String[] strArr = permissions;
		if (size > 0) {
			strArr = new String[permissions.length - size];
		}
		if (size > 0) {
			// If every entry was removed, no request is made at all.
			if (size == permissions.length) {
				return;
			}
			int i3 = 0;
			// Copies the kept entries in their original order; for example, with three permissions
			// where index 1 is removed, strArr holds entries 0 and 2.
			for (int i2 = 0; i2 < permissions.length; i2++) {
				if (!hashSet.contains(i2)) {
					strArr[i3] = permissions[i2];
					i3++;
				}
			}
		}
		if (Build.VERSION.SDK_INT >= 23) {
			if (activity instanceof ActivityCompat.RequestPermissionsRequestCodeValidator) {
				activity.getClass();
			}
			activity.requestPermissions(permissions, requestCode);
		} else if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
			ActivityCompat.requestPermissions(activity, strArr, requestCode);
		}
	}
}
