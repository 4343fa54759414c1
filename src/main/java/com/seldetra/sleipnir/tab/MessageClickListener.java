/*
 * Dialog button listener that sends a stored Message to its target and then clears
 * resubmitPrompted on the owning TabWebViewClient.
 */
package com.seldetra.sleipnir.tab;

import android.content.DialogInterface;
import android.os.Message;

import androidx.annotation.NonNull;

public final class MessageClickListener implements DialogInterface.OnClickListener
{
    /**
     * Button code fixed at construction; onClick switches on it and ignores the dialog's own which
     * argument, and code 0 and every other code take the same steps.
     */
    public final int which;

    @NonNull
    public final TabWebViewClient owner;

    @NonNull
    public final Message message;

    public MessageClickListener(@NonNull TabWebViewClient owner, @NonNull Message msg, int which)
    {
        this.which = which;

        this.owner = owner;

        this.message = msg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (this.which)
        {
            case 0:
            {
                final TabWebViewClient client = this.owner;

                final Message msg = this.message;

                // Any exception from sendToTarget is only printed, so the flag below is still
                // cleared when the send fails.
                try
                {
                    msg.sendToTarget();
                }

                catch (Exception exception)
                {
                    exception.printStackTrace();
                }

                client.resubmitPrompted = (false);

                break;
            }

            default:
            {
                final TabWebViewClient client = this.owner;

                final Message msg = this.message;

                try
                {
                    msg.sendToTarget();
                }

                catch (Exception exception)
                {
                    exception.printStackTrace();
                }

                client.resubmitPrompted = (false);
            }
        }
    }
}
