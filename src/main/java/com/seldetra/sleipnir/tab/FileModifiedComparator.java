/*
 * Orders files newest first by last-modified time, with equal times comparing as 0.
 */
package com.seldetra.sleipnir.tab;

import java.io.File;
import java.util.Comparator;

public final class FileModifiedComparator implements Comparator
{
    @Override
    public int compare( Object obj1, Object obj2 )
    {
        File file1 = (File) obj1;
        File file2 = (File) obj2;
        long lastModifiedLeft = file1.lastModified();
        long lastModifiedRight = file2.lastModified();
        // Comparing instead of subtracting avoids long overflow; e.g. times 5 and 9 give 1,
        // putting the file modified at 9 first.
        return lastModifiedLeft < lastModifiedRight ? 1 : lastModifiedLeft > lastModifiedRight ? -1 : 0;
    }
}
