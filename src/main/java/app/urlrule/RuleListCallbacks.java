package app.urlrule;

/**
 * Marker for the URL rule list screen; it declares nothing.
 */
public interface RuleListCallbacks {
}
