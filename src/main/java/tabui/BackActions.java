package tabui;

/**
 * Back-key behaviour stored by name in BACK_KEY_BEHAVIOR, in the order MainActivity.onBackPressed
 * switches on: exit the app, send the task to the background, close the tab (the default).
 */
public enum BackActions {
    EXIT_APP,
    MOVE_TO_BACKGROUND,
    CLOSE_TAB
}
