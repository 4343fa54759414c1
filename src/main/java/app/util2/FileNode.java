/*
 * Builds a tree that describes a file or directory. The constructor recurses into every entry,
 * sums sizes and counts the direct subdirectories and files. The directoriesOnly flag decides
 * which children are kept, not what is counted or summed.
 */
package app.util2;

import java.io.File;
import java.util.ArrayList;

public final class FileNode {
    public final File file;
    public final boolean directoriesOnly;
    public final ArrayList children = new ArrayList();
    public long size;
    public int directoryCount;
    public int fileCount;

    public FileNode(File file, boolean ignoreHiddenFile) {
        this.file = file;
        directoriesOnly = ignoreHiddenFile;
        if (file.isDirectory()) {
            long totalSize = 0;
            File[] files = file.listFiles();
            // listFiles() returns null when the directory cannot be read.
            int length = files == null ? 0 : files.length;
            for (int i = 0; i < length; ++i) {
                FileNode node = new FileNode(files[i], directoriesOnly);
                // node.size already covers its whole subtree, so size ends as the total file
                // length below. A folder with a 10-byte file and a subfolder holding 5 bytes
                // totals 15.
                totalSize += node.size;
                if (node.file.isDirectory()) {
                    ++directoryCount;
                } else {
                    ++fileCount;
                }
                // With directoriesOnly set, plain files are still counted and sized but are not
                // kept as children.
                if (!node.directoriesOnly || node.file.isDirectory()) {
                    children.add(node);
                }
            }
            size = totalSize;
            return;
        }
        // For a non-directory, size is its byte length, which File.length() reports as 0 for a
        // missing file.
        size = file.length();
    }
}
