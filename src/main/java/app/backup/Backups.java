package app.backup;

/**
 * バックアップマネージャーを保持.
 */
public abstract class Backups {
    /**
     * データバックアップ・復元の処理を行うマネージャー.
     */
    public static final BackupManager manager = new BackupManager();
}
