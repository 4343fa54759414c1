/*
 * Dialog cancel listener whose callback does nothing when a dialog is cancelled.
 */
package com.seldetra.sleipnir.tab;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener
{
    @Override
    public void onCancel( DialogInterface dialogInterface )
    {
    }
}
