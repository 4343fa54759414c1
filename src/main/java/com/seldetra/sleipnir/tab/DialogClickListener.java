/*
 * Dialog click listener that dispatches on kind: kind 0 closes the target tab, and any other kind
 * cancels the target HTTP authentication request.
 */
package com.seldetra.sleipnir.tab;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
    public final Object owner;
    public final Object target;
    public final int kind;

    public DialogClickListener( Object owner, int kind, Object target )
    {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        switch ( this.kind ) {
            case 0:
                ((Tab)this.target).doClose( false );
                break;
            // Any nonzero kind requires target to be an HttpAuthHandler, or the cast throws
            // ClassCastException.
            default:
                ((HttpAuthHandler)this.target).cancel();
                break;
        }
    }
}
