/*
 * Answers the key chain alias prompt for a web view client certificate request: a null alias means
 * none was chosen and cancels the request, while any other alias is resolved by a kind 11 TabTask
 * on the shared executor.
 */
package com.seldetra.sleipnir.tab;

import android.security.KeyChainAliasCallback;
import android.webkit.ClientCertRequest;

import androidx.annotation.NonNull;

import app.util2.CommonExecutorHolder;

public final class ClientCertAliasCallback implements KeyChainAliasCallback
{
    @NonNull
    public final ClientCertRequest request;

    public ClientCertAliasCallback(@NonNull ClientCertRequest request)
    {
        this.request = request;
    }

    @Override
    public final void alias(String alias)
    {
        if (alias == null)
        {
            this.request.cancel();
        }

        else
        {
            CommonExecutorHolder.EXECUTOR.execute(new TabTask(this, 11, alias));
        }
    }
}
