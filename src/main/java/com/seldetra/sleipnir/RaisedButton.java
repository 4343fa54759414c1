/*
 * A card-style button that draws its label in a centered child text view filling the card. Both
 * constructors run the same setup. The setup reads the label, text color and background from XML
 * attributes when they are given. Otherwise it falls back to the app color and a light button
 * drawable. The background goes on the child view, not on the card.
 */
package com.seldetra.sleipnir;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.seldetra.sleipnir.R;

import app.util2.AppUtils;
import app.util2.ViewUtils;

import app.styleable.Styleables;


public class RaisedButton extends CardView {

    public TextView textView;

    public RaisedButton(Context context) {
        super(context, null);
        initView(context, null, 0, 0);
    }

    public RaisedButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet, 0, 0);
    }

    public final void initView(Context context, AttributeSet attributeSet,  int defStyleAttr, int defStyleRes) {
        setPreventCornerOverlap(false);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        ViewUtils.setPaddingDp(textView, 16, 8, 16, 8);
        addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // With no attribute set, the text stays null and the label shows empty.
        String text = null;
        int textColor = AppUtils.getColor(R.color.app_color);
        Drawable bg = null;
        if (attributeSet != null) {
            // The attribute array is recycled right after reading, so every value must be taken
            // from it before the recycle call.
            TypedArray a = context.obtainStyledAttributes(attributeSet, Styleables.RAISED_BUTTON, defStyleAttr, defStyleRes);
            // indices: 0 = background, 1 = text, 2 = text color
            text = a.getString(1);
            // The app color passed in is kept when the attribute is absent.
            textColor = a.getColor(2, textColor);
            bg = a.getDrawable(0);
            a.recycle();
        }
        textView.setText(text);
        textView.setTextColor(textColor);
        // A missing background attribute, or a button made without attributes, gets the default
        // light drawable.
        if (bg == null) {
            bg = AppUtils.getDrawable(R.drawable.btn_light);
        }
        ViewUtils.setBackgroundCompat(textView, bg);
    }

    public TextView getTextView() {
        return this.textView;
    }
}
