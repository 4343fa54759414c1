package app.ui;

import j.h_2;

/**
 * Passes 7 to its superclass. p() releases the shared legal state and q() acquires it.
 */
public final class ExitTask extends h_2 {

    public ExitTask() {
        super(7);
    }

    @Override
    public final void p() {
        LegalStateHolder.state.release2();
    }

    @Override
    public final void q() {
        LegalStateHolder.state.acquire();
    }
}
