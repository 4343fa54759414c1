/*
 * A checkbox preference whose title can wrap onto several lines. Every constructor passes straight
 * to the superclass, and only binding differs: it turns off single-line mode on the title view.
 */
package com.seldetra.common;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MultilineCheckboxPreference extends CheckBoxPreference {

    public MultilineCheckboxPreference(Context context) {
        super(context);
    }

    public MultilineCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultilineCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultilineCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindView(View view) {
        // The default binding must run first, so that the title view exists and already holds its
        // text. The null check skips layouts that have no view with the standard title id.
        super.onBindView(view);
        TextView tv = (TextView) view.findViewById(android.R.id.title);
        if (tv != null) {
            tv.setSingleLine(false);
        }
    }
}
