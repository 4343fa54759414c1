package com.seldetra.sleipnir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.seldetra.sleipnir.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as a user does: the launcher activity, the terms accepted, the first-run questions answered. */
public final class AppStart {
    public static ActivityController<MainActivity> controller;

    public static MainActivity startBrowser() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult terms = shadow.getNextStartedActivityForResult();
        if (terms != null) {
            // Its start is taken off the started screens too, so that a test waiting for a screen gets none but its own.
            shadow.getNextStartedActivity();
            shadow.receiveResult(terms.intent, Activity.RESULT_OK, null);
        }
        answerFirstRunQuestions();
        return activity;
    }

    /** First-run questions (crash report, welcome, ad blocking): each answered with its positive button. */
    public static void answerFirstRunQuestions() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) break;
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
