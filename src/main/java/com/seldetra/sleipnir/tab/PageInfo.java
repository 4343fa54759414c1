/*
 * Plain holder for a page's title and URL, as delivered by PageInfoHandler.
 */
package com.seldetra.sleipnir.tab;

public final class PageInfo {
    public String title;
    public String url;
}
