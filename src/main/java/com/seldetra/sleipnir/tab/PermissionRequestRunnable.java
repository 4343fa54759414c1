/*
 * Runnable with three jobs chosen by type. Type 0 decides a WebView camera and microphone request
 * from the per-origin states kept in TabManager: it grants, denies, or opens a dialog whose
 * buttons and cancel are handled by PermissionGrantClickListener, PermissionDenyClickListener and
 * CancelDialogListener. Type 1 runs the delayed long-press action of a touch, either a replayed
 * touch action or a context menu. Other types create an ImageSaveTask.
 */
package com.seldetra.sleipnir.tab;

import com.seldetra.sleipnir.R;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;

import androidx.appcompat.app.AlertDialog;
import app.settings.AppNavigator;
import app.settings.ImageSaveTask;
import app.util2.AppUtils;

import java.io.Serializable;
import java.util.Map;

public final class PermissionRequestRunnable implements Runnable {

    /**
     * 0 selects the permission path; the five-argument constructor takes any value, where 1 is the
     * long-press path and anything else is the image save.
     */
    public final int type;

    public final Object target;
    public final String url;
    public final Object data;
    public final Serializable extra;

    public PermissionRequestRunnable(WebViewHolder.CustomWebChromeClient webViewHolder, PermissionRequest request, String origin, String[] mMRequestedResources) {
        this.type = 0;
        this.target = webViewHolder;
        this.data = request;
        this.url = origin;
        this.extra = mMRequestedResources;
    }

    /**
     * General form: obj is the target, str the url, obj2 the data and str2 the extra string, each
     * read differently per type in run.
     */
    public PermissionRequestRunnable(Object obj, String str, Object obj2, String str2, int i) {
        this.type = i;
        this.target = obj;
        this.url = str;
        this.data = obj2;
        this.extra = str2;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                WebViewHolder.CustomWebChromeClient client = (WebViewHolder.CustomWebChromeClient) this.target;
                PermissionRequest permissionRequest = (PermissionRequest) this.data;
                String[] mMRequestedResources = (String[]) this.extra;
                int length = mMRequestedResources.length;
                boolean allGranted = true;
                boolean shouldCancel = false;
                boolean wantsCamera = false;
                boolean wantsAudio = false;
                // Each resource is mapped to an Android permission name, which is the key into the
                // origin's state map; any resource other than video or audio capture denies the
                // whole request at once.
                for (int i = 0; i < length; i++) {
                    String permission = mMRequestedResources[i];
                    if (TextUtils.equals(permission, "android.webkit.resource.VIDEO_CAPTURE")) {
                        permission = "android.permission.CAMERA";
                        wantsCamera = true;
                    } else if (!TextUtils.equals(permission, "android.webkit.resource.AUDIO_CAPTURE")) {
                        // 対応していないリソースが含まれる時は拒否する
                        permissionRequest.deny();
                        return;
                    } else {
                        permission = "android.permission.RECORD_AUDIO";
                        wantsAudio = true;
                    }
                    // A missing map or key gives state 0. State 1 marks a refusal, 2 a grant, and
                    // any other value leaves that resource undecided.
                    Map<String, Integer> map = (Map<String, Integer>) TabManager.instance.tabIndexes.get(this.url);
                    int state;
                    if (map == null || !map.containsKey(permission)) {
                        state = 0;
                    } else {
                        state = map.get(permission).intValue();
                    }
                    if (state == 1) {
                        shouldCancel = true;
                    } else if (state != 2) {
                        allGranted = false;
                    }
                }
                // Example: resources video and audio with stored states camera 2 and microphone 0
                // give allGranted false and no refusal, so the dialog asks for camera and
                // microphone. A state 1 for either resource instead denies silently, and an empty
                // resource list reaches the deny below.
                if ((wantsCamera || wantsAudio) && !shouldCancel) {
                    if (allGranted) {
                        WebViewHolder.CustomWebChromeClient.grantPermissions(permissionRequest, mMRequestedResources);
                        return;
                    }
                    String resourceLabel;
                    if (wantsCamera && wantsAudio) {
                        resourceLabel = AppUtils.context.getString(R.string.permission_camera_and_microphone);
                    } else if (wantsCamera) {
                        resourceLabel = AppUtils.context.getString(R.string.permission_camera);
                    } else if (wantsAudio) {
                        resourceLabel = AppUtils.context.getString(R.string.permission_microphone);
                    } else {
                        resourceLabel = "";
                    }
                    // The message template receives the origin first and the resource label
                    // second.
                    String message = String.format(AppUtils.context.getString(R.string.permission_request_message), new Object[]{this.url, resourceLabel});
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WebViewHolder.app.activity);
                    alertDialogBuilder.setCancelable(true);
                    alertDialogBuilder.setMessage(message);
                    alertDialogBuilder.setPositiveButton(R.string.permission_allow, new PermissionGrantClickListener(client, wantsCamera, this.url, wantsAudio, permissionRequest, mMRequestedResources));
                    alertDialogBuilder.setNegativeButton(R.string.permission_deny, new PermissionDenyClickListener(wantsCamera, this.url, wantsAudio, permissionRequest));
                    // Dismissing the dialog without a button denies the request and stores
                    // nothing.
                    alertDialogBuilder.setOnCancelListener(new CancelDialogListener(client, 0, permissionRequest));
                    alertDialogBuilder.show();
                    return;
                }
                permissionRequest.deny();
                return;
            }
            case 1: {
                TabTouchController tabTouchController = (TabTouchController) this.target;
                // Runs only while the tab still holds a pending runnable and a page holder;
                // clearing the field marks this long press as consumed, and TabWebView's up
                // handling can cancel it while it is still set.
                if (tabTouchController.tab.pendingRunnable != null && tabTouchController.tab.holder != null) {
                    tabTouchController.tab.pendingRunnable = null;
                    // An empty url replays the saved MotionEvent through dispatchTouchAction;
                    // otherwise the context menu opens with the url, the extra string, the page
                    // url and the user agent, and haptic feedback plays at once, past any lock.
                    if (TextUtils.isEmpty(this.url)) {
                        tabTouchController.dispatchTouchAction((MotionEvent) this.data, 0);
                    } else {
                        tabTouchController.tab.owner.showContextMenu(null, this.url, (String) this.extra, tabTouchController.tab.url, tabTouchController.tab.getUserAgent());
                        tabTouchController.tab.holder.webView.hapticFeedbackNow();
                    }
                    // The follow-up TabRunnable is posted 1.5 times the system long-press timeout
                    // later; a 400 ms timeout gives 600 ms.
                    tabTouchController.tab.ignoreNextLoad = true;
                    tabTouchController.tab.holder.runDelayed(new TabRunnable(4, this), (int) (((float) ViewConfiguration.getLongPressTimeout()) * 1.5f));
                }
                return;
            }
            default:
                // Any exception from creating the task is printed and swallowed.
                try {
                    AppNavigator navigator = Tab.navigator;
                    new ImageSaveTask(navigator, navigator.activity, this.url, (String) this.data, (String) this.extra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }
}
