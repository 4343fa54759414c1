/*
 * Saved back-forward position, kept as an index plus a serialized history under the keys index and
 * history. Going back needs an index above 0. Going forward needs a List with a later entry, for
 * example three entries at index 2 give none.
 */
package com.seldetra.sleipnir.tab;

import android.os.Bundle;
import android.webkit.WebBackForwardList;

import java.io.Serializable;
import java.util.List;

final public class TabHistoryState extends TabState
{
	public int index = -1;

	public Serializable history = null;

	@Override
	public final boolean canGoBack ()
	{
		return index > 0;
	}

	@Override
	public final boolean canGoForward ()
	{
		return (history instanceof List) && index < ((List<?>) history).size() - 1;
	}

	@Override
	public final boolean hasState ()
	{
		return history != null;
	}

	@Override
	public final void saveState (Bundle outState)
	{
		outState.putInt("index", index);
		outState.putSerializable("history", history);
	}

	@Override
	public final boolean restoreState (WebBackForwardList restoredHistory, Bundle inState)
	{
		// Returns false and leaves the fields unchanged unless both keys exist. The list argument
		// is ignored.
		if (!inState.containsKey("index") || !inState.containsKey("history"))
			return false;
		index = inState.getInt("index");
		history = inState.getSerializable("history");
		return true;
	}

}
