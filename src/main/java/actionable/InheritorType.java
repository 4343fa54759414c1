/*
 * Inheritor tag whose kind ActionableFragment maps to TabItem (0), CustomButton (1) or
 * CellInheritor (anything else).
 */
package actionable;

public final class InheritorType implements Inheritor {
    public final int kind;

    public InheritorType(int kind) {
        this.kind = kind;
    }

}
