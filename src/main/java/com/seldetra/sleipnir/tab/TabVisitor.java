/*
 * Callback that forEachTab invokes once for each tab of every group.
 */
package com.seldetra.sleipnir.tab;

public interface TabVisitor {
    void accept(Tab tab);
}
