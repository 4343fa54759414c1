/*
 * Loads settled elements whose visit_time falls in a range of whole local days counted back from
 * today, newest first.
 */
package app.bookmarks;

import android.database.SQLException;

import java.util.Calendar;
import java.util.concurrent.Callable;

import app.util2.CommonUtils;
import dialog.ObjectWrapper;

public final class HistoryQuery implements Callable<Bookmark[]> {

	public final ElementStore owner;
	public final int daysAgoStart;
	public final int daysAgoEnd;

	public HistoryQuery(ElementStore owner, int daysAgoStart, int daysAgoEnd) {
		this.owner = owner;
		this.daysAgoStart = daysAgoStart;
		this.daysAgoEnd = daysAgoEnd;
	}

	@Override
	public Bookmark[] call() {
		ElementStore store = this.owner;
		int start = this.daysAgoStart;
		int end = this.daysAgoEnd;
		ObjectWrapper cursor;
		Bookmark[] entries;
		// An empty or reversed range returns an empty array without querying.
		if (start >= end) {
			entries = new Bookmark[0];
		} else {
			char[] utils = CommonUtils.ID_CHARS;
			// Start of tomorrow; the range runs from 'end' days back up to just before 'start' days back.
			Calendar c0 = Calendar.getInstance();
			// Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, and 5 is
			// DAY_OF_MONTH.
			c0.set(11, 0);
			c0.set(12, 0);
			c0.set(13, 0);
			c0.set(14, 0);
			c0.add(5, 1);
			Calendar endCal = (Calendar) c0.clone();
			endCal.add(5, -start);
			Calendar startCal = (Calendar) c0.clone();
			startCal.add(5, -end);
			try {
				// BETWEEN is inclusive, hence the minus 1 ms; e.g. start 0 and end 1 covers today
				// from midnight to 23:59:59.999.
				cursor = new ObjectWrapper(
						store.database.query("elements", ElementStore.ELEMENT_COLUMNS,
								"settled!=0 AND visit_time BETWEEN ? AND ?",
								new String[] { String.valueOf(startCal.getTimeInMillis()),
										String.valueOf(endCal.getTimeInMillis() - 1L) },
								null, null, "visit_time DESC"));
				entries = ElementStore.readEntries(store, cursor);
				cursor.close2();
			} catch (SQLException e) {
				// A failed query yields an empty array rather than an exception.
				entries = new Bookmark[0];
			}
		}
		return entries;
	}
}
