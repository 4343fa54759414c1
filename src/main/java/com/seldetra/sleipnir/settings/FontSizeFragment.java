/*
 * Sets a text zoom percentage and a minimum font size with two sliders and previews both on a
 * sample page in a WebView. Both sliders start from the stored values and get listeners that
 * receive both labels. updateLabels shows the current values and reloads the preview through
 * applyFontSettings. onPause runs the same routine on every open tab's WebView.
 */
package com.seldetra.sleipnir.settings;

import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldetra.sleipnir.R;

import app.settings.PreferenceHolder;
import app.util2.AppUtils;
import app.util2.CommonUtils;

import com.seldetra.sleipnir.tab.Tab;
import com.seldetra.sleipnir.tab.TabGroup;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.tab.TabPage;
import com.google.android.material.slider.Slider;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;

import settings.actions.SliderChangeListener;
import settings.actions.SliderValueFormatter;

/**
 * Font size screen with a live preview. Values are saved and applied to open tabs only in onPause, and
 * only when changed is set.
 */
public class FontSizeFragment extends SettingsActivity.TitledPaneFragment {
    /**
     * The system font scale relative to screen density, computed once when the class loads; e.g. a
     * scaledDensity of 4.5 over a density of 3.0 gives 1.5.
     */
    public static final float fontScale = AppUtils.context.getResources().getDisplayMetrics().scaledDensity / AppUtils.context.getResources().getDisplayMetrics().density;
    public Slider fontSizeSlider;
    public Slider minFontSizeSlider;
    public WebView previewWebView;
    public final NumberFormat percentFormat = NumberFormat.getPercentInstance();
    /**
     * Read once per fragment instance and reloaded into the preview on every updateLabels call.
     */
    public final String sampleHtml = CommonUtils.readStreamAsString(
        AppUtils.context.getResources().openRawResource(R.raw.font_sample2));
    /**
     * onPause saves and applies the sliders only while this is true, then resets it.
     */
    public boolean changed = false;

    public static void applyFontSettings(WebSettings settings, int fontSizePercent, int minFontSize) {
        // The percentage is multiplied by the font scale and truncated, e.g. 100 at a scale of 1.5
        // gives a text zoom of 150. The minimum size sets both minimum settings.
        settings.setTextZoom((int) (fontSizePercent * fontScale));
        settings.setMinimumFontSize(minFontSize);
        settings.setMinimumLogicalFontSize(minFontSize);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.font_settings, parent, false);
        previewWebView = view.findViewById(R.id.fontSettingsWebView);
        // The preview takes no focus, clicks or scrolling, so it stays display-only.
        previewWebView.setFocusable(false);
        previewWebView.setFocusableInTouchMode(false);
        previewWebView.setClickable(false);
        previewWebView.setLongClickable(false);
        previewWebView.setHorizontalScrollBarEnabled(false);
        previewWebView.setVerticalScrollBarEnabled(false);

        final TextView fontSizeLabel = view.findViewById(R.id.fontSizeText);
        final TextView minFontSizeLabel = view.findViewById(R.id.minFontSizeText);

        fontSizeSlider = view.findViewById(R.id.fontSizeSlider);
        // The stored textZoomValue must lie between 20 and 250 on the 5-step grid, since Slider
        // rejects other values.
        fontSizeSlider.setValueFrom(20);
        fontSizeSlider.setValueTo(250);
        fontSizeSlider.setStepSize(5);
        fontSizeSlider.setValue(PreferenceHolder.preferences.textZoomValue.getValue());
        fontSizeSlider.addOnChangeListener(new SliderChangeListener(
            this, fontSizeLabel, minFontSizeLabel, 0));
        fontSizeSlider.setLabelFormatter(new SliderValueFormatter(this, 0));

        minFontSizeSlider = view.findViewById(R.id.minFontSizeSlider);
        // The range runs from 1 to 24 in whole steps, so the int cast in getMinFontSize loses
        // nothing.
        minFontSizeSlider.setValueFrom(1);
        minFontSizeSlider.setValueTo(24);
        minFontSizeSlider.setStepSize(1);
        minFontSizeSlider.setValue(PreferenceHolder.preferences.minFontSizeValue.getValue());
        minFontSizeSlider.addOnChangeListener(new SliderChangeListener(
            this, fontSizeLabel, minFontSizeLabel, 1));
        minFontSizeSlider.setLabelFormatter(new SliderValueFormatter(this, 1));

        // Runs once at creation so the labels and preview show the stored values before any drag.
        updateLabels(fontSizeLabel, minFontSizeLabel);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed along with the fragment and the field is cleared, so any later
        // updateLabels call skips the preview.
        previewWebView.destroy();
        previewWebView = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (changed) {
            // Reset first so that a repeated onPause call does not write preferences or update tabs
            // again.
            changed = false;

            PreferenceHolder.preferences.textZoomValue.setValue(getFontSize());
            PreferenceHolder.preferences.minFontSizeValue.setValue(getMinFontSize());
            // A null groups list skips the tab update, though the preferences above are already
            // saved.
            ArrayList<TabGroup> groups = TabManager.instance.groups;
            if (groups != null) {
                for (TabGroup group : groups) {
                    for (Tab tab : (LinkedList<Tab>) group.tabs) {
                        // Tabs without a held page are skipped.
                        TabPage tabPage = tab.controller.holder;
                        if (tabPage == null) {
                            continue;
                        }
                        applyFontSettings(tabPage.webView.getSettings(), getFontSize(), getMinFontSize());
                    }
                }
            }
        }
    }

    @Override
    public final int getTitleResId() {
        return R.string.font_settings;
    }

    public final int getMinFontSize() {
        return (int) minFontSizeSlider.getValue();
    }

    public final int getFontSize() {
        // Slider values are floats, but the 5-step grid starting at 20 keeps them whole, so the
        // cast is exact.
        return (int) fontSizeSlider.getValue();
    }

    public final void updateLabels(final TextView fontSizeLabel, final TextView minFontSizeLabel) {
        // Dividing by 100.0 gives the percent format a fraction; e.g. 120 becomes 1.2 and shows as
        // 120% in the default locale's style.
        fontSizeLabel.setText(percentFormat.format(getFontSize() / 100.0));
        // Shows the minimum size with a pt suffix, e.g. 8pt.
        minFontSizeLabel.setText(String.format("%dpt", getMinFontSize()));
        if (previewWebView == null) {
            return;
        }
        applyFontSettings(previewWebView.getSettings(), getFontSize(), getMinFontSize());
        // Reloading the sample each time makes the preview render with the settings just applied.
        previewWebView.loadDataWithBaseURL(
            null, sampleHtml, "text/html", "utf-8", null);
    }
}
