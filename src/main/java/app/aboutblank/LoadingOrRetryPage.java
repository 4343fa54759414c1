/*
 * Page holder whose content depends on the kind given to its constructor. Kind 1 shows an
 * indeterminate progress bar, with margins 0, 4, 0 and 32 passed to AnimUtils.setMargins. Any
 * other kind shows a clickable TextCard titled with topics_title; its clicks go to a
 * ButtonClickHandler with code 4 and this page. Selecting the page does nothing.
 */
package app.aboutblank;

import com.seldetra.sleipnir.R;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.settings.TextCard;
import app.util2.AppUtils;

import dialog.ButtonClickHandler;

import anim.AnimUtils;

public final class LoadingOrRetryPage extends LinearPage {
    public LoadingOrRetryPage(int kind)
    {
        if(kind != 1)
        {
            // MeasuredFrameLayout forces an exact 600 dp width on large screens, so the card
            // inside is limited the same way.
            FrameLayout frame_layout = new MeasuredFrameLayout(AppUtils.context);
            LinearLayout.LayoutParams layout_params = AnimUtils.createLayoutParams();
            ((LinearPage)this).container.addView(frame_layout, layout_params);
            TextCard text_view = new TextCard(AppUtils.context);
            text_view.getTextView().setText(R.string.topics_title);
            text_view.setPreventCornerOverlap(false);
            text_view.setOnClickListener(new ButtonClickHandler(4, this));
            FrameLayout.LayoutParams frame_params = AnimUtils.frameLayoutParams(5);
            AnimUtils.setMargins(frame_params, 16, 4, 16, 16);
            frame_layout.addView(text_view, frame_params);
        }
        else
        {
            ProgressBar progress_bar = new ProgressBar(AppUtils.context);
            progress_bar.setIndeterminate(true);
            LinearLayout.LayoutParams progress_params = new LinearLayout.LayoutParams(-2, -2);
            AnimUtils.setMargins(progress_params, 0, 4, 0, 32);
            ((LinearPage)this).container.addView(progress_bar, progress_params);
        }
    }

    @Override
    public final void onPageSelected(int i)
    {
    }
}
