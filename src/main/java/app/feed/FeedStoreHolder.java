/*
 * Creates the single FeedStore the first time this class is used.
 */
package app.feed;

public abstract class FeedStoreHolder {
	public static final FeedStore store = new FeedStore();
}
