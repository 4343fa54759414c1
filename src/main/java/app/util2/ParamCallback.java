/*
 * Pairs a content-disposition parser with a mode number; guessFileName passes 0 for "filename" and
 * 1 for "filename*".
 */
package app.util2;

public final class ParamCallback {
    public final int mode;
    public final androidx.lifecycle.ContentDispositionParser parser;

    public ParamCallback(androidx.lifecycle.ContentDispositionParser parser, int mode) {
        this.mode = mode;
        this.parser = parser;
    }

}
