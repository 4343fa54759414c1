package com.seldetra.sleipnir.bookmark;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SyncUtils loads the syncbookmark stand-in (stubs/syncbookmark.c) and merges through it. */
@RunWith(RobolectricTestRunner.class)
public class SyncUtilsNativeTest {
    @Test
    public void mergeKeepsLocalItemsAndAddsItemsNewOnTheServer() {
        String base = "{\"Items\":[{\"id\":1}],\"TreeStructures\":[]}";
        String local = "{\"Items\":[{\"id\":2}],\"TreeStructures\":[]}";
        String remote = "{\"Items\":[{\"id\":1},{\"id\":3}],\"TreeStructures\":[]}";

        String merged = SyncUtils.nativeMerge(base, local, remote);

        assertEquals("{\"Items\":[{\"id\":2},{\"id\":3}],\"TreeStructures\":[]}", merged);
        assertEquals(0, SyncUtils.nativeValidate(merged));
        assertEquals(1, SyncUtils.nativeValidate("[]"));
    }
}
