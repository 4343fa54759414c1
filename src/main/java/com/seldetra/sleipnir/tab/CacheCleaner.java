package com.seldetra.sleipnir.tab;

import java.io.File;

/**
 * Mode 0 destroys the tab's WebView without saving its state. Any other mode (2 by default) deletes the tab files
 * matched by WebArchiveFilter(0).
 */
public final class CacheCleaner implements TabVisitor
{
    public int mode;
    public final TabManager tabManager;

    public CacheCleaner( TabManager tabManager )
    {
        this( tabManager, 2 );
    }

    public CacheCleaner( TabManager tabManager, int mode )
    {
        this.mode = mode;
        this.tabManager = tabManager;
    }

    @Override
    public void accept( Tab tab )
    {
        int mode = this.mode;
        if ( mode == 0 ) {
            tab.controller.destroyWebView( true );
        }
        else {
            // delete the tab's files picked by the filter
            File[] files = tab.stateFile.listFiles( new WebArchiveFilter( 0, tab ) );
            // listFiles returns null when the directory cannot be listed. Failed deletes are
            // ignored.
            if ( files != null ) {
                for ( int i = 0; i < files.length; i++ ) {
                    files[i].delete();
                }
            }
        }
    }
}
