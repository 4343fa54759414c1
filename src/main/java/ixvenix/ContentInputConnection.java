/*
 * Wraps an InputConnection so content sent by an input method goes to the InputContentCommitter
 * first. It reaches the wrapped connection only when the committer does not handle it.
 */
package ixvenix;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import dialog.ContentPayload;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final InputContentCommitter committer;

    public ContentInputConnection(InputConnection inputConnection, InputContentCommitter committer) {
        super(inputConnection, false);
        this.committer = committer;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        ContentPayload inputContentInfo2 = null;
        // The platform InputContentInfo is wrapped in a payload only from API 25 and only when it
        // is non-null; otherwise the committer gets null.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= 25) {
            inputContentInfo2 = new ContentPayload(14, new PlatformContentInfoSource(inputContentInfo));
        }
        if (this.committer.commitContent(inputContentInfo2, flags, opts)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
