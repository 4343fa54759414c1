package app.backup;

/**
 * バックアップの種類.
 */
public enum BackupCategory {

    /**
     * 設定.
     */
    SETTINGS,

    /**
     * ブックマーク.
     */
    BOOKMARKS,

    /**
     * タブ.
     */
    TABS,

    /**
     * スクリプト.
     */
    EXTENSIONS,

    /**
     * 自動入力.
     */
    AUTOFILL
}
