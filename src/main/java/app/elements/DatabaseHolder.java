/*
 * Holds the one static ScriptDatabase, which is built when this class is first initialized.
 */
package app.elements;

public abstract class DatabaseHolder {

    public static final ScriptDatabase database = new ScriptDatabase();
}
