/*
 * Leaves the editor after its save or delete task and, when the editor came from the list, posts a
 * refresh of the list adapter. Both kinds behave the same.
 */
package app.autofill;

import anim.AnimUtils;

public final class BackPressRunnable implements Runnable {
    public final int kind;
    public final AutofillEditFragment fragment;

    public BackPressRunnable(AutofillEditFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
            case 0:
            case 1:
                fragment.getActivity().onBackPressed();
                EntryHolder listener = fragment.listener;
                if (null != listener)
                    AnimUtils.post(new DeferredAction(0, listener));
                break;
        }
    }
}
