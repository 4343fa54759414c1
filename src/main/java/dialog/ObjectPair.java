package dialog;

/**
 * Base of the typed preference wrappers: first holds the SharedPreferences, second the key.
 */
public class ObjectPair {
    public final Object first;
    public final Object second;

    public ObjectPair(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }
}
