package com.seldetra.sleipnir.tab;

import java.io.Serializable;

/**
 * One closed-tab record of HistoryStore, written by HistoryAddTask and read back by TabTask kind 3
 * into the 7-argument Tab constructor: url holds the tab GUID, title the page URL, index the theme
 * color, extra the user agent and restored the user-agent flag.
 */
public final class HistoryEntry implements Serializable
{
    public final String url;
    public final String title;
    public final int index;
    public final String extra;
    public final boolean restored;

    public HistoryEntry(String url, String title, int index, String extra, boolean restored)
    {
        this.url = url;
        this.title = title;
        this.index = index;
        this.extra = extra;
        this.restored = restored;
    }
}
