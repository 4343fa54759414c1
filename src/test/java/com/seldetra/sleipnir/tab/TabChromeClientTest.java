/*
 * Calls the tab's WebChromeClient directly, as a WebView would, on a new tab opened in the running
 * browser. It checks what each callback changes in the tab, the activity or the page. The sections
 * run in order on one tab: progress and title, sharing, the theme colour, the icon, prompts,
 * camera and location requests, the file chooser, full-screen video and window.open. Some checks
 * take the last script evaluated on the WebView and answer its callback by hand, so a later script
 * would replace the callback an earlier check needs. Dialogs and started activities are observed
 * through Robolectric shadows.
 */
package com.seldetra.sleipnir.tab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.seldetra.sleipnir.AppStart;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The page's WebChromeClient driven as the WebView would. */
@RunWith(RobolectricTestRunner.class)
public class TabChromeClientTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A camera request from a fixed origin that records a grant or a denial in its fields; a new
     * instance starts with granted null and denied false.
     */
    static final class Media extends PermissionRequest {
        String[] granted;
        boolean denied;
        @Override public Uri getOrigin() { return Uri.parse("https://cam.example/"); }
        @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
        @Override public void grant(String[] resources) { granted = resources; }
        @Override public void deny() { denied = true; }
    }

    /**
     * File chooser parameters for opening a single image, whose intent is the plain get-content
     * intent checked later.
     */
    static final class Params extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }

    @Test
    public void chromeClientCallbacks() {
        MainActivity a = AppStart.startBrowser();
        // The tab is opened and made current, so the callbacks act on the tab the activity shows.
        Tab tab = TabManager.instance.openUrlInNewTab("https://example.com/");
        tab.activate();
        idle();
        WebView view = tab.controller.holder.webView;
        // This is the client the tab installed on its view, and the cast fails the test if a
        // different client was set.
        WebViewHolder.CustomWebChromeClient client = (WebViewHolder.CustomWebChromeClient) shadowOf(view).getWebChromeClient();

        // Progress is stored and shown for the current tab; the title follows the page.
        client.onProgressChanged(view, 40);
        idle();
        // A progress of 40 is below 100, so the tab still counts as loading.
        assertEquals(40, tab.controller.progress);
        assertTrue(tab.controller.isLoading());
        client.onReceivedTitle(view, view.getTitle());
        idle();
        // After the title callback, the controller's url matches the WebView's.
        assertEquals(view.getUrl(), tab.controller.url);
        // A page whose title differs from its URL: sharing it from the menu sends the URL.
        WebViewHolder.onUrlChanged(tab.controller, tab.controller.url, "Example Domain");
        actionable.MainActivity2.SHARE.execute();
        idle();
        // The share intent carries the URL in EXTRA_TEXT.
        assertEquals(tab.controller.url, shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        app.settings.PreferenceHolder.preferences.forfceEnableZoom.setValue(false);
        client.onProgressChanged(view, 100);
        idle();
        // At 100 the tab stops loading.
        assertFalse(tab.controller.isLoading());

        // The page's theme colour (from theme_color.js) colours the tab's page.
        ValueCallback<String> themeCallback = shadowOf(view).getLastEvaluatedJavascriptCallback();
        // The finished load left a callback on its last evaluated script, and that callback is
        // answered by hand with JSON naming a hex colour.
        assertNotNull(themeCallback);
        themeCallback.onReceiveValue("{\"themeColor\":\"#ff0000\"}");
        // One second of looper time lets the posted work run, and #ff0000 becomes Color.RED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Color.RED, tab.controller.holder.backgroundColor);

        // The received icon shows on the tab item.
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // The thumbnail's drawable must hold the same Bitmap object that was passed in.
        client.onReceivedIcon(view, icon);
        idle();
        assertSame(icon, ((android.graphics.drawable.BitmapDrawable) tab.viewHolder.tabView.thumbnail.getDrawable()).getBitmap());

        // A page's own prompt() is left to the WebView; a bridge prompt is answered by the app.
        android.webkit.JsPromptResult plain = new android.webkit.JsPromptResult(r -> { });
        // Returning false leaves the page's own prompt to the WebView's default handling.
        assertFalse(client.onJsPrompt(view, "https://example.com/", "name?", "", plain));
        boolean[] answered = new boolean[1];
        android.webkit.JsPromptResult bridge = new android.webkit.JsPromptResult(r -> answered[0] = true);
        // A message starting with BridgeState.token is taken by the app, which returns true and
        // answers the result later.
        assertTrue(client.onJsPrompt(view, "https://example.com/", app.bridge.BridgeState.token + "{}", "", bridge));
        // The answer comes later, so the test waits through TreeProvider.waitFor until the flag is
        // set.
        app.backup.TreeProvider.waitFor(() -> answered[0]);
        assertTrue(answered[0]);

        // The camera request asks; "allow" grants it and is remembered for the origin.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The app is granted the camera permission first, so only the page's request is in
        // question.
        Media media = new Media();
        client.onPermissionRequest(media);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Allow grants exactly the video-capture resource that was requested.
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, media.granted);
        Media again = new Media();
        client.onPermissionRequest(again);
        idle();
        // A second request from the same origin is granted without a dialog being answered.
        assertNotNull(again.granted);

        // A page asking for the location gets the bar over the page; "deny" answers no, and
        // "allow" (with the location permission held) answers yes.
        String[] geo = new String[1];
        // The answer records origin and allow flag as one string, so each answer can be compared
        // whole.
        android.webkit.GeolocationPermissions.Callback answer = (origin, allow, retain) -> geo[0] = origin + " " + allow;
        client.onGeolocationPermissionsShowPrompt("https://map.example", answer);
        View bar = a.browserLayout.overlayView;
        // The prompt bar is added to the browser layout's contents, over the page.
        assertSame(a.browserLayout.contents, bar.getParent());
        bar.findViewById(R.id.geolocation_deny).performClick();
        // Deny answers false for the origin.
        assertEquals("https://map.example false", geo[0]);
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // With the location permission now held, allow on a second prompt answers true.
        client.onGeolocationPermissionsShowPrompt("https://map.example", answer);
        a.browserLayout.overlayView.findViewById(R.id.geolocation_allow).performClick();
        assertEquals("https://map.example true", geo[0]);

        // The file chooser's pick goes back to the page.
        Uri[][] picked = new Uri[1][];
        // Returning true means the app has taken over the chooser and will call back with the
        // pick.
        assertTrue(client.onShowFileChooser(view, uris -> picked[0] = uris, new Params()));
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        Uri file = Uri.parse("content://media/1");
        // The result is delivered to the activity, and its single data URI comes back to the page
        // as a one-element array.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);

        // Full-screen video keeps the screen on and follows fullscreen.js's orientation.
        WebChromeClient.CustomViewCallback[] hidden = new WebChromeClient.CustomViewCallback[1];
        // The custom view's hide callback does nothing.
        client.onShowCustomView(new View(a), () -> { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(a.customView);
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The orientation script's callback gets landscape as a quoted JSON string, as
        // evaluateJavascript returns values, and this maps to sensor landscape.
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("\"landscape\"");
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        client.onHideCustomView();
        idle();
        // Hiding the custom view clears the activity's customView field.
        assertNull(a.customView);

        // window.open makes a child tab whose WebView goes back through the transport.
        WebView.WebViewTransport transport = view.new WebViewTransport();
        // The handler records the message it receives, which shows the app sent the result message
        // after setting the child's WebView on the transport.
        Message[] delivered = new Message[1];
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message m) { delivered[0] = m; }
        };
        int count = tab.getManager().tabs.size();
        // The arguments are isDialog false and isUserGesture true, and the message carries the
        // transport as its obj.
        client.onCreateWindow(view, false, true, h.obtainMessage(0, transport));
        idle();
        // There is one new tab in the same manager, and it becomes current.
        assertEquals(count + 1, tab.getManager().tabs.size());
        Tab child = TabManager.instance.getCurrentTab();
        assertSame(child.controller.holder.webView, transport.getWebView());
        assertNotNull(delivered[0]);
    }
}
