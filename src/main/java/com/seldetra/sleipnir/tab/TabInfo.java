/*
 * Plain holder for a hit's type, URL, href and link text.
 */
package com.seldetra.sleipnir.tab;

public final class TabInfo
{
    public int hitType;
    public String url;
    public String href;
    public String linkText;
}
