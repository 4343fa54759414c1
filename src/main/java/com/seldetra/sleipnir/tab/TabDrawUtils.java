/*
 * Static canvas and animation helpers for tab drawing: an offscreen layer covering width by height
 * from the origin, and an animator that moves a PointF property along a Path.
 */
package com.seldetra.sleipnir.tab;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

import androidx.annotation.NonNull;

public abstract class TabDrawUtils
{
    public static int saveLayer(@NonNull Canvas canvas, float width, float height)
    {
        return canvas.saveLayer(0.0F, 0.0F, width, height, null);
    }

    public static ObjectAnimator animateAlongPath(Object target, Property<Object, PointF> property, Path path)
    {
        return ObjectAnimator.ofObject(target, property, null, path);
    }
}
