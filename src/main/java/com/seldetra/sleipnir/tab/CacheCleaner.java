package com.seldetra.sleipnir.tab;

import java.io.File;

/**
 * Mode 0 flags the tab's layout as pending. Any other mode (2 by default) deletes the tab files
 * matched by TabFileFilter(0).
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
            tab.controller.setLayoutPending( true );
        }
        else {
            // delete the tab's files picked by the filter
            File[] files = tab.dataDir.listFiles( new TabFileFilter( 0, tab ) );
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
