/*
 * Handles three kinds of WebView results. Kind 1 receives the set of origins from
 * GeolocationPermissions and asks, for each origin, whether permission is allowed, passing a
 * kind-0 receiver whose owner is this receiver. Kind 0 then clears that origin's permission when
 * the answer is true. Any other kind parses JSON with src, href and text fields, fills a TabInfo
 * and delivers it to the target ActivityRegistry. When neither an image nor a link is found, it
 * instead asks the WebView for the focus node's href and chains a handler onto that request.
 */
package com.seldetra.sleipnir.tab;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.Set;

import anim.AnimUtils;
import com.google.gson.JsonObject;
import app.ui.compat.ActivityRegistry;
import app.util2.ResultHandler;

public final class ValueReceiver implements ValueCallback
{
    public final Object owner;
    public final Object target;
    public final int kind;

    public ValueReceiver( Object owner, int kind, Object target )
    {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    @SuppressWarnings( "unchecked" )
    public void onReceiveValue( Object value )
    {
        switch ( this.kind ) {
            case 0:
                if ( (Boolean)value ) {
                    // A kind-0 receiver's owner is the kind-1 receiver that created it, so the
                    // owner's target is the GeolocationPermissions instance and this receiver's
                    // target is the origin string.
                    GeolocationPermissions gp = (GeolocationPermissions)( (ValueReceiver)this.owner ).target;
                    gp.clear( (String)this.target );
                }
                break;
            case 1:
                Set<String> originSet = (Set<String>)value;
                for ( String origin : originSet ) {
                    GeolocationPermissions gp = (GeolocationPermissions)this.target;
                    // Each origin gets its own kind-0 receiver carrying that origin, because the
                    // Boolean answer does not say which origin it belongs to.
                    gp.getAllowed( origin, new ValueReceiver( this, 0, origin ) );
                }
                break;
            default:
                TabInfo info = new TabInfo();
                String json = (String)value;
                String src;
                String href;
                String anchorTitle;
                // Missing fields become null and an unparseable string gives empty strings;
                // TextUtils.isEmpty treats both as absent.
                JsonObject jsonObj = AnimUtils.parseJson( json );
                if ( jsonObj != null ) {
                    src = AnimUtils.getString( jsonObj, "src", null );
                    href = AnimUtils.getString( jsonObj, "href", null );
                    anchorTitle = AnimUtils.getString( jsonObj, "text", null );
                }
                else {
                    src = "";
                    anchorTitle = "";
                    href = "";
                }
                boolean hasLink = ! TextUtils.isEmpty( href );
                boolean hasSrc = ! TextUtils.isEmpty( src );
                // Hit types: 8 is an image inside a link, 5 an image, 7 a link.
                if ( hasSrc && hasLink ) {
                    info.hitType = 8;
                    info.href = href;
                    info.url = src;
                    info.linkText = anchorTitle;
                }
                else if ( hasSrc ) {
                    info.hitType = 5;
                    info.url = src;
                }
                else if ( hasLink ) {
                    info.hitType = 7;
                    info.href = href;
                    // For a plain link, url and href both hold the link address.
                    info.url = href;
                    info.linkText = anchorTitle;
                }
                else {
                    // With neither src nor href, this falls back to the WebView's own focus-node
                    // lookup. Here owner must be a WebViewHolder and target an ActivityRegistry.
                    WebViewHolder holder = (WebViewHolder)this.owner;
                    ActivityRegistry reg = (ActivityRegistry)this.target;
                    TabPage wvHolder = holder.holder;
                    if ( wvHolder == null ) {
                        // With no page to query, the registry receives null instead of a TabInfo.
                        reg.deliver( null );
                        return;
                    }
                    WebView webView = wvHolder.webView;
                    ActivityRegistry reg2 = new ActivityRegistry( 11 );
                    Message msg = new PageInfoHandler( reg2 ).obtainMessage();
                    // requestFocusNodeHref fills msg asynchronously through the PageInfoHandler
                    // wrapping reg2. The early return skips the direct delivery below, and reg is
                    // handed to the ResultHandler chained onto reg2.
                    webView.requestFocusNodeHref( msg );
                    reg2.then( new ResultHandler( holder, 9, reg ) );
                    return;
                }
                ((ActivityRegistry)this.target).deliver( info );
        }
    }
}
