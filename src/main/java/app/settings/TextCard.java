/*
 * A card view holding a single centered TextView that fills it, with dp padding, the app colour
 * for text and the btn_light drawable as its background; callers set text through textView or
 * getTextView, which return the same object.
 */
package app.settings;

import com.seldetra.sleipnir.R;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.util2.AppUtils;
import app.util2.ViewUtils;

public final class TextCard extends CardView {
    public final TextView textView;

    public TextCard(Context context) {
        super(context, null);
        // Turns off CardView's extra inner padding for rounded corners.
        setPreventCornerOverlap(false);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        ViewUtils.setPaddingDp(textView, 16, 8, 16, 8);
        addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final var color = AppUtils.getColor(R.color.app_color);
        textView.setText(null);
        textView.setTextColor(color);
        ViewUtils.setBackgroundCompat(textView, AppUtils.getDrawable(R.drawable.btn_light));
    }

    public TextView getTextView() {
        return textView;
    }
}
