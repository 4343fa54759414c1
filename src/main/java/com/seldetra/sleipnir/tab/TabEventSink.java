/*
 * Visitor that collects each visited tab's state file into sink: as the File into a HashSet in
 * mode 1, or as its path string into a List otherwise.
 */
package com.seldetra.sleipnir.tab;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

public final class TabEventSink implements TabVisitor
{
    public int mode = 4;
    public Object owner;
    public Object sink;

    public TabEventSink() {}

    @Override
    public final void accept(Tab tab)
    {
        switch (this.mode) {
            case 1:
                ((HashSet)this.sink).add(tab.stateFile);
                return;

            default:
                String data = tab.stateFile.getPath();
                ((List)this.sink).add(data);
                return;
        }
    }

    /**
     * The argument is ignored; mode stays 4.
     */
    public TabEventSink(int i)
    {
        this();
    }

    /**
     * Keeps a TabTouchController for holder as sink, with mode 0.
     */
    public TabEventSink(WebViewHolder holder)
    {
        this.mode = 0;
        this.owner = holder;
        this.sink = new TabTouchController(holder);
    }

    public TabEventSink(WebViewHolder holder, int i)
    {
        this(holder);
    }

    public TabEventSink(Object owner, int mode, Serializable sink)
    {
        this.mode = mode;
        this.owner = owner;
        this.sink = sink;
    }
}
