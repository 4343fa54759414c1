/*
 * Adds angle, radius and in-place subtraction helpers to PointF.
 */
package com.seldetra.common;

import android.graphics.PointF;

public class Point2F extends PointF {
    public Point2F() {
    }

    public Point2F(float x, float y) {
        super(x, y);
    }

    public Point2F(Point2F other) {
        super(other.x, other.y);
    }

    public final double angle() {
        float length = length();
        // A zero-length point gives acos(0), so the origin's angle is pi/2; for negative y the
        // angle is mirrored past pi.
        double acos = Math.acos(length == 0.0f ? 0.0d : this.x / length);
        return this.y < 0.0f ? 6.283185307179586d - acos : acos;
    }

    public final boolean isWithinRadius(float radius) {
        // Compares squared distances to skip the square root; points on the circle count as
        // inside.
        return (this.x * this.x) + (this.y * this.y) <= radius * radius;
    }

    public final void subtractInPlace(Point2F other) {
        this.x -= other.x;
        this.y -= other.y;
    }
}
