/*
 * Immutable pair of two strings. Loading the class also reads AppNavigator.INSTANCE, which
 * initializes that class.
 */
package app.settings;

public final class StringPair {
    public static final int NONE;
    public final String first;
    public final String second;

    static {
        NONE = 0;
        AppNavigator appNavigator = AppNavigator.INSTANCE;
    }

    public StringPair(String first2, String second2) {
        this.first = first2;
        this.second = second2;
    }
}
