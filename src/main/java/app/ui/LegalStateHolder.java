package app.ui;

import app.feed.DispatchHolder;

/**
 * A single DispatchHolder shared by ExitTask and ValueCallbackFinish as the legal state.
 */
public abstract class LegalStateHolder {
    public static final DispatchHolder state = new DispatchHolder();
}
