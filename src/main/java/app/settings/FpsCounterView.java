/*
 * TextView that measures its own redraw rate. Each onDraw counts a frame, and once 500 ms have
 * passed since the last sample it stores frames per second in a history of at most four values. It
 * then resets the count and posts a follow-up task to itself.
 */
package app.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import app.util2.CommonUtils;

import java.util.LinkedList;

public final class FpsCounterView extends TextView {
    public long lastTimeMillis = 0;
    public int frameCount = 0;
    public final LinkedList fpsHistory = new LinkedList();

    static {
        AppNavigator appNavigator = AppNavigator.INSTANCE;
    }

    public FpsCounterView(Context context) {
        super(context, null);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long currentTimeMillis = System.currentTimeMillis();
        long j = this.lastTimeMillis;
        // On the first draw lastTimeMillis is 0, so a sample is taken at once with a rate near
        // zero.
        if (currentTimeMillis - j >= 500) {
            long i = this.frameCount;
            char[] cArr = CommonUtils.ID_CHARS;
            LinkedList linkedList = this.fpsHistory;
            // For example, 30 frames over 500 ms gives 30 * 1000 / 500 = 60.0.
            linkedList.offer((float) (i * 1000L) / (currentTimeMillis - j));
            // Drops the oldest samples so only the four newest remain.
            while (linkedList.size() > 4) {
                linkedList.remove();
            }
            this.lastTimeMillis = currentTimeMillis;
            this.frameCount = 0;
            post(new androidx.activity.PayloadRunnable(14, this));
            return;
        }
        // The frame that closes a sample isn't counted in the next one.
        this.frameCount++;
    }
}
