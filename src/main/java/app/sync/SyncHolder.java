package app.sync;

import app.util2.SyncClient;

public final class SyncHolder {
    /**
     * The one sync client, holding the stored credentials (mode 1 loads them).
     */
    public static final SyncClient client = new SyncClient(1);
}
