/*
 * TabListener that overrides nothing and adds no behavior of its own.
 */
package com.seldetra.sleipnir.settings;

import com.seldetra.sleipnir.tab.TabListener;

public final class NoOpTabListener implements TabListener {
    // do nothing
}
