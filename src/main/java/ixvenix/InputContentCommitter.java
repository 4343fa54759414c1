/*
 * Turns content committed by an input method into a ClipData-based content info and offers it to
 * the target view's content receiver. It returns true only when the receiver takes all of the
 * content. Permission handling comes first, then the extras, then the clip and builder.
 */
package ixvenix;

import viewcompat.ContentInfoBuilder;
import viewcompat.ContentInfoBuilderApi31;
import viewcompat.ContentInfoBuilderLegacy;
import viewcompat.ContentReceiver;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import dialog.ContentPayload;

import callbacks.ContentCommitCallback;

public final class InputContentCommitter implements ContentCommitCallback {
    public final Object view;

    public InputContentCommitter(Object view) {
        this.view = view;
    }

    public final boolean commitContent(ContentPayload inputContentInfo, int i, Bundle bundle) {
        View view = (View) this.view;
        boolean handled = false;
        // Flag bit 1 is InputConnection's grant-read-URI-permission flag. Permission is requested
        // before the URI is used, and a failure returns false so the wrapping connection falls
        // back to its default handling.
        if (Build.VERSION.SDK_INT >= 25 && (i & 1) != 0) {
            try {
                ((InputContentInfoSource) inputContentInfo.content).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo contentInfo = (InputContentInfo) ((InputContentInfoSource) inputContentInfo.content).getContentInfo();
            // The caller's bundle is copied rather than changed before the content info is added
            // to it.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        }
        ClipData clipData = new ClipData(((InputContentInfoSource) inputContentInfo.content).getDescription(), new ClipData.Item(((InputContentInfoSource) inputContentInfo.content).getContentUri()));
        ContentInfoBuilder builder;
        // API 31 and above use the API 31 builder and earlier versions the legacy one. Both get
        // the same clip, source value 2, link URI and extras.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new ContentInfoBuilderApi31(clipData, 2);
        } else {
            builder = new ContentInfoBuilderLegacy(clipData, 2);
        }
        builder.setLinkUri(((InputContentInfoSource) inputContentInfo.content).getLinkUri());
        builder.setExtras(bundle);
        // A null result means the receiver consumed all of the content
        if (ContentReceiver.performReceive(view, builder.build()) == null) {
            handled = true;
        }
        return handled;
    }
}
