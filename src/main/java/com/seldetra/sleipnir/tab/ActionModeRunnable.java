/*
 * Posted by ActionModeCallbackWrapper to notify the tab's owner later: action 0 calls destroy, and
 * any other action calls stop, on the WebViewHolder reached through the wrapper's holder.
 */
package com.seldetra.sleipnir.tab;

public final class ActionModeRunnable implements Runnable {
    /**
     * The wrapper passes 0 after the action mode is created and 1 after it is destroyed.
     */
    public final int action;
    public final ActionModeCallbackWrapper wrapper;

    public ActionModeRunnable(ActionModeCallbackWrapper wrapper, int action) {
        this.action = action;
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                ActionModeCallbackWrapper wrapper1 = this.wrapper;
                ((WebViewHolder) wrapper1.holder.tabListener.owner).owner.destroy();
                break;
            }
            default: {
                ActionModeCallbackWrapper wrapper1 = this.wrapper;
                ((WebViewHolder) wrapper1.holder.tabListener.owner).owner.stop();
                break;
            }
        }
    }
}
