/*
 * Dialog button listener that settles a WebView SSL error through its SslErrorHandler: action 0
 * cancels the load, and any other action proceeds with it.
 */
package com.seldetra.sleipnir.tab;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import androidx.annotation.NonNull;

public final class SslErrorClickListener implements DialogInterface.OnClickListener
{
    /**
     * Set at construction; the clicked button's which value is not consulted.
     */
    public final int action;

    @NonNull
    public final SslErrorHandler handler;

    public SslErrorClickListener(@NonNull SslErrorHandler handler, int click)
    {
        this.action = click;

        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (this.action)
        {
            case 0:
            {
                this.handler.cancel();

                break;
            }

            default:
            {
                this.handler.proceed();
            }
        }
    }
}
