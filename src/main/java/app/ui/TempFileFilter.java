/*
 * Accepts file names that start with qwertemp_, ignoring case, so QWERTEMP_1.tmp also matches.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

public final class TempFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.toLowerCase().startsWith("qwertemp_");
    }
}
