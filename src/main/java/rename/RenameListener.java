/*
 * A callback that receives both File objects, the old one first and the new one second.
 */
package rename;

import java.io.File;

/** Told when a file has been renamed. */
public interface RenameListener {
    void onRenamed(File oldFile, File newFile);
}
