/*
 * Starts the activity named by the "activity" system property (by default the main activity),
 * prints its title and a filtered outline of its view tree, and writes a PNG of its decor view. A
 * StubServer runs for the whole test. If the activity started another one for result, that one is
 * built from its intent and shown, its button with the platform OK text is clicked, and its result
 * code is handed back. The first-run dialogs are then answered, and a last screenshot goes to the
 * "screenshot" property path.
 */
package com.seldetra.sleipnir;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import local.StubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * "Start the app" on the host: launches the main activity under Robolectric with the stand-ins of
 * stubs/ serving, prints its title and the visible texts of the view tree, and saves a PNG of the window.
 * Not a *Test class, so plain `mvn test` skips it; run it with
 *   mvn -q test -Dtest=LaunchApp [-Dscreenshot=target/screen.png] [-Dactivity=com.seldetra.sleipnir.main.MainActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LaunchApp {
    /** The app's outside services: the stand-ins of stubs/, serving for the run. */
    private StubServer server;

    @Before
    public void startStandIns() throws Exception {
        // JUnit runs this before launch and runs stopStandIns after it even when launch fails, so
        // the server is up before any activity exists.
        server = StubServer.start();
    }

    @After
    public void stopStandIns() {
        server.stop();
    }

    @Test
    public void launch() throws Exception {
        String activityName = System.getProperty("activity", "com.seldetra.sleipnir.main.MainActivity");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activityName);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls).setup();
        // Idling runs the work posted during setup, so the dump and the screenshot show the state
        // after that work.
        ShadowLooper.idleMainLooper();
        Activity activity = controller.get();
        // This path is fixed; the "screenshot" property is used only by the last show, so when
        // nothing was started for result, the property's file is never written.
        show(activity, "target/screenshot.png");
        // An activity started for result (the terms) is shown and answered as a user does: its OK button.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        if (next != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
            Activity started = Robolectric.buildActivity(nextCls, next.intent).setup().get();
            ShadowLooper.idleMainLooper();
            show(started, "target/screenshot-started.png");
            // The button is matched by the platform OK string; if no button has that text, no
            // result is handed back and the run ends after the second screenshot.
            Button ok = findButton(started.getWindow().getDecorView(), started.getString(android.R.string.ok));
            if (ok != null) {
                ok.performClick();
                System.out.println("=== pressed \"" + ok.getText() + "\"");
                // The result code is whatever the started activity set while handling the click;
                // no result data is passed.
                shadowOf(activity).receiveResult(next.intent, shadowOf(started).getResultCode(), null);
                AppStart.answerFirstRunQuestions();
                show(activity, System.getProperty("screenshot", "target/screenshot.png"));
            }
        }
    }

    private static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getName() + " — title: \"" + activity.getTitle() + "\"");
        dump(root, 0);
        // The bitmap takes the decor view's laid-out size under the configured qualifiers; a width
        // or height of zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(png);
        // The absolute form is needed for bare names such as "screen.png", whose relative File has
        // a null parent.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("=== screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + out.getAbsolutePath());
    }

    private static Button findButton(View v, String text) {
        // contentEquals compares against the CharSequence as it is, so a Spanned text matches too;
        // the search is depth-first, and the first match in child order wins.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static void dump(View v, int depth) {
        // Invisible or gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        // Only positive ids are looked up; an id with no entry name throws, and the view is then
        // printed without an id.
        if (v.getId() > 0) {
            try { id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception ignored) { }
        }
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0
                ? " \"" + ((TextView) v).getText() + "\"" : "";
        // A view is printed if it is the root, has an id name or text, or is a ViewGroup at depth
        // 0 to 2; children are visited either way. Example: an unnamed LinearLayout at depth 3
        // prints nothing, but its TextView child "OK" at depth 4 prints with eight spaces of
        // indent.
        if (depth == 0 || !id.isEmpty() || !text.isEmpty() || v instanceof ViewGroup && depth < 3) {
            System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + id + text
                    + " [" + v.getWidth() + "x" + v.getHeight() + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
