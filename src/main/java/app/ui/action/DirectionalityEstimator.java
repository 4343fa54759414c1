/*
 * One method maps a text and a length to an integer direction code.
 */
package app.ui.action;

public interface DirectionalityEstimator {
    int estimate(CharSequence text, int length);
}
