package app.urlrule;

/**
 * Sort keys for the rule list, each ascending or descending.
 */
public enum SortOrder {
    ADD_TIME_ASC,
    ADD_TIME_DESC,
    UPDATE_TIME_ASC,
    UPDATE_TIME_DESC,
    URL_PATTERN_ASC,
    URL_PATTERN_DESC,
    ACTION_ASC,
    ACTION_DESC;
}
