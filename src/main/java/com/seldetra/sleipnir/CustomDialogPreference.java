/*
 * Abstract base for dialog-backed preferences: each subclass builds the dialog's view and decides
 * how enabling the dialog behaves, and all subclasses share one static navigator reference.
 */
package com.seldetra.sleipnir;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.DialogPreference;

import app.settings.AppNavigator;

public abstract class CustomDialogPreference extends DialogPreference {

    public CustomDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * override these method
     */
    public abstract View createCustomDialogView();
    public abstract void setDialogEnabled(boolean enabled);

    public static final AppNavigator NAVIGATOR = AppNavigator.INSTANCE;
}
