/*
 * Derives a fixed set of hue/chroma points from a source colour at construction time. Most points
 * come from Vec2.fromHueChroma at the source hue with altered chroma, plus a fixed corner. mid
 * instead comes from a TaskQueue built on the source. The code walks that queue's candidates
 * around the hue circle and splits the total luminance change into six equal steps. It then takes
 * the candidate at the first step and passes it through SolvoRio.nearestSolvable.
 */
package solvorio;

import tasks.TaskQueue;

import java.util.ArrayList;

public final class ColorSegment {
    public final HueChroma source;
    public final int count = 7;
    public final boolean discounting;
    public final double luminance;
    public final Vec2 anchor, low, mid, high, top, corner;

    public ColorSegment(HueChroma source, boolean discounting, double luminance) {
        this.source = source;
        this.discounting = discounting;
        this.luminance = luminance;
        this.anchor = Vec2.fromHueChroma(source.hue, source.chroma);
        // Lowers chroma by 32 or halves it, whichever leaves more: chroma 80 gives 48, chroma 48
        // gives 24.
        this.low =  Vec2.fromHueChroma(source.hue, Math.max(source.chroma-32.0, source.chroma*0.5));
        TaskQueue taskQueue = new TaskQueue(source);
        final int p = 3;
        int i = SolvoRio.wrapHue((int) Math.round(source.hue));
        HueChroma hueChroma = taskQueue.candidates().get(i);
        double lumStack = taskQueue.luminanceOf(hueChroma);
        ArrayList<HueChroma> slurpCandidates = new ArrayList<>();
        slurpCandidates.add(hueChroma);
        double averageLuminance = 0.0;
        // Sums the absolute luminance change between neighbouring candidates over 360 steps from
        // the source hue; the j = 0 step compares the start with itself and adds nothing.
        for (int j = 0; j < 360; j++) {
            HueChroma other = taskQueue.candidates().get(SolvoRio.wrapHue(i + j));
            double nextLuminance = taskQueue.luminanceOf(other);
            averageLuminance += Math.abs(nextLuminance - lumStack);
            lumStack = nextLuminance;
        }
        // Divides that total into six equal luminance steps.
        double averageLuminance2 = averageLuminance / 6;
        double lumStack2 = taskQueue.luminanceOf(hueChroma);
        double averageLuminance3 = 0.0;
        int j = 1;
        // Walk around the hue circle, taking a candidate each time the accumulated luminance step is reached.
        while (slurpCandidates.size() < 6) {
            int hueAbs = SolvoRio.wrapHue(i + j);
            HueChroma other2 = taskQueue.candidates().get(hueAbs);
            double otherLuminance = taskQueue.luminanceOf(other2);
            averageLuminance3 += Math.abs(otherLuminance - lumStack2);
            lumStack2 = otherLuminance;
            // A candidate is taken once the running change reaches k steps, where k is the current
            // list size.
            boolean reached = averageLuminance3 >= ((double) slurpCandidates.size()) * averageLuminance2;
            int slurp2 = 1;
            while (reached && slurpCandidates.size() < 6) {
                slurpCandidates.add(other2);
                reached = averageLuminance3 >= ((double) (slurpCandidates.size() + slurp2)) * averageLuminance2;
                slurp2++;
            }
            int hueRunning = j + 1;
            // After 360 steps the last candidate fills the remaining places, so the outer loop
            // always ends.
            if (hueRunning <= 360) {
                j = hueRunning;
            } else {
                while (slurpCandidates.size() < 6) {
                    slurpCandidates.add(other2);
                }
            }
        }
        // With p fixed at 3, pEnd is 1 and endCount is 2, so each of the two loops below runs
        // once.
        int pEnd = (int) Math.floor((p - 1.0) / 2.0);
        ArrayList<HueChroma> finalCandidates = new ArrayList<>();
        finalCandidates.add(taskQueue.source);
        for (int n = 1; n < pEnd + 1; n++) {
            int index = 0 - n;
            // Wraps the negative index, so -1 becomes 5 for six candidates and the last one is
            // placed before the source.
            while (index < 0) {
                index += slurpCandidates.size();
            }
            if (index >= slurpCandidates.size()) {
                index %= slurpCandidates.size();
            }
            finalCandidates.add(0, slurpCandidates.get(index));
        }
        int endCount = p - pEnd;
        for (int m = 1; m < endCount; m++) {
            int index2 = m;
            while (index2 < 0) {
                index2 += slurpCandidates.size();
            }
            if (index2 >= slurpCandidates.size()) {
                index2 %= slurpCandidates.size();
            }
            finalCandidates.add(slurpCandidates.get(index2));
        }
        // finalCandidates ends as [slurp[5], source, slurp[1]], so index 2 is the candidate at the
        // first luminance step.
        HueChroma midChroma = SolvoRio.nearestSolvable(finalCandidates.get(2));
        this.mid = new Vec2(midChroma.hue, midChroma.chroma);
        this.high = Vec2.fromHueChroma(source.hue, source.chroma/8);
        this.top = Vec2.fromHueChroma(source.hue, source.chroma/8+4);
        this.corner = Vec2.fromHueChroma(25.0, 84.0);
    }
}
