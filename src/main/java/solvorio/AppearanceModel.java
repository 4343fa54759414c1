/*
 * Holds colour-appearance viewing parameters in final fields and derives them in
 * forAdaptingLuminance from a background L*, using the CAT16 matrix, the SolvoRio white point and
 * fixed surround values. DEFAULT is built once from an L* of 50.
 */
package solvorio;

public final class AppearanceModel {
    public static final AppearanceModel DEFAULT = forAdaptingLuminance(50.0d);
    public final double backgroundRatio;
    public final double achromaticWhite;
    public final double backgroundInduction;
    public final double chromaticInduction;
    public final double surround;
    public final double surroundFactor;
    public final double[] discountFactors;
    public final double luminanceAdaptation;
    public final double luminanceAdaptationRoot;
    public final double exponent;

    public AppearanceModel(double backgroundRatio, double achromaticWhite, double backgroundInduction, double chromaticInduction, double surround, double surroundFactor, double[] discountFactors, double luminanceAdaptation, double luminanceAdaptationRoot, double exponent) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticWhite = achromaticWhite;
        this.backgroundInduction = backgroundInduction;
        this.chromaticInduction = chromaticInduction;
        this.surround = surround;
        this.surroundFactor = surroundFactor;
        // Stores the caller's array itself, so later writes to that array change this model.
        this.discountFactors = discountFactors;
        this.luminanceAdaptation = luminanceAdaptation;
        this.luminanceAdaptationRoot = luminanceAdaptationRoot;
        this.exponent = exponent;
    }

    public static AppearanceModel forAdaptingLuminance(double lstar) {
        double[] whitePoint = SolvoRio.RGB_WEIGHTS;
        // The adapting luminance comes from a fixed L* of 50 whatever lstar is; the argument feeds
        // only the background ratio.
        double adaptingLuminance = (SolvoRio.yFromLstar(50.0d) * 63.66197723675813d) / 100.0d;
        // An L* of zero or below is treated as 0.1 before it reaches the background ratio.
        double backgroundLstar = Math.max(0.1d, lstar);
        double[][] matrix = ColorMatrices.CAT16;
        // Multiplies the CAT16 matrix by the white point, one row per channel.
        double whiteR = (matrix[0][0] * whitePoint[0]) + (matrix[0][1] * whitePoint[1]) + (matrix[0][2] * whitePoint[2]);
        double whiteG = (matrix[1][0] * whitePoint[0]) + (matrix[1][1] * whitePoint[1]) + (matrix[1][2] * whitePoint[2]);
        double whiteB = (matrix[2][0] * whitePoint[0]) + (matrix[2][1] * whitePoint[1]) + (matrix[2][2] * whitePoint[2]);
        double clamp = (1.0d - (Math.exp((-adaptingLuminance - 42.0d) / 92.0d) * 0.2777777777777778d)) * 1.0d;
        // Holds the degree-of-adaptation value to the range 0 to 1.
        if (clamp < 0.0d) {
            clamp = 0.0d;
        } else if (clamp > 1.0d) {
            clamp = 1.0d;
        }
        // Each factor blends 100 over the channel's white response with 1 by the clamp: a clamp of
        // 1 gives 100/white, a clamp of 0 gives exactly 1.
        double factorR = (((100.0d / whiteR) * clamp) + 1.0d) - clamp;
        double factorG = (((100.0d / whiteG) * clamp) + 1.0d) - clamp;
        double factorB = (((100.0d / whiteB) * clamp) + 1.0d) - clamp;
        double[] factors = {factorR, factorG, factorB};
        double k = 1.0d / ((5.0d * adaptingLuminance) + 1.0d);
        double k4 = k * k * k * k;
        double k4Complement = 1.0d - k4;
        double adaptation = (Math.cbrt(5.0d * adaptingLuminance) * (0.1d * k4Complement * k4Complement)) + (k4 * adaptingLuminance);
        double ratio = SolvoRio.yFromLstar(backgroundLstar) / whitePoint[1];
        double sqrt = Math.sqrt(ratio) + 1.48d;
        double induction = 0.725d / Math.pow(ratio, 0.2d);
        // Each adapted white response is raised to 0.42 and compressed as 400p/(27.13+p), which
        // keeps the result below 400 for non-negative p.
        double pow = Math.pow(factors[0] * adaptation * whiteR / 100.0d, 0.42d);
        double pow2 = Math.pow(factors[1] * adaptation * whiteG / 100.0d, 0.42d);
        double pow3 = Math.pow(factors[2] * adaptation * whiteB / 100.0d, 0.42d);
        double[] adapted = {(((pow * 400.0d) / (27.13d + pow)) * 1.0d) + 0.0d, (((pow2 * 400.0d) / (27.13d + pow2)) * 1.0d) + 0.0d, (((400.0d * pow3) / (27.13d + pow3)) * 1.0d) + 0.0d};
        // Weights the compressed responses by 2, 1 and 0.05 and scales by the induction factor to
        // get the achromatic white value.
        double white = (((2.0d * adapted[0]) + adapted[1]) + (0.05d * adapted[2])) * induction;
        // The same induction value fills both induction fields; the argument order must match the
        // constructor.
        return new AppearanceModel(ratio, white, induction, induction, 0.69d, 1.0d, factors, adaptation, Math.pow(adaptation, 0.25d), sqrt);
    }
}
