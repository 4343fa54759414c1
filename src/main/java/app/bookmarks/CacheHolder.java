/*
 * Holds one shared ElementStore, built once when this class initializes.
 */
package app.bookmarks;

public abstract class CacheHolder {

	public static final ElementStore instance;

	static {
		instance = new ElementStore();
	}
}
