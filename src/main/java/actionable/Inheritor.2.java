package actionable;

import java.io.Serializable;

/**
 * Marker type; Serializable so it can be stored in a Bundle under KEY_INHERITOR.
 */
public interface Inheritor extends Serializable {
}
