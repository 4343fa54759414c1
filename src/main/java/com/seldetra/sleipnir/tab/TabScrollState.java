/*
 * Per-group auto-scroll state used while a tab is dragged: the latest raw touch point, the
 * horizontal scroll ratio, and whether scrollTask is already posted.
 */
package com.seldetra.sleipnir.tab;

import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

public final class TabScrollState
{
    @NonNull
    public final HorizontalScrollView scrollView;

    @NonNull
    public final TabRunnable scrollTask;

    public boolean scheduled;

    public float scrollRatio;

    public int touchX;

    public int touchY;

    public TabScrollState(@NonNull HorizontalScrollView scrollView)
    {
        this.scrollTask = new TabRunnable(1, this);
        this.scrollView = scrollView;
    }
}
