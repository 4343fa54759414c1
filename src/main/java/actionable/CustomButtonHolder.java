/*
 * Holds one shared CustomButtonStore, created when this class is first loaded.
 */
package actionable;

public abstract class CustomButtonHolder {
    public static final CustomButtonStore store = new CustomButtonStore();
}
