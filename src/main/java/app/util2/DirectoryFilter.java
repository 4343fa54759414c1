package app.util2;

import java.io.File;
import java.io.FileFilter;

import anim.AnimUtils;

/**
 * Accepts only usable directories.
 */
public final class DirectoryFilter implements FileFilter {
  /**
   * Determines whether a file matches certain requirements.
   *
   * @param pathname the pathname to check.
   * @return <code>true</code> if and only if <code>pathname</code> should be included.
   */
  @Override
  public final boolean accept(final File pathname) {
    // Only directories that pass isUsableDirectory appear in the picker.
    return AnimUtils.isUsableDirectory(pathname);
  }
}
