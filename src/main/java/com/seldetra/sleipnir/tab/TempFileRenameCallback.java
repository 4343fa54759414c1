/*
 * Finishes a page archive save when the save script reports back. The temporary file becomes the
 * tab's archive only if a result arrived and the tab still shows the URL the save began for;
 * otherwise it is deleted. Completion always posts onDone and calls release2, even when renaming
 * throws.
 */
package com.seldetra.sleipnir.tab;

import android.webkit.ValueCallback;

import anim.AnimUtils;
import app.ui.LegalStateHolder;
import app.util2.CommonUtils;

import java.io.File;

public final class TempFileRenameCallback implements ValueCallback {
    public final WebViewHolder tab;
    public final String expectedUrl;
    public final File tempFile;
    public final Runnable onDone;

    public TempFileRenameCallback(WebViewHolder tab, String expectedUrl, File tempFile, Runnable onDone) {
        this.tab = tab;
        this.expectedUrl = expectedUrl;
        this.tempFile = tempFile;
        this.onDone = onDone;
    }

    @Override
    public final void onReceiveValue(Object raw) {
        String result = (String) raw;
        try {
            boolean success;
            if (result != null && this.expectedUrl != null) {
                String currentUrl = this.tab.url;
                // A tab that has navigated away in the meantime would get an archive of the wrong
                // page, so the file is dropped.
                if (this.expectedUrl.equals(currentUrl)) {
                    File archiveFile = this.tab.getArchiveFile();
                    TabDelegate owner = this.tab.owner;
                    File parentDir = owner.getFile();
                    // mkdir creates only the last directory level, so the parent of the owner
                    // directory must already exist.
                    if (parentDir != null && !parentDir.exists()) {
                        parentDir.mkdir();
                    }
                    success = this.tempFile.renameTo(archiveFile);
                    if (success) {
                        // After a successful rename, the owner directory and a TabEventSink
                        // holding the new archive are passed to deleteRecursively, and lastUrl
                        // records which URL the archive holds.
                        CommonUtils.deleteRecursively(owner.getFile(),
                                new TabEventSink(this, 3, archiveFile));
                        this.tab.lastUrl = this.expectedUrl;
                        this.tab.getArchiveFile().getAbsolutePath();

                    } else {
                        File temp = this.tempFile;
                        temp.delete();
                    }
                } else {
                    File staleFile = this.tempFile;
                    staleFile.delete();
                }
            } else {
                File staleFile = this.tempFile;
                staleFile.delete();
            }
        } finally {
            if (this.onDone != null) {
                AnimUtils.post(this.onDone);
            }
            LegalStateHolder.state.release2();
        }
    }
}
