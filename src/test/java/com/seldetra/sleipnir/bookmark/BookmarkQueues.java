package com.seldetra.sleipnir.bookmark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.bookmark.BookmarkDatabaseHolder;

/** Waits shared by the bookmark job tests: the main looper, the bookmark queue, a started screen. */
public final class BookmarkQueues {
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the sync queue and the bookmark queue finish, and their posts run. */
    public static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            BookmarkDatabaseHolder.database.taskQueue.submit(() -> null).get();
            Thread.sleep(20);
            idle();
        }
    }

    static Intent started(Activity from) throws Exception {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
            idle();
        }
        return null;
    }
}
