/*
 * Shows one of three fixed script-file error messages on the current activity, picked by index: 0
 * for an unreadable file, 1 for a missing metablock end, anything else for a missing metablock.
 */
package app.elements;

import app.util2.ViewUtils;

public final class MessageRunnable implements Runnable {
    public final int messageIndex;
    
    public MessageRunnable(int idx){
        messageIndex=idx;
    }
    
    @Override
    public final void run(){
        String message;
        switch(messageIndex){
            case 0:
                message="file can not be read.";
                break;
            case 1:
                message="missing metablock end.";
                break;
            // Any other index, negative ones included, ends up here.
            default:
                message="missing metablock.";
        }
        ViewUtils.showMessage(ScriptDatabase.activityHolder.currentActivity(),message);
    }
}
