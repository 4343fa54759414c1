package com.seldetra.sleipnir.tab;

public final class TabInfo
{
    public int position;
    public String url;
    public String title;
    public String path;
}
